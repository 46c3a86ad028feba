/*
 * Keeps a one-column table of text keys named page_content_mapper; each key is stored at most once
 * because the column is the primary key. Callers can add a key, test whether it is present and
 * delete it, and each call builds and closes its own DatabaseHandler.
 */
package com.beldanor.systems.data.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beldanor.systems.database.DatabaseHandler;

public class PageContentMapperOperations {

    /**
     * The table and its only column share the name page_content_mapper, which is why the queries
     * below repeat it.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE page_content_mapper(" +
                "page_content_mapper TEXT PRIMARY KEY " +
                ");");
    }


    /**
     * Returns the new rowid, or -1 when the key already exists, because insert reports a
     * primary-key conflict that way rather than throwing. Any other failure also gives -1.
     */
    public static long insertRow(Context context, String data) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("page_content_mapper", data);
            // It will return what status of database insertion
            long res = database.insert("page_content_mapper", null, values);

            dbHandler.close();
            Log.d("PageContentMapperOperat", "insertRow: status==>" + res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("PageContentMapperOperat", "insertRow: Error");
            return -1;
        }
    }

    /**
     * Exact-match check. An exception also yields false, so callers cannot tell a missing key from
     * a failed query.
     */
    public static boolean isAvailableRow(Context context, String data) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getReadableDatabase();

            Cursor cursor = database.query("page_content_mapper",
                    new String[]{"page_content_mapper"},
                    "page_content_mapper = ?"
                    , new String[]{data}, null, null, null);

            Log.d("PageContentMapperOperat", "isAvailableRow: cursor.getCount()==>" + cursor.getCount());
            if (cursor.getCount() == 0) {
                cursor.close();
                dbHandler.close();
                return false;
            } else {
                cursor.close();
                dbHandler.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("PageContentMapperOperat", "isAvailableRow: Error");
            return false;
        }
    }


    /**
     * Uses LIKE, so % or _ in data match as wildcards and ASCII case is ignored. Returns the rows
     * removed, or -1.
     */
    public static int deleteRow(Context context, String data) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            int status = database.delete("page_content_mapper", "page_content_mapper LIKE ?", new String[]{data});
            dbHandler.close();
            Log.d("PageContentMapperOperat", "deleteRow: status==>" + status);
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("PageContentMapperOperat", "deleteRow: Error");
            return -1;
        }
    }

}
