/*
 * Stores tool input as JSON text for each pair of item id and current user in the
 * statementtoolinput table. saveRow picks updateRow or insertRow based on isAvailableRow, and
 * getRow reads a pair back. Every lookup and update filters by both id and the user from
 * PreferenceHelper, so different users keep separate rows for the same id. Writes always stamp
 * last_update_time with the current time instead of taking one from the caller.
 */
package com.beldanor.systems.data.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beldanor.systems.database.DatabaseHandler;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;

import org.json.JSONObject;

public class YesNoToolInputOperations {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_LAST_UPDATE_TIME = "last_update_time";

    private static final String TABLE = "statementtoolinput";


    /**
     * The composite key (id, user_id) lets one id exist once per user; inserting the same pair
     * twice fails and returns -1.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + "(" +
                COLUMN_ID + " TEXT ," +
                COLUMN_USER_ID + " TEXT ," +
                COLUMN_DATA + " TEXT," +
                COLUMN_LAST_UPDATE_TIME + " TEXT," +
                "PRIMARY KEY  (" + COLUMN_ID + "," + COLUMN_USER_ID + ")" +
                ");");
    }

    /**
     * Returns the new rowid, or -1 on a key conflict, on any exception, or when data is null.
     */
    public static long insertRow(Context context, JSONObject data, String id) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, id);
            values.put(COLUMN_USER_ID, PreferenceHelper.getString(context, PreferenceHelper.userId));
            values.put(COLUMN_DATA, data.toString());
            values.put(COLUMN_LAST_UPDATE_TIME, AppUtils.getCurrentDateTimeIso());
            // It will return what status of database insertion
            long res = database.insert(TABLE, null, values);
            dbHandler.close();
            Log.d("YesNoToolInput", "insertRow: status==>" + res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("YesNoToolInput", "insertRow: Error");
            return -1;
        }
    }


    /**
     * Putting id and user_id back with the values they are matched on leaves the key unchanged.
     * Returns the rows changed, which is 0 when the pair does not exist.
     */
    public static long updateRow(Context context, JSONObject data, String id) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, PreferenceHelper.getString(context, PreferenceHelper.userId));
            values.put(COLUMN_ID, id);
            values.put(COLUMN_DATA, data.toString());
            // Every update refreshes the time, so TIME from getRow always reflects the latest
            // save.
            values.put(COLUMN_LAST_UPDATE_TIME, AppUtils.getCurrentDateTimeIso());
            // It will return what status of database update
            long res = database.update(TABLE, values, COLUMN_ID + " = ? AND " + COLUMN_USER_ID + " = ?",
                    new String[]{id, PreferenceHelper.getString(context, PreferenceHelper.userId)});
            dbHandler.close();
            Log.d("YesNoToolInput", "updateRow: status==>" + res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("YesNoToolInput", "updateRow: Error==>" + e.getMessage());
            return -1;
        }
    }


    /**
     * Upsert keyed by id and current user: an existing pair is updated, with 0 or fewer changed
     * rows reported as -1, and a new pair is inserted. A failed check (-1) writes nothing and
     * returns -1. Example: two users saving the same id end up with two rows, one each.
     */
    public static long saveRow(Context context, JSONObject data, String id) {
        long res = -1;
        if (YesNoToolInputOperations.isAvailableRow(context, id) == 1) {
            res = YesNoToolInputOperations.updateRow(context, data, id);
            if (res <= 0)
                return -1;
        } else if (YesNoToolInputOperations.isAvailableRow(context, id) == 0) {
            res = YesNoToolInputOperations.insertRow(context, data, id);
        }
        return res;
    }

    /**
     * Returns {"ID","DATA","TIME"} of the current user's row, DATA as the stored JSON text; null
     * when there is none.
     */
    public static JSONObject getRow(Context context, String id) {
        // Without a matching row, moveToNext leaves the cursor before the first row, so the first
        // getString throws and the catch returns null without logging.
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context);
        try {
            Cursor cursor = dbHandler.getReadableDatabase().query(TABLE,
                    new String[]{COLUMN_ID, COLUMN_DATA, COLUMN_LAST_UPDATE_TIME},
                    COLUMN_ID + " = ? AND " + COLUMN_USER_ID + " = ?"
                    , new String[]{id, PreferenceHelper.getString(context, PreferenceHelper.userId)}, null, null, null);
            cursor.moveToNext();
            JSONObject row = new JSONObject();
            row.put("ID", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)));
            row.put("DATA", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATA)));
            row.put("TIME", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LAST_UPDATE_TIME)));
            cursor.close();
            dbHandler.close();
            return row;
        } catch (Exception e) {
            dbHandler.close();
            return null;
        }
    }

    /**
     * This function for checking available row
     * if return 1 then is available row
     * if return 0 then not available row
     * if return -1 then error or exception
     */
    public static int isAvailableRow(Context context, String id) {
        // Counts rows for id and the current user; with the composite key the count can only be 0
        // or 1, returned as is, or -1 on error.
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        SQLiteDatabase database = null;
        try {
            database = dbHandler.getReadableDatabase();

            Cursor cursor = database.query(TABLE,
                    new String[]{COLUMN_ID},
                    COLUMN_ID + " = ? AND " + COLUMN_USER_ID + " = ?"
                    , new String[]{id, PreferenceHelper.getString(context, PreferenceHelper.userId)}, null, null, null);

            Log.d("YesNoToolInput", "isAvailableRow: cursor.getCount()==>" + cursor.getCount());
            if (cursor.getCount() == 0) {
                cursor.close();
                dbHandler.close();
                return 0;
            } else {
                cursor.close();
                dbHandler.close();
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("YesNoToolInput", "isAvailableRow: Error");
            return -1;
        }
    }

}
