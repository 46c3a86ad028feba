/*
 * Gives the TodaysTask table the same check-then-write pattern as the other stores, plus a read of
 * all of a user's rows. Writes come in two pairs. insertRow and updateRow stamp the current
 * slash-format time, while insertRowWithTime and updateRowWithTime store whatever time string the
 * caller passes. saveRow uses only the first pair, so a record saved through it always gets a
 * fresh timestamp. getRow returns one record by its date id and getRows returns every record of
 * the current user, each as a JSONObject with ID, DATA and TIME keys. Every method here except
 * createTable opens and closes its own DatabaseHandler.
 */
package com.beldanor.systems.data.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beldanor.systems.database.DatabaseHandler;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Stores DailyTaskRecord values per user in table TodaysTask. Rows are keyed by the record's
 * getDate() and the user id read from PreferenceHelper at call time. DATA holds whatever
 * DailyTaskRecord.toString() returns.
 */
public class TodaysTaskStore {
    /**
     * Table
     * */
    public static void createTable(SQLiteDatabase db) {
        // Throws if TodaysTask already exists, because the statement has no IF NOT EXISTS.
        db.execSQL(CREATE_TABLE_TODAYS_TASK);
    }

    /**
     * The (id, user_id) key allows one record per date per user.
     */
    private static final String CREATE_TABLE_TODAYS_TASK =
            "CREATE TABLE TodaysTask(id TEXT ,user_id TEXT ,data TEXT,last_update_time TEXT,PRIMARY KEY  (id,user_id));";

