/*
 * Stores each goal as one row of the goal table, keyed by a text id and holding the current user's
 * id, the goal's JSON text, an image value, an update time and a status. Callers normally go
 * through saveRow, which asks isAvailableRow whether the id exists and then calls updateRow or
 * insertRow. Both of those parse the incoming text with parseData and write the id back into it as
 * goal_id. Each method that touches rows builds its own DatabaseHandler rather than sharing one.
 * Reads return rows as JSONObjects with the keys ID, DATA, GOAL_IMAGE and TIME.
 */
package com.beldanor.systems.data.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.beldanor.systems.database.DatabaseHandler;
import com.beldanor.systems.util.PreferenceHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoalOperations {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_GOAL_IMAGE = "GoalImage";
    private static final String COLUMN_LAST_UPDATE_TIME = "last_update_time";
    private static final String COLUMN_USER_ID = "user_id";
    /**
     * The status is held as text, and getRows lists only rows whose value here is '0'.
     */
    private static final String COLUMN_ISDELETED = "isdeleted";

    private static final String TABLE = "goal";

    /**
     * Parses data as given when it is already valid JSON; otherwise strips escaping first.
     */
    private static JSONObject parseData(String data) throws JSONException {
        // The first parse leaves well-formed text untouched. Only when it fails are escape
        // characters removed and the text parsed again; a second failure propagates to the
        // caller's catch, so the write returns -1.
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            // The two-character sequence backslash-n goes before single backslashes, otherwise
            // stripping the backslash would leave a stray n. For example, {\"a\":1} fails the
            // first parse and becomes {"a":1}. On this path every backslash is removed, including
            // those inside values.
            data = data.replace("\\n", "");
            data = data.replace("\\", "");
            return new JSONObject(data);
        }
    }


    /**
     * Because the table is created with GoalImage already present, onUpgrade adds that column only
     * to goal tables that existed before. id is TEXT PRIMARY KEY, so inserting an existing id
     * fails.
     */
    public static void createGoalTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + TABLE + "(" +
                COLUMN_ID + " TEXT PRIMARY KEY ," +
                COLUMN_USER_ID + " TEXT ," +
                COLUMN_DATA + " TEXT," +
                COLUMN_GOAL_IMAGE + " TEXT," +
                COLUMN_LAST_UPDATE_TIME + " TEXT," +
                COLUMN_ISDELETED + " TEXT" +
                ");");
    }

    /**
     * Runs ALTER TABLE without checking for the column, so calling it on a table that already has
     * GoalImage makes SQLite throw.
     */
    public static void addGoalImageColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + COLUMN_GOAL_IMAGE + " TEXT");
    }


    /**
     * Full update used by the six-argument saveRow. It replaces user_id with the current user from
     * preferences, stores the JSON text with goal_id set to id, and writes the image, time and
     * status. It returns the number of rows changed, 0 when no row has this id, and -1 on any
     * exception, including text parseData cannot read.
     */
    public static long updateRow(Context context, String id, String data, String goalImage, String lastUpdateTime, int status) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            Log.d("GoalOperations", "updateRow:data " + data + " goalImage:" + goalImage);
            JSONObject dataObj = parseData(data);
            // Writing the key into the JSON keeps DATA self-describing; any goal_id already in the
            // text is overwritten with id.
            dataObj.put("goal_id", id);
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, PreferenceHelper.getString(context, PreferenceHelper.userId));
            values.put(COLUMN_DATA, dataObj.toString());
            values.put(COLUMN_LAST_UPDATE_TIME, lastUpdateTime);
            values.put(COLUMN_GOAL_IMAGE, goalImage);
            // status is an int put into a TEXT column, which SQLite stores as text, so 0 becomes
            // '0' and matches the filter in getRows.
            values.put(COLUMN_ISDELETED, status);
            // It will return what status of database updated
            long res = database.update(TABLE, values, COLUMN_ID + " = ?", new String[]{id});
            dbHandler.close();
            Log.d("GoalOperations", "updateRow: status==>" + res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("GoalOperations", "updateRow: Error==>" + e.getMessage());
            return -1;
        }
    }


    /**
     * Upsert: when isAvailableRow finds the id, the row is updated and a result of 0 or less is
     * reported as -1; when it finds none, a new row is inserted. If the check returns -1, neither
     * branch runs and the initial -1 is returned. The check runs a second time in the else-if
     * whenever the first call did not return 1.
     */
    public static long saveRow(Context context, String id, String data, String goalImage, String lastUpdateTime, int status) {
        long res = -1;
        if (GoalOperations.isAvailableRow(context, id) == 1) {
            res = GoalOperations.updateRow(context, id, data, goalImage, lastUpdateTime, status);
            if (res <= 0) {
                return -1;
            }
        } else if (GoalOperations.isAvailableRow(context, id) == 0) {
            res = GoalOperations.insertRow(context, id, data, goalImage, lastUpdateTime, status);
        }
        return res;
    }

    /**
     * Inserts a new row with the given status. It returns SQLite's rowid, a hidden row number
     * distinct from the text id, or -1 when the insert conflicts or fails or the data is unusable.
     */
    public static long insertRow(Context context, String id, String data, String goalImage, String lastUpdateTime, int status) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, id);
            values.put(COLUMN_ISDELETED, status);
            values.put(COLUMN_USER_ID, PreferenceHelper.getString(context, PreferenceHelper.userId));
            Log.d("GoalOperations", "insertRow:data " + data);

            // Empty text and the literal string null are rejected before any JSON parsing,
            // returning -1 without writing to the table.
            if (TextUtils.isEmpty(data) || data.equals("null")) {
                return -1;

            }

            JSONObject dataObj = parseData(data);
            dataObj.put("goal_id", id);
            values.put(COLUMN_DATA, dataObj.toString());
            values.put(COLUMN_GOAL_IMAGE, goalImage);
            values.put(COLUMN_LAST_UPDATE_TIME, lastUpdateTime);
            // It will return what status of database insertion
            long res = database.insert(TABLE, null, values);

            dbHandler.close();
            Log.d("GoalOperations", "insertRow: status==>" + res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("GoalOperations", "insertRow: Error");
            return -1;
        }
    }

    /**
     * Like the six-argument saveRow, but the update leaves the stored isdeleted value as it is,
     * while a new row starts with status 0 and so is listed by getRows.
     */
    public static long saveRow(Context context, String id, String data, String goalImage, String lastUpdateTime) {
        long res = -1;
        if (GoalOperations.isAvailableRow(context, id) == 1) {
            res = GoalOperations.updateRow(context, id, data, goalImage, lastUpdateTime);
            if (res <= 0) {
                return -1;
            }
        } else if (GoalOperations.isAvailableRow(context, id) == 0) {
            res = GoalOperations.insertRow(context, id, data, goalImage, lastUpdateTime, 0);
        }
        return res;
    }

    /**
     * Changes only GoalImage and last_update_time for the id, leaving data, user_id and isdeleted
     * as stored. It returns the rows changed, 0 for an unknown id, or -1 on error.
     */
    public static long updateGoalImage(Context context, String id, String goalImage, String lastUpdateTime) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_LAST_UPDATE_TIME, lastUpdateTime);
            values.put(COLUMN_GOAL_IMAGE, goalImage);
            // It will return what status of database updated
            long res = database.update(TABLE, values, COLUMN_ID + " = ?", new String[]{id});
            dbHandler.close();
            Log.d("GoalOperations", "updateGoalImage: status==>" + res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("GoalOperations", "updateGoalImage: Error==>" + e.getMessage());
            return -1;
        }
    }


    /**
     * This function for checking available row
     * if return 1 then is available row
     * if return 0 then not available row
     * if return -1 then error or exception
     */
    public static int isAvailableRow(Context context, String id) {
        // The lookup matches id alone, not user_id, so a row saved under another user still counts
        // as present; saveRow then updates it, and updateRow reassigns it to the current user.
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        SQLiteDatabase database = null;
        try {
            database = dbHandler.getReadableDatabase();

            Cursor cursor = database.query(TABLE,
                    new String[]{COLUMN_ID},
                    COLUMN_ID + " = ?"
                    , new String[]{id}, null, null, null);

            Log.d("GoalOperations", "isAvailableRow: cursor.getCount()==>" + cursor.getCount());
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
            Log.d("GoalOperations", "isAvailableRow: Error");
            return -1;
        }
    }


    /**
     * Removes the row outright rather than setting isdeleted. LIKE treats % and _ in id as
     * wildcards and compares ASCII letters without case, so more than one row can match. Returns
     * the number deleted, or -1.
     */
    public static int deleteRow(Context context, String id) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            int status = database.delete(TABLE, COLUMN_ID + " LIKE ?", new String[]{id});
            dbHandler.close();
            Log.d("GoalOperations", "deleteRow: status==>" + status);
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("GoalOperations", "deleteRow: Error");
            return -1;
        }
    }

    /**
     * Five-argument update: the same as the six-argument one, but it does not write isdeleted, so
     * the stored status survives. data.toString() in the log runs before parsing, so null data
     * throws here and the method returns -1.
     */
    public static long updateRow(Context context, String id, String data, String goalImage, String lastUpdateTime) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        try {
            SQLiteDatabase database = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, PreferenceHelper.getString(context, PreferenceHelper.userId));
            Log.d("GoalOperations", "updateRow:data " + data.toString());
            JSONObject dataObj = parseData(data);
            dataObj.put("goal_id", id);
            values.put(COLUMN_DATA, dataObj.toString());
            values.put(COLUMN_GOAL_IMAGE, goalImage);
            values.put(COLUMN_LAST_UPDATE_TIME, lastUpdateTime);
            // It will return what status of database updated
            long res = database.update(TABLE, values, COLUMN_ID + " = ?", new String[]{id});
            dbHandler.close();
            Log.d("GoalOperations", "updateRow: status==>" + res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("GoalOperations", "updateRow: Error==>" + e.getMessage());
            return -1;
        }
    }


    /**
     * Lists the current user's rows whose status is stored as '0'. DATA is the stored JSON text as
     * a plain string, not a nested object. Returns an empty list when nothing matches and null on
     * error; the query sets no ordering.
     */
    public static ArrayList<JSONObject> getRows(Context context) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        SQLiteDatabase database;
        try {
            database = dbHandler.getReadableDatabase();

            Cursor cursor = database.query(TABLE, new String[]{COLUMN_ID, COLUMN_DATA, COLUMN_GOAL_IMAGE, COLUMN_LAST_UPDATE_TIME},
                    COLUMN_USER_ID + " = ? AND " + COLUMN_ISDELETED + " = '0'",
                    new String[]{PreferenceHelper.getString(context, PreferenceHelper.userId)}, null, null, null);

            ArrayList<JSONObject> dataJsonArray = new ArrayList<>();
            while (cursor.moveToNext()) {
                JSONObject userJsonObject = new JSONObject();
                userJsonObject.put("ID", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                userJsonObject.put("DATA", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATA)));
                userJsonObject.put("GOAL_IMAGE", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GOAL_IMAGE)));
                userJsonObject.put("TIME", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LAST_UPDATE_TIME)));
                dataJsonArray.add(userJsonObject);
            }
            cursor.close();
            dbHandler.close();
            return dataJsonArray;
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
            Log.d("GoalOperations", "getRows: Error");
            return null;
        }
    }

    /**
     * Matches both id and the current user but, unlike getRows, ignores isdeleted, so a row with
     * any status is still returned.
     */
    public static JSONObject getRow(Context context, String id) {
        SQLiteOpenHelper dbHandler = new DatabaseHandler(context); // Creating DatabaseHandler
        SQLiteDatabase database;

        try {
            database = dbHandler.getReadableDatabase();

            Cursor cursor = database.query(TABLE, new String[]{COLUMN_ID, COLUMN_DATA, COLUMN_GOAL_IMAGE, COLUMN_LAST_UPDATE_TIME},
                    COLUMN_ID + " = ? AND " + COLUMN_USER_ID + " = ?",
                    new String[]{id, PreferenceHelper.getString(context, PreferenceHelper.userId)}, null, null, null);

            JSONObject userJsonObject = new JSONObject();
            // Reads the first row; a missing row ends in the error path
            cursor.moveToNext();
            userJsonObject.put("ID", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)));
            userJsonObject.put("DATA", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATA)));
            userJsonObject.put("GOAL_IMAGE", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GOAL_IMAGE)));
            userJsonObject.put("TIME", cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LAST_UPDATE_TIME)));
            cursor.close();
            dbHandler.close();
            return userJsonObject;
        } catch (Exception e) {
            dbHandler.close();
            Log.d("GoalOperations", "getRows: Error");
            return null;
        }
    }

}
