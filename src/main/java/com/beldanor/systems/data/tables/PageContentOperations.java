/*
 * Stores page content as any number of rows per key: each row holds one data string under a type,
 * and SQLite fills in _id. getRows gathers every data string for a type into a JSONArray,
 * insertRow adds one more string, and deleteRow clears a type. Each call builds and closes its own
 * DatabaseHandler.
 */
package com.beldanor.systems.data.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beldanor.systems.database.DatabaseHandler;

import org.json.JSONArray;

public class PageContentOperations {

    /**
     * _id as INTEGER PRIMARY KEY aliases the rowid, so insertRow never sets it, and inserting the
     * same type and data twice creates two separate rows.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE page_content(" +
                "_id INTEGER PRIMARY KEY ," +
                "data TEXT," +
                "type TEXT," +
                "FOREIGN KEY (type)" +
                "REFERENCES  page_content_mapper(type)" +
                ");");
    }


    /**
     * Returns null both when the type has no rows and on error, never an empty array. Each element
     * is the raw string, so JSON stored in data comes back as text, not as objects. The query sets
     * no row order.
     */
    public static JSONArray getRows(Context context, String key) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        SQLiteDatabase database;
        try {
            database = dbHandler.getReadableDatabase();

            Cursor cursor = database.query("page_content", new String[]{"data"},
                    "type = ?"
                    , new String[]{key}, null, null, null);

            JSONArray dataJsonArray = new JSONArray();
            while (cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                dataJsonArray.put(data);
            }
            cursor.close();
            dbHandler.close();
            Log.d("PageContentOperations", "getRows: dataJsonArray.length()==>" + dataJsonArray.length());
            if (dataJsonArray.length() == 0) {
                return null;
            } else {
                return dataJsonArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("PageContentOperations", "getRows: Error");
            return null;
        }
    }


    /**
     * Appends rather than replaces, so replacing a key's content takes a deleteRow call first.
     * Returns the new _id, or -1.
     */
    public static long insertRow(Context context, String key, String data) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", key);
            values.put("data", data);
            // It will return what status of database insertion
            long res = database.insert("page_content", null, values);

            dbHandler.close();
            Log.d("PageContentOperations", "insertRow: status==>" + res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("PageContentOperations", "insertRow: Error");
            return -1;
        }
    }


    /**
     * Deletes every row whose type matches key under LIKE, so wildcards in key can also match
     * other types. Returns the count, or -1.
     */
    public static int deleteRow(Context context, String key) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            int status = database.delete("page_content", "type LIKE ?", new String[]{key});
            dbHandler.close();
            Log.d("PageContentOperations", "deleteRow: status==>" + status);
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("PageContentOperations", "deleteRow: Error");
            return -1;
        }
    }

}
