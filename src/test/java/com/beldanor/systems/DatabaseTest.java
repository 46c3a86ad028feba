package com.beldanor.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldanor.systems.database.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The app's schema (DatabaseHandler): an older database is upgraded. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void version4DatabaseGetsTheGoalImageColumn() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("NoLimitGoalApp.db"), null);
        old.execSQL("CREATE TABLE goal(id TEXT PRIMARY KEY, user_id TEXT, data TEXT, last_update_time TEXT, isdeleted TEXT)");
        old.setVersion(4);
        // The hand-made file is closed before DatabaseHandler is constructed, so the handler opens
        // it as it stands at version 4.
        old.close();

        DatabaseHandler handler = new DatabaseHandler(context);
        Cursor c = handler.getReadableDatabase().rawQuery("PRAGMA table_info(goal)", null);
        Set<String> columns = new HashSet<>();
        while (c.moveToNext())
            columns.add(c.getString(1));
        c.close();
        assertEquals(5, handler.getReadableDatabase().getVersion());
        handler.close();
        // The column set is the failure message, so a missing column shows what the table did
        // contain.
        assertTrue(columns.toString(), columns.contains("GoalImage"));
    }
}
