/*
 * Keeps one row of reflection tool data per user, keyed by user_id, with the data as JSON text and
 * an update time. saveRow checks for the current user's row with isAvailableRow and then calls
 * updateRow or insertRow, and getRow reads that row back as a JSONObject. The user always comes
 * from PreferenceHelper, so no method takes a user id. Each call builds its own DatabaseHandler
 * and closes it on both the success and error paths.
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

public class ReflectionToolDataOperations {

    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_LAST_UPDATE_TIME = "last_update_time";

    /**
     * user_id is the primary key, so a second insert for the same user fails and returns -1;
     * saveRow sends that case to updateRow instead.
     */
    private static final String TABLE = "reflectionToolData";


    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + "(" +
                COLUMN_USER_ID + " TEXT ," +
                COLUMN_DATA + " TEXT," +
                COLUMN_LAST_UPDATE_TIME + " TEXT," +
                "PRIMARY KEY  (" + COLUMN_USER_ID + ")" +
                ");");
    }

    /**
     * An empty lastUpdatedTime is replaced by AppUtils.getCurrentDateTimeIso(). A null one throws
     * at equals and ends in the catch, returning -1, as does null data. Otherwise returns the new
     * rowid, or -1 on conflict.
     */
    public static long insertRow(Context context, JSONObject data, String lastUpdatedTime) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The user id is read from preferences on every call, so the row written always
            // belongs to whichever user is stored there at that moment.
            values.put(COLUMN_USER_ID, PreferenceHelper.getString(context, PreferenceHelper.userId));
            values.put(COLUMN_DATA, data.toString());
            if (lastUpdatedTime.equals("")) {
                values.put(COLUMN_LAST_UPDATE_TIME, AppUtils.getCurrentDateTimeIso());
            } else {
                values.put(COLUMN_LAST_UPDATE_TIME, lastUpdatedTime);
            }
            // It will return what status of database insertion
            long res = database.insert(TABLE, null, values);
            dbHandler.close();
            Log.d("ReflectionToolData", "insertRow: status==>" + res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("ReflectionToolData", "insertRow: Error");
            return -1;
        }
    }


    /**
     * Updates the current user's single row with the same empty-time rule as insertRow, writing
     * user_id back to the value it is matched on. Returns the rows changed, which is 0 when the
     * user has no row yet.
     */
    public static long updateRow(Context context, JSONObject data, String lastUpdatedTime) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, PreferenceHelper.getString(context, PreferenceHelper.userId));
            values.put(COLUMN_DATA, data.toString());
            if (lastUpdatedTime.equals("")) {
                values.put(COLUMN_LAST_UPDATE_TIME, AppUtils.getCurrentDateTimeIso());
            } else {
                values.put(COLUMN_LAST_UPDATE_TIME, lastUpdatedTime);
            }
            // It will return what status of database update
            long res = database.update(TABLE, values, " " + COLUMN_USER_ID + " = ?",
                    new String[]{PreferenceHelper.getString(context, PreferenceHelper.userId)});
            dbHandler.close();
            Log.d("ReflectionToolData", "updateRow: status==>" + res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("ReflectionToolData", "updateRow: Error==>" + e.getMessage());
            return -1;
        }
    }


    /**
     * Upsert: updates when a row exists, treating 0 or fewer changed rows as -1, and inserts when
     * none exists. When the existence check fails with -1, nothing is written and -1 is returned.
     * Example: a user's first save sees a check of 0 and returns the insert's rowid; a later save
     * sees 1 and returns the update count of 1.
     */
    public static long saveRow(Context context, JSONObject data, String lastUpdatedTime) {
        long res = -1;
        if (ReflectionToolDataOperations.isAvailableRow(context) == 1) {
            res = ReflectionToolDataOperations.updateRow(context, data, lastUpdatedTime);
            if (res <= 0)
                return -1;
        } else if (ReflectionToolDataOperations.isAvailableRow(context) == 0) {
            res = ReflectionToolDataOperations.insertRow(context, data, lastUpdatedTime);
        }
        return res;
    }

    /**
     * ID holds the user id, since the table has no other key, and DATA holds the stored JSON as a
     * string. Any exception returns null.
     */
    public static JSONObject getRow(Context context) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        SQLiteDatabase database;
        try {
            database = dbHandler.getReadableDatabase();

            Cursor cursor = database.query(TABLE, new String[]{COLUMN_USER_ID, COLUMN_DATA, COLUMN_LAST_UPDATE_TIME},
                    COLUMN_USER_ID + " = ?",
                    new String[]{PreferenceHelper.getString(context, PreferenceHelper.userId)}, null, null, null);
            JSONObject userJsonObject = new JSONObject();
            // Reads the first row; a missing row ends in the error path
            cursor.moveToNext();
            userJsonObject.put("ID", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USER_ID)));
            userJsonObject.put("DATA", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATA)));
            userJsonObject.put("TIME", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LAST_UPDATE_TIME)));
            cursor.close();
            dbHandler.close();

            return userJsonObject;
        } catch (Exception e) {
            dbHandler.close();
            Log.d("ReflectionToolData", "getRows: Error");
            return null;
        }
    }

    /**
     * This function for checking available row
     * if return 1 then is available row
     * if return 0 then not available row
     * if return -1 then error or exception
     */
    public static int isAvailableRow(Context context) {
        // Counts rows for the current user; with user_id as the primary key the count can only be
        // 0 or 1, returned as is, or -1 on error.
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        SQLiteDatabase database = null;
        try {
            database = dbHandler.getReadableDatabase();

            Cursor cursor = database.query(TABLE,
                    new String[]{COLUMN_USER_ID},
                    COLUMN_USER_ID + " = ? "
                    , new String[]{PreferenceHelper.getString(context, PreferenceHelper.userId)}, null, null, null);

            Log.d("ReflectionToolData", "isAvailableRow: cursor.getCount()==>" + cursor.getCount());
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
            Log.d("ReflectionToolData", "isAvailableRow: Error");
            return -1;
        }
    }


}
