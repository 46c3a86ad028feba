/*
 * Keeps one JSON array per user in the stressedOutData table, keyed by the user id that
 * PreferenceHelper holds when each call runs. saveRow is the entry point for writes. It asks
 * isRowAvailable whether the current user already has a row, then calls updateRow or insertRow.
 * Each of those opens its own DatabaseHandler, runs one statement and closes it. getRow reads the
 * row back as a JSONObject with ID, DATA and TIME keys, where DATA is the array's text form rather
 * than a parsed array. The methods that touch rows catch their exceptions and report failure as -1
 * or null instead of throwing.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class StressedOutStore {
    /**
     * Table
     * */
    public static void createTable(SQLiteDatabase db) {
        // The statement has no IF NOT EXISTS, so running it on a database that already has this
        // table throws an SQLiteException back to the caller.
        db.execSQL(CREATE_TABLE);
    }

    /**
     * user_id alone is the primary key, so the table holds at most one row per user, and a second
     * insert for the same user fails the constraint.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE stressedOutData(user_id TEXT ,data TEXT,last_update_time TEXT,PRIMARY KEY  (user_id));";

    /**
     * Operations
     * */
    public static long insertRow(Context mContext, JSONArray jsonArray,String lastUpdateTime) {
        // Adds the current user's row and returns the new rowid from SQLiteDatabase.insert. It
        // returns -1 when the insert fails, for example when the user already has a row, because
        // insert reports the conflict as -1. It also returns -1 when anything in the try throws.
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        long status;
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            ContentValues cValues = new ContentValues();
            // The key is read from preferences at call time, so the row belongs to whichever user
            // is signed in at that moment.
            cValues.put("user_id",  PreferenceHelper.getString(mContext,PreferenceHelper.userId));
            cValues.put("data",jsonArray.toString());
            // An empty lastUpdateTime means the row is stamped with the current ISO time. A null
            // one throws here, and the catch turns that into -1.
            if (lastUpdateTime.equals(""))
                cValues.put("last_update_time",AppUtils.getCurrentDateTimeIso());
            else
                cValues.put("last_update_time",lastUpdateTime);
            status = db.insert("stressedOutData", null, cValues);

            mDb.close();
            Log.d("StressedOutData", "insertRow: status==>"+status);
        } catch (Exception e) {
            e.printStackTrace();
            mDb.close();
            Log.d("StressedOutData", "insertRow: Error");
            // Using -1 matches what SQLiteDatabase.insert itself returns on failure, so callers
            // test a single value.
            status = -1;
        }
        return status;
    }

    /**
     * Rewrites the current user's row and returns the number of rows changed: 1 when the row
     * exists, 0 when none matched, and -1 on an exception. It never creates a row, which is why
     * saveRow checks for existence first.
     */
    public static long updateRow(Context mContext, JSONArray jsonArray, String lastUpdateTime) {
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        long status;
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            ContentValues cValues = new ContentValues();
            // user_id is set to the same value the WHERE clause matches, so the key itself does
            // not change.
            cValues.put("user_id", PreferenceHelper.getString(mContext,PreferenceHelper.userId));
            cValues.put("data",jsonArray.toString());
            if (lastUpdateTime.equals(""))
                cValues.put("last_update_time",AppUtils.getCurrentDateTimeIso());
            else
                cValues.put("last_update_time",lastUpdateTime);

            status = db.update("stressedOutData", cValues," user_id=?",
                    new String[]{String.valueOf(PreferenceHelper.getString(mContext,PreferenceHelper.userId))});
            mDb.close();
            Log.d("StressedOutData", "updateRow: status==>"+status);
        } catch (Exception e) {
            e.printStackTrace();
            mDb.close();
            Log.d("StressedOutData", "updateRow: Error==>"+e.getMessage());
            status = -1;
        }
        return status;
    }

    /**
     * Upsert for the current user. If isRowAvailable gives 1, updateRow runs, and a result of 0 or
     * less becomes -1, so success is 1. If it gives 0, insertRow returns the new rowid or -1. If
     * it gives -1 because the query failed, neither branch runs and -1 is returned without
     * writing.
     */
    public static long saveRow(Context mContext, JSONArray jsonArray, String timeStamp) {
        long status = -1;
        if (isRowAvailable(mContext)==1){
            status = StressedOutStore.updateRow(mContext,jsonArray, timeStamp);
            if (status<=0){
                status = -1;
            }
        }
        else if (isRowAvailable(mContext)==0){
            status = StressedOutStore.insertRow(mContext,jsonArray,timeStamp);
        }
        return status;
    }

    /**
     * Returns the current user's row as ID, DATA and TIME. After saving [3,5], for example, DATA
     * is the string "[3,5]", which the caller must parse itself.
     */
    public static JSONObject getRow(Context mContext) {
        Cursor cursor;
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        try {
            SQLiteDatabase db = mDb.getReadableDatabase();
            String[] columns = new String[]{
                    "user_id",
                    "data",
                    "last_update_time"
            };
            String selection;
            selection = "user_id = ?";

            // The same preference value that insertRow stored as the key is used here to find the
            // row.
            String[] selectionArgs = {PreferenceHelper.getString(mContext,PreferenceHelper.userId)};

            cursor = db.query(
                    "stressedOutData",     // The table to query
                    columns,               // The array of columns to return (pass null to get all)
                    selection,                  // The columns for the WHERE clause
                    selectionArgs,                  // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null         // The sort order
            );
            JSONObject jsonObject = new JSONObject();
            // With no matching row the reads below throw and null is returned
            cursor.moveToNext();
            jsonObject.put("ID", cursor.getString(cursor.getColumnIndexOrThrow("user_id")) );
            jsonObject.put("DATA", cursor.getString(cursor.getColumnIndexOrThrow("data")) );
            jsonObject.put("TIME", cursor.getString(cursor.getColumnIndexOrThrow("last_update_time")) );
            cursor.close();
            mDb.close();

            return jsonObject;

        } catch (Exception e) {
            mDb.close();
            Log.d("StressedOutData", "getRows: Error");
            return null;
        }

    }

    /**
     * Returns 1 when the current user has a row, 0 when not, and -1 when opening or querying the
     * database throws. Callers such as saveRow must treat -1 as unknown rather than absent.
     */
    public static int isRowAvailable(Context mContext) {
        Cursor cursor;
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        String selection;
        try {
            SQLiteDatabase db = mDb.getReadableDatabase();
            String[] columns = new String[]{
                    "user_id"
            };
            selection = "user_id = ? ";
            String[] selectionArgs = {PreferenceHelper.getString(mContext, PreferenceHelper.userId)};

            cursor = db.query(
                    "stressedOutData",     // The table to query
                    columns,               // The array of columns to return (pass null to get all)
                    selection,                  // The columns for the WHERE clause
                    selectionArgs,                  // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null         // The sort order
            );
            Log.d("StressedOutData", "isAvailableRow: cursor.getCount()==>"+cursor.getCount());
            // Only zero versus non-zero matters here, and with user_id as the primary key the
            // count is 0 or 1.
            if (cursor.getCount()==0 ){
                cursor.close();
                mDb.close();
                return 0;
            }

            else {
                cursor.close();
                mDb.close();
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDb.close();
            Log.d("StressedOutData", "isAvailableRow: Error");
            return -1;
        }

    }
}
