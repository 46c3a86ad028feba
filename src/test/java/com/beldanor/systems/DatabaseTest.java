package com.beldanor.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.database.DatabaseHandler;
import com.beldanor.systems.util.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The app's schema (DatabaseHandler) and the goal table (GoalOperations). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshDatabaseHasEveryTable() {
        DatabaseHandler handler = new DatabaseHandler(context);
        Set<String> tables = new HashSet<>();
        Cursor c = handler.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext())
            tables.add(c.getString(0));
        c.close();
        handler.close();
        for (String t : new String[]{"page_content_mapper", "page_content", "goal", "TodaysTask", "yesnotoolinput",
                "yesnotooloutput", "statementtooloutput", "timetesttoolinput", "stressedOutData"})
            assertTrue(t + " in " + tables, tables.contains(t));
        assertEquals(11, tables.size() - (tables.contains("android_metadata") ? 1 : 0));
    }

    @Test
    public void version4DatabaseGetsTheGoalImageColumn() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("NoLimitGoalApp.db"), null);
        old.execSQL("CREATE TABLE goal(id TEXT PRIMARY KEY, user_id TEXT, data TEXT, last_update_time TEXT, isdeleted TEXT)");
        old.setVersion(4);
        old.close();

        DatabaseHandler handler = new DatabaseHandler(context);
        Cursor c = handler.getReadableDatabase().rawQuery("PRAGMA table_info(goal)", null);
        Set<String> columns = new HashSet<>();
        while (c.moveToNext())
            columns.add(c.getString(1));
        c.close();
        assertEquals(5, handler.getReadableDatabase().getVersion());
        handler.close();
        assertTrue(columns.toString(), columns.contains("GoalImage"));
    }

    @Test
    public void goalRowIsSavedReadUpdatedAndDeleted() throws Exception {
        PreferenceHelper.saveString(context, PreferenceHelper.userId, "7");
        assertEquals(1, GoalOperations.saveRow(context, "g1", "{\"goal_title\":\"Run\"}", "img.jpg", "2026-01-02 10:00:00", 0));
        JSONObject row = GoalOperations.getRow(context, "g1");
        assertEquals("Run", new JSONObject(row.getString("DATA")).getString("goal_title"));
        assertEquals("g1", new JSONObject(row.getString("DATA")).getString("goal_id"));
        assertEquals(1, GoalOperations.getRows(context).size());

        assertEquals(1, GoalOperations.saveRow(context, "g1", "{\"goal_title\":\"Swim\"}", "img.jpg", "2026-01-03 10:00:00", 0));
        assertEquals("Swim", new JSONObject(GoalOperations.getRow(context, "g1").getString("DATA")).getString("goal_title"));

        // rows belong to the signed-in user
        PreferenceHelper.saveString(context, PreferenceHelper.userId, "8");
        assertNull(GoalOperations.getRow(context, "g1"));
        PreferenceHelper.saveString(context, PreferenceHelper.userId, "7");

        assertEquals(1, GoalOperations.deleteRow(context, "g1"));
        assertNull(GoalOperations.getRow(context, "g1"));
        // invalid goal data is refused
        assertEquals(-1, GoalOperations.insertRow(context, "g2", "null", "", "", 0));
    }
}
