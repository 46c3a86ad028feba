/*
 * Opens the app's SQLite database at schema version 5 and owns its table layout: onCreate builds
 * every table for a fresh file, and onUpgrade brings older files up to version 5. The table
 * definitions live in the operation and store classes; this class only decides which of them run
 * and in what order. The operation classes create a new DatabaseHandler for each call and close it
 * afterwards.
 */
package com.beldanor.systems.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.data.tables.PageContentMapperOperations;
import com.beldanor.systems.data.tables.PageContentOperations;
import com.beldanor.systems.data.tables.ReflectionToolDataOperations;
import com.beldanor.systems.data.tables.YesNoToolInputOperations;
import com.beldanor.systems.data.tables.ToolOutputStore;
import com.beldanor.systems.data.tables.StressedOutStore;
import com.beldanor.systems.data.tables.TimeTestInputStore;
import com.beldanor.systems.data.tables.TodaysTaskStore;
import com.beldanor.systems.data.tables.YesNoToolInputTable;
import com.beldanor.systems.data.tables.YesNoToolOutputTable;

public class DatabaseHandler extends SQLiteOpenHelper {

    public DatabaseHandler(Context context) {
        // Raising the version number here makes SQLiteOpenHelper call onUpgrade on existing files,
        // so a new version needs matching steps in the switch.
        super(context, "NoLimitGoalApp.db", null, 5);

        Log.d("DatabaseHandler", "DatabaseHandler: OUT");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The mapper table is created before page_content, whose definition references it.
        PageContentMapperOperations.createTable(db);
        PageContentOperations.createTable(db);
        GoalOperations.createGoalTable(db);
        TodaysTaskStore.createTable(db);
        YesNoToolInputTable.createTable(db);
        YesNoToolOutputTable.createTable(db);
        ToolOutputStore.createTable(db);
        YesNoToolInputOperations.createTable(db);
        TimeTestInputStore.createTable(db);
        ReflectionToolDataOperations.createTable(db);
        StressedOutStore.createTable(db);


        Log.d("DatabaseHandler", "onCreate: OUT");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DatabaseHandler", "onUpgrade: IN");

        // Files older than version 4 start at case 4, which covers every earlier step. Cases fall
        // through on purpose, so each later step also runs
        switch (Math.max(oldVersion + 1, 4)) {
            case 2:
                if (oldVersion == 1) {

                    GoalOperations.createGoalTable(db);
                    TodaysTaskStore.createTable(db);
                }

            case 3:
                if (oldVersion == 1) {

                    GoalOperations.createGoalTable(db);
                    TodaysTaskStore.createTable(db);
                } else if (oldVersion == 2) {
                    TodaysTaskStore.createTable(db);
                }

            // Example: oldVersion 2 gives max(3, 4) = 4, so this case creates the TodaysTaskStore
            // table and then all the tool tables, and falls into case 5 to add GoalImage.
            // oldVersion 1 also starts here and additionally creates the goal table.
            case 4:


                if (oldVersion == 1) {

                    GoalOperations.createGoalTable(db);
                    TodaysTaskStore.createTable(db);
                } else if (oldVersion == 2) {
                    TodaysTaskStore.createTable(db);
                }
                // Version 3 files already have the goal and TodaysTaskStore tables, so they need
                // only this block.
                if (oldVersion <= 3) {


                    YesNoToolInputTable.createTable(db);
                    YesNoToolOutputTable.createTable(db);
                    ToolOutputStore.createTable(db);
                    YesNoToolInputOperations.createTable(db);
                    TimeTestInputStore.createTable(db);
                    ReflectionToolDataOperations.createTable(db);
                    StressedOutStore.createTable(db);
                }
            // Existing goal tables from older files get the GoalImage column here. Fresh files,
            // and version 1 files whose goal table case 4 creates, already have it.
            case 5:
                // Example: oldVersion 4 gives max(5, 4) = 5, so only this case runs and only the
                // column is added.
                if (oldVersion > 1) {
                    GoalOperations.addGoalImageColumn(db);
                }


        }
    }
}
