/*
 * Keeps one JSON document per pair of id and current user in the local SQLite table
 * yesnotoolinput, stamping each write with the current time. saveRow is the write entry point: it
 * asks isRowAvailable whether the pair exists and then calls updateRow or insertRow, while getRow
 * reads the pair back as a JSON wrapper. Every method opens its own DatabaseHandler and closes it
 * before returning, so no connection is shared between calls. The user id is read from
 * PreferenceHelper on each call rather than passed in, so only rows of the user id stored at that
 * moment are matched. Exceptions are caught and reported as -1 or null.
 */
package com.beldanor.systems.data.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldanor.systems.database.DatabaseHandler;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;

import org.json.JSONObject;

public class YesNoToolInputTable {

    /**
     * method is used to create table in local database
     */
    public static void createTable(SQLiteDatabase db) {
        // The composite key lets the same id appear once for each user; every column is TEXT, so
        // the timestamp is kept as the ISO string produced by AppUtils.
        db.execSQL("CREATE TABLE yesnotoolinput(id TEXT" +
                " ,user_id TEXT" +
                " ,data TEXT," +
                "last_update_time" +
                " TEXT,PRIMARY KEY  (id,user_id));");
    }

    /**
     * Returns the new row id, or -1 when the insert fails. That includes a duplicate (id, user_id)
     * pair and a null data, which throws inside the try.
     */
    public static long insertRow(Context context, JSONObject data, String id) {
        // Starting at -1 means any exit through the catch reports failure without further work.
        long status = -1;
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        try {
            SQLiteDatabase database = databaseHandler.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", id);
            contentValues.put("user_id", PreferenceHelper.getString(context, PreferenceHelper.userId));
            contentValues.put("data", data.toString());
            // The time is always taken from the clock here, so callers cannot supply their own
            // timestamp.
            contentValues.put("last_update_time", AppUtils.getCurrentDateTimeIso());
            status = database.insert("yesnotoolinput", null, contentValues);
            // There is no finally block, so the handler is closed separately on the success path
            // and in the catch.
            databaseHandler.close();
            Log.d("YesNoToolInput", "insertRow: status" + "==>" + status);

        } catch (Exception ex) {
            ex.printStackTrace();
            status = -1;
            databaseHandler.close();
            Log.d("YesNoToolInput", "insertRow: Error");
        }

        return status;
    }

    /**
     * Overwrites data and last_update_time of the row keyed by id and the current user id. It
     * returns the number of changed rows: 1 when the row exists, 0 when it does not (no insert
     * happens), or -1 when an exception is thrown, for example on null data. id and user_id are
     * written with the same values the where clause matches, so the key does not change.
     */
    public static long updateRow(Context context, JSONObject data, String id) {

        long status = -1;
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        try {
            SQLiteDatabase db = databaseHandler.getWritableDatabase();
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("user_id", PreferenceHelper.getString(context, PreferenceHelper.userId));
            updatedValues.put("id", id);
            updatedValues.put("data", data.toString());
            updatedValues.put("last_update_time", AppUtils.getCurrentDateTimeIso());

            // String.valueOf turns a null id or user id into the text "null", which is then
            // matched literally.
            status = db.update("yesnotoolinput", updatedValues, "id=? AND user_id=?",
                    new String[]{String.valueOf(id), String.valueOf(PreferenceHelper.getString(context, PreferenceHelper.userId))});

            databaseHandler.close();
            Log.d("YesNoToolInput", "updateRow: status" + "==>" + status);
        } catch (Exception ex) {
            ex.printStackTrace();
            status = -1;
            databaseHandler.close();
            Log.d("YesNoToolInput", "updateRow: Error==>" + ex.getMessage());
        }

        return status;
    }

    /**
     * Returns the rowid from insertRow or 1 from updateRow on success, and -1 otherwise; an update
     * that changed no row is folded into -1, so the update path never returns 0. If the first
     * isRowAvailable call returns -1, the else branch queries again and inserts only when that
     * second check reports 0; otherwise nothing is written and -1 is returned.
     */
    public static long saveRow(Context context, JSONObject data, String id) {

        long status = -1;

        int isAvailable = isRowAvailable(context, id);
        if (isAvailable == 1) {
            status = updateRow(context, data, id);

            if (status <=0) {

                status = -1;

            }

        } else if (isRowAvailable(context, id) == 0) {
            status = insertRow(context, data, id);
        }

        return status;
    }

    /**
     * Returns a JSONObject with ID, DATA and TIME copied from the stored columns. DATA holds the
     * saved JSON as a string, so callers must parse it again to get an object.
     */
    public static JSONObject getRow(Context context, String id) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        try {
            SQLiteDatabase db = databaseHandler.getReadableDatabase();
            String queryURL = "id = ? " + "AND user_id = ?";
            Cursor cursor = db.query("yesnotoolinput", new String[]{"id", "data", "last_update_time"},
                    queryURL, new String[]{id, PreferenceHelper.getString(context, PreferenceHelper.userId)},
                    null, null, null);
            JSONObject jsonObject = new JSONObject();

            // reading fails when no row matches, so null is returned in that case
            cursor.moveToNext();
            jsonObject.put("ID", cursor.getString(cursor.getColumnIndexOrThrow("id")));
            jsonObject.put("DATA", cursor.getString(cursor.getColumnIndexOrThrow("data")));
            jsonObject.put("TIME", cursor.getString(cursor.getColumnIndexOrThrow("last_update_time")));

            cursor.close();
            databaseHandler.close();

            return jsonObject;
        } catch (Exception ex) {
            databaseHandler.close();
            Log.d("YesNoToolInput", "getRows: Error");
        }
        return null;
    }

    /**
     * this method is used to check whether a row with the given id exists for the current user
     *
     * @param context instance of activity
     * @return {1} if the row exists, {0} if it does not and {-1} in case of exception
     */
    public static int isRowAvailable(Context context, String id) {

        DatabaseHandler databaseHandler = new DatabaseHandler(context);

        try {
            SQLiteDatabase db = databaseHandler.getReadableDatabase();

            // Only the id column is fetched because the result is used just for its count.
            Cursor cursor = db.query("yesnotoolinput", new String[]{"id"},
                    "id = ? " + "AND user_id = ?",
                    new String[]{id, String.valueOf(PreferenceHelper.getString(context, PreferenceHelper.userId))},
                    null, null, null);
            Log.d("YesNoToolInput", "isAvailableRow: cursor.getCount()" + "==>" + cursor.getCount());
            // The primary key allows at most one match, so any nonzero count means the row exists
            // and 1 is returned.
            if (cursor.getCount() == 0) {
                cursor.close();
                databaseHandler.close();
                return 0;
            }

            cursor.close();
            databaseHandler.close();
            return 1;

        } catch (Exception ex) {
            ex.printStackTrace();
            databaseHandler.close();
            Log.d("YesNoToolInput", "isAvailableRow: Error");
            return -1;
        }
    }


}