    /**
     * Operations
     * */
    public static long insertRow(Context mContext, DailyTaskRecord dailyTaskRecord) {
        // Returns the new rowid, or -1 if this user already has a record for that date or any step
        // throws. saveRow calls it only after isRowAvailable has returned 0.
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        long status;
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            ContentValues cValues = new ContentValues();
            // The date doubles as the row id, so two records with the same getDate() collide on
            // the key.
            cValues.put("id", dailyTaskRecord.getDate());
            cValues.put("user_id",  PreferenceHelper.getString(mContext,PreferenceHelper.userId));
            cValues.put("data", dailyTaskRecord.toString());
            // Stamps the time with AppUtils.getCurrentDateTimeSlash(), not the ISO helper the other
            // stores use, so TIME values can differ in format between tables.
            cValues.put("last_update_time", AppUtils.getCurrentDateTimeSlash());
            status = db.insert("TodaysTask", null, cValues);

            mDb.close();
            Log.d("GoalOperations", "insertRow: status==>"+status);
        } catch (Exception e) {
            e.printStackTrace();
            mDb.close();
            Log.d("GoalOperations", "insertRow: Error");
            status = -1;
        }
        return status;
    }

    /**
     * Replaces the data and time of the record whose date matches, for the current user. It
     * returns the number of rows changed, 0 if none matched, or -1 on an exception. A record that
     * was never inserted stays absent.
     */
    public static long updateRow(Context mContext, DailyTaskRecord dailyTaskRecord) {
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        long status;
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            ContentValues cValues = new ContentValues();
            cValues.put("user_id", PreferenceHelper.getString(mContext,PreferenceHelper.userId));
            cValues.put("id", dailyTaskRecord.getDate());
            cValues.put("data", dailyTaskRecord.toString());
            cValues.put("last_update_time", AppUtils.getCurrentDateTimeSlash());

            // The WHERE values are recomputed from the record and preferences, so they equal the
            // id and user_id written above and the key does not move.
            status = db.update("TodaysTask", cValues,"id=? AND user_id=?",
                    new String[]{String.valueOf(dailyTaskRecord.getDate()), String.valueOf(PreferenceHelper.getString(mContext,PreferenceHelper.userId))});
            mDb.close();
            Log.d("GoalOperations", "updateRow: status==>"+status);
        } catch (Exception e) {
            e.printStackTrace();
            mDb.close();
            Log.d("GoalOperations", "updateRow: Error==>"+e.getMessage());
            status = -1;
        }
        return status;
    }

    /**
     * Works like insertRow but keeps the given lastUpdateTime as it is, with no empty-string
     * fallback and no format change, so the TIME format depends on what the caller supplies. A
     * null time is stored as SQL NULL, since that column is not part of the key.
     */
    public static long insertRowWithTime(Context mContext, DailyTaskRecord dailyTaskRecord, String lastUpdateTime) {
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        long status;
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            ContentValues cValues = new ContentValues();
            cValues.put("id", dailyTaskRecord.getDate());
            cValues.put("user_id",  PreferenceHelper.getString(mContext,PreferenceHelper.userId));
            cValues.put("data", dailyTaskRecord.toString());
            // The caller's string goes in verbatim, so rows written this way and rows written by
            // insertRow can carry differently formatted TIME values.
            cValues.put("last_update_time", lastUpdateTime);
            status = db.insert("TodaysTask", null, cValues);

            mDb.close();
            Log.d("GoalOperations", "insertRow: status==>"+status);
        } catch (Exception e) {
            e.printStackTrace();
            mDb.close();
            Log.d("GoalOperations", "insertRow: Error");
            status = -1;
        }
        return status;
    }

    /**
     * Counterpart of updateRow that writes the caller's lastUpdateTime verbatim and returns 1, 0
     * or -1 in the same way. saveRow does not use it, so a caller must check existence itself or
     * expect 0 when the row is missing.
     */
    public static long updateRowWithTime(Context mContext, DailyTaskRecord dailyTaskRecord, String lastUpdateTime) {
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        long status;
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            ContentValues cValues = new ContentValues();
            cValues.put("user_id", PreferenceHelper.getString(mContext,PreferenceHelper.userId));
            cValues.put("id", dailyTaskRecord.getDate());
            cValues.put("data", dailyTaskRecord.toString());
            cValues.put("last_update_time", lastUpdateTime);

            status = db.update("TodaysTask", cValues,"id=? AND user_id=?",
                    new String[]{String.valueOf(dailyTaskRecord.getDate()), String.valueOf(PreferenceHelper.getString(mContext,PreferenceHelper.userId))});
            mDb.close();
            Log.d("GoalOperations", "updateRow: status==>"+status);
        } catch (Exception e) {
            e.printStackTrace();
            mDb.close();
            Log.d("GoalOperations", "updateRow: Error==>"+e.getMessage());
            status = -1;
        }
        return status;
    }

    /**
     * Upsert keyed by the record's date. If a row exists, updateRow runs; a result of 1 is kept
     * and 0 or less becomes -1. If no row exists, insertRow's rowid or -1 is returned. If the
     * existence check fails with -1, nothing is written and -1 is returned.
     */
    public static long saveRow(Context mContext, DailyTaskRecord dailyTaskRecord) {
        long status = -1;
        if (isRowAvailable(mContext,dailyTaskRecord.getDate())==1){
            status = TodaysTaskStore.updateRow(mContext,dailyTaskRecord);
            if (status<=0){
                status = -1;
            }
        }
        else if (isRowAvailable(mContext,dailyTaskRecord.getDate())==0){
            status = TodaysTaskStore.insertRow(mContext,dailyTaskRecord);
        }
        return status;
    }

    /**
     * id is the date string the record was stored under. The result's DATA is the record's
     * toString() text, not a DailyTaskRecord, so callers rebuild the record themselves.
     */
    public static JSONObject getRow(Context mContext, String id) {
        Cursor cursor;
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        try {
            SQLiteDatabase db = mDb.getReadableDatabase();
            String[] columns = new String[]{
                    "id",
                    "data",
                    "last_update_time"
            };
            String selection;
            selection = "id = ? AND user_id = ?";

            // The date id binds to the first placeholder and the user id to the second.
            String[] selectionArgs = {id,PreferenceHelper.getString(mContext,PreferenceHelper.userId)};

            cursor = db.query(
                    "TodaysTask",     // The table to query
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
            jsonObject.put("ID", cursor.getString(cursor.getColumnIndexOrThrow("id")) );
            jsonObject.put("DATA", cursor.getString(cursor.getColumnIndexOrThrow("data")) );
            jsonObject.put("TIME", cursor.getString(cursor.getColumnIndexOrThrow("last_update_time")) );
            cursor.close();
            mDb.close();

            return jsonObject;

        } catch (Exception e) {
            mDb.close();
            Log.d("GoalOperations", "getRows: Error");
            return null;
        }

    }

    /**
     * Returns 1 if a record exists for this date and the current user, 0 if not, and -1 if the
     * query throws.
     */
    public static int isRowAvailable(Context mContext, String id) {
        Cursor cursor;
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        String selection;
        try {
            SQLiteDatabase db = mDb.getReadableDatabase();
            String[] columns = new String[]{
                    "id"
            };
            selection = "id = ? AND user_id = ?";
            String[] selectionArgs = {id, String.valueOf(PreferenceHelper.getString(mContext, PreferenceHelper.userId))};

            cursor = db.query(
                    "TodaysTask",     // The table to query
                    columns,               // The array of columns to return (pass null to get all)
                    selection,                  // The columns for the WHERE clause
                    selectionArgs,                  // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null         // The sort order
            );
            Log.d("GoalOperations", "isAvailableRow: cursor.getCount()==>"+cursor.getCount());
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
            Log.d("GoalOperations", "isAvailableRow: Error");
            return -1;
        }

    }

    /**
     * Collects every TodaysTask row of the current user into a list, one JSONObject per row with
     * ID (the date), DATA and TIME. No ORDER BY is given, so the list comes back in whatever order
     * SQLite yields, and callers that need date order must sort it. No rows gives an empty list
     * while an exception gives null, so callers must tell the two apart.
     */
    public static ArrayList<JSONObject> getRows(Context mContext) {
        Cursor cursor;
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        try {
            SQLiteDatabase db = mDb.getReadableDatabase();
            String[] columns = new String[]{
                    "id",
                    "data",
                    "last_update_time"
            };
            String selection;
            // Only user_id filters the query, so records for all dates are returned.
            selection = "user_id = ? ";

            String[] selectionArgs = {PreferenceHelper.getString(mContext,PreferenceHelper.userId)};

            cursor = db.query(
                    "TodaysTask",     // The table to query
                    columns,               // The array of columns to return (pass null to get all)
                    selection,                  // The columns for the WHERE clause
                    selectionArgs,                  // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null         // The sort order
            );
            ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();
            // moveToNext returns false on an empty cursor, so the loop body never runs and the
            // empty list is returned. Otherwise it visits each row once.
            while (cursor.moveToNext()) {
                // A fresh JSONObject is created per row, so each list entry is independent of the
                // others.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", cursor.getString(cursor.getColumnIndexOrThrow("id")) );
                jsonObject.put("DATA", cursor.getString(cursor.getColumnIndexOrThrow("data")) );
                jsonObject.put("TIME", cursor.getString(cursor.getColumnIndexOrThrow("last_update_time")) );
                jsonObjectArrayList.add(jsonObject);
            }
            cursor.close();
            mDb.close();

            return jsonObjectArrayList;

        } catch (Exception e) {
            mDb.close();
            Log.d("GoalOperations", "getRows: Error");
            return null;
        }
    }

}
