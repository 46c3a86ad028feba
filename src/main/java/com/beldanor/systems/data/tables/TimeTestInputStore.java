/*
 * Stores JSON objects in the timetesttoolinput table, one per pair of caller-supplied id and
 * current user id, so each user can hold many entries. saveRow checks with isRowAvailable whether
 * that pair exists, then calls updateRow or insertRow. Each of these opens its own
 * DatabaseHandler, runs one statement and closes it. getRow returns the stored entry as a
 * JSONObject with ID (the entry id), DATA (the object's text) and TIME. The user id is read from
 * PreferenceHelper inside every call rather than passed in, so the same id reaches different rows
 * for different signed-in users.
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

public class TimeTestInputStore {
    /**
     * Table
     * */
    public static void createTable(SQLiteDatabase db) {
        // Without IF NOT EXISTS, this throws if the table is already present.
        db.execSQL(CREATE_TABLE_TIME_TEST_INPUT);
    }

    /**
     * The composite key (id, user_id) lets the same id exist once per user. For example, id "t1"
     * may be stored for users A and B, but only once for A.
     */
    private static final String CREATE_TABLE_TIME_TEST_INPUT =
            "CREATE TABLE timetesttoolinput(id TEXT ,user_id TEXT ,data TEXT,last_update_time TEXT,PRIMARY KEY  (id,user_id));";

    /**
     * Operations
     * */
    public static long insertRow(Context mContext, JSONObject object, String id,String lastUpdateTime) {
        // Returns the new rowid, or -1 if the (id, user id) pair is already present,
        // lastUpdateTime is null, or any other step throws.
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        long status;
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            ContentValues cValues = new ContentValues();
            cValues.put("id",id);
            cValues.put("user_id",  PreferenceHelper.getString(mContext,PreferenceHelper.userId));
            // The object is kept as its JSON text, and getRow hands this text back unparsed.
            cValues.put("data",object.toString());
            // An empty string means the current ISO time is used instead of a caller's timestamp.
            // Any other value is stored exactly as given.
            if (lastUpdateTime.equals(""))
                cValues.put("last_update_time",AppUtils.getCurrentDateTimeIso());
            else
                cValues.put("last_update_time",lastUpdateTime);
            status = db.insert("timetesttoolinput", null, cValues);

            mDb.close();
            Log.d("YesNoToolOutput", "insertRow: status==>"+status);
        } catch (Exception e) {
            e.printStackTrace();
            mDb.close();
            Log.d("YesNoToolOutput", "insertRow: Error");
            status = -1;
        }
        return status;
    }

    /**
     * Overwrites data and time for the row that matches both id and the current user. It returns
     * the number of rows changed, which the key limits to 0 or 1, or -1 on an exception. It never
     * inserts.
     */
    public static long updateRow(Context mContext, JSONObject object, String id, String lastUpdateTime) {
        SQLiteOpenHelper mDb = new DatabaseHandler(mContext);
        long status;
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            ContentValues cValues = new ContentValues();
            cValues.put("user_id", PreferenceHelper.getString(mContext,PreferenceHelper.userId));
            // id and user_id are written back with the values the WHERE clause matched, so the key
            // is unchanged.
            cValues.put("id",id);
            cValues.put("data",object.toString());
            if (lastUpdateTime.equals(""))
                cValues.put("last_update_time",AppUtils.getCurrentDateTimeIso());
            else
                cValues.put("last_update_time",lastUpdateTime);

            status = db.update("timetesttoolinput", cValues,"id=? AND user_id=?",
                    new String[]{String.valueOf(id), String.valueOf(PreferenceHelper.getString(mContext,PreferenceHelper.userId))});
            mDb.close();
            Log.d("YesNoToolOutput", "updateRow: status==>"+status);
        } catch (Exception e) {
            e.printStackTrace();
            mDb.close();
            Log.d("YesNoToolOutput", "updateRow: Error==>"+e.getMessage());
            status = -1;
        }
        return status;
    }

    /**
     * Insert-or-update by id, shown here for id "t1". If isRowAvailable says 1, updateRow runs and
     * anything below 1 becomes -1. If it says 0, insertRow runs and its rowid or -1 is returned.
     * If it says -1, nothing is written and -1 comes back.
     */
    public static long saveRow(Context mContext, JSONObject jsonObject, String id, String timeStamp) {
        long status = -1;
        if (isRowAvailable(mContext,id)==1){
            status = TimeTestInputStore.updateRow(mContext,jsonObject,id, timeStamp);
            if (status<=0){
                status = -1;
            }
        }
        else if (isRowAvailable(mContext,id)==0){
            status = TimeTestInputStore.insertRow(mContext,jsonObject, id,timeStamp);
        }
        return status;
    }

    /**
     * Looks up the entry for id and the current user. user_id is not among the returned columns,
     * so ID in the result is the entry id, not the user.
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

            // Arguments bind in order to the two placeholders: id first, then the user id.
            String[] selectionArgs = {id,PreferenceHelper.getString(mContext,PreferenceHelper.userId)};

            cursor = db.query(
                    "timetesttoolinput",     // The table to query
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
            Log.d("YesNoToolOutput", "getRows: Error");
            return null;
        }

    }

    /**
     * Answers 1 for present, 0 for absent and -1 when the query throws. A -1 makes saveRow skip
     * both writes.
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
                    "timetesttoolinput",     // The table to query
                    columns,               // The array of columns to return (pass null to get all)
                    selection,                  // The columns for the WHERE clause
                    selectionArgs,                  // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null         // The sort order
            );
            Log.d("YesNoToolOutput", "isAvailableRow: cursor.getCount()==>"+cursor.getCount());
            // The composite key allows at most one match, so the count is 0 or 1.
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
            Log.d("YesNoToolOutput", "isAvailableRow: Error");
            return -1;
        }

    }
}
