/*
 * Tests the per-area contents of a finished goal. A test either seeds tasks, milestones and
 * impacts straight into the GoalModel and saves it, or adds them through the UI. The task and
 * dailyTask builders produce the same JSON shape the task editor stores: title, dd/MM/yyyy date,
 * empty time and a boolean status, plus repetition fields for repeated tasks. The area editor is a
 * TaskMilestoneImpactActivity built from HomeActivity's started intent. Its tab pages are found
 * with page(). Results of the separate repetition activity are fed back by hand. Dates relative to
 * today come from day(), so calendar checks hold on any run date.
 */
package com.beldanor.systems;

import static com.beldanor.systems.GoalUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.RepeateTaskActivity;
import com.beldanor.systems.activity.TaskMilestoneImpactActivity;
import com.beldanor.systems.fragment.CustomCalendarFragment;
import com.beldanor.systems.fragment.ExerciseFragment;
import com.beldanor.systems.fragment.MilestoneFragment;
import com.beldanor.systems.fragment.TaskFragment;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.RepeatDateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** A goal's sections: tasks, milestones and impacts per life area, their editing, repetitions, completion and the calendar. */
@RunWith(RobolectricTestRunner.class)
public class GoalSectionsTest {

    static JSONObject task(String title, String date, boolean done) throws Exception {
        // Time is always empty and status is a boolean, matching the task rows the other builders
        // and checks expect.
        return new JSONObject().put("title", title).put("date", date).put("time", "").put("status", done);
    }

    /** The bottom tabs count each area's pending, completed and missed tasks, milestones and impacts,
     * and a row opens that area's editor. */
    @Test
    public void sectionsCountEachAreaAndOpenItsEditor() throws Exception {
        HomeActivity home = openDoneGoal("sect17");
        GoalModel g = goal();
        g.getFamilyTaskList().put(task("Cook dinner", "01/03/2031", false)).put(task("Call mum", "01/01/2020", false))
                .put(task("Plan a trip", "01/02/2031", true));
        g.getHealthMileStoneList().put(task("Run 10 km", "01/04/2031", false));
        // Impacts are stored as plain strings, not task objects.
        g.getCareerImpactList().put("Less overtime").put("A calmer week");
        g.saveGoal(home);
        View tabs = home.findViewById(R.id.home_tabs);
        click(tabs, R.id.tab_tasks);
        View tasks = home.currentFragment.getView();
        // Family holds three tasks, one of them dated 2020 and one done. The Tasks tab shows them
        // as 2 in no2 and 1 each in no2b and no2a. no6 stays 0 here because milestones have their
        // own tab.
        assertEquals("2", text(tasks, R.id.no2));
        assertEquals("1", text(tasks, R.id.no2b));
        assertEquals("1", text(tasks, R.id.no2a));
        assertEquals("0", text(tasks, R.id.no6));
        click(tabs, R.id.tab_milestones);
        assertEquals("1", text(home.currentFragment.getView(), R.id.no6));
        click(tabs, R.id.tab_impacts);
        assertEquals("2", text(home.currentFragment.getView(), R.id.no5));
        click(home.currentFragment.getView(), R.id.btn5);
        Intent editor = Shadows.shadowOf(home).getNextStartedActivity();
        // btn5 on the impacts tab starts the editor with FLAG 3 and POSITION 5.
        assertEquals(3, editor.getIntExtra("FLAG", 0));
        assertEquals(5, editor.getIntExtra("POSITION", 0));
    }

    /** Opens the tasks of the family area from the Tasks tab, as the user does. */
    static TaskMilestoneImpactActivity openFamilyTasks(HomeActivity home) {
        click(home.findViewById(R.id.home_tabs), R.id.tab_tasks);
        click(home.currentFragment.getView(), R.id.btn2);
        // Robolectric records the started intent but does not launch it, so the activity is built
        // from that intent here.
        TaskMilestoneImpactActivity area = Robolectric.buildActivity(TaskMilestoneImpactActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        return area;
    }

    /** A task is added with a date and a weekly repetition chosen on the repetition screen (which
     * refuses no choice and a week without days), then edited; a milestone and an impact are added, the milestone deleted. */
    @Test
    public void areaEditorAddsTasksWithRepetitionsMilestonesAndImpacts() throws Exception {
        HomeActivity home = openDoneGoal("sect18");
        TaskMilestoneImpactActivity area = openFamilyTasks(home);
        click(page(area, TaskFragment.class), R.id.add);
        View add = topDialog().getWindow().getDecorView();
        click(add, R.id.Okay);
        // Okay with no text is refused with please_write_task.
        assertEquals(area.getString(R.string.please_write_task), message());
        topDialog().dismiss();
        type(add, R.id.msg, "Family dinner");
        click(add, R.id.label4);
        pickDate(area.getSupportFragmentManager(), 10, 3, 2031);
        click(add, R.id.label6);
        Intent repeat = Shadows.shadowOf(area).getNextStartedActivityForResult().intent;
        RepeateTaskActivity repetition = Robolectric.buildActivity(RepeateTaskActivity.class, repeat).setup().get();
        View screen = repetition.findViewById(android.R.id.content);
        click(screen, R.id.chkbox1); // takes back the preset "no repeat"
        click(screen, R.id.save);
        // Saving with no repetition chosen is refused with selectRep.
        assertEquals(area.getString(R.string.selectRep), message());
        click(screen, R.id.chkbox3);
        click(screen, R.id.save);
        // Weekly without any day is refused with specifyDay.
        assertEquals(area.getString(R.string.specifyDay), message());
        // rd1 and rd3 are the two days the label then shows as Mon,Wed.
        click(screen, R.id.rd1);
        click(screen, R.id.rd3);
        click(screen, R.id.labelStartDate);
        pickDate(repetition.getSupportFragmentManager(), 3, 3, 2031);
        click(screen, R.id.save);
        assertTrue(repetition.isFinishing());
        // The repetition screen is a separate activity, so its result intent is handed to the area
        // by hand.
        Shadows.shadowOf(area).receiveResult(repeat, Activity.RESULT_OK, Shadows.shadowOf(repetition).getResultIntent());
        idle();
        assertEquals("Weekly (Mon,Wed)", text(add, R.id.label6));
        // a task due today may still start today
        repeat.putExtra("taskDueDate", day(0));
        RepeateTaskActivity dueToday = Robolectric.buildActivity(RepeateTaskActivity.class, repeat).setup().get();
        click(dueToday.findViewById(android.R.id.content), R.id.labelStartDate);
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, while pickDate takes a 1-based month.
        pickDate(dueToday.getSupportFragmentManager(), now.get(Calendar.DATE), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        assertEquals(day(0), text(dueToday.findViewById(android.R.id.content), R.id.labelStartDate));
        // Okay on the add dialog saves the task with the repetition chosen on the first screen.
        click(add, R.id.Okay);

        JSONObject task = goal().getFamilyTaskList().getJSONObject(0);
        assertEquals("Family dinner", task.getString("title"));
        assertEquals("10/03/2031", task.getString("date"));
        assertEquals("w", task.getString("repetition"));
        // The weekly choice is stored as "w", and the days picked with rd1 and rd3 as "1,3".
        assertEquals("1,3", task.getString("repeat_days"));
        assertEquals("03/03/2031", task.getString("startDate"));
        assertEquals(3, task.getJSONArray("repeatTasks").length()); // Mon 3, Wed 5, Mon 10 March
        View row = rows(page(area, TaskFragment.class), R.id.recyclerView).get(0);
        assertEquals("Weekly Task", text(row, R.id.repetitionType));

        click(row, R.id.delete);
        menu("Edit");
        View edit = topDialog().getWindow().getDecorView();
        type(edit, R.id.msg, "Family lunch");
        click(edit, R.id.Okay);
        assertEquals("Family lunch", goal().getFamilyTaskList().getJSONObject(0).getString("title"));
        // Renaming the task keeps its three occurrences.
        assertEquals(3, goal().getFamilyTaskList().getJSONObject(0).getJSONArray("repeatTasks").length());

        click(area.findViewById(R.id.buttonTab), R.id.btn2);
        View milestones = page(area, MilestoneFragment.class);
        click(milestones, R.id.add);
        View addMilestone = topDialog().getWindow().getDecorView();
        type(addMilestone, R.id.msg, "Holiday booked");
        click(addMilestone, R.id.label4);
        pickDate(area.getSupportFragmentManager(), 1, 5, 2031);
        click(addMilestone, R.id.Okay);
        assertEquals("01/05/2031", goal().getFamilyMileStoneList().getJSONObject(0).getString("date"));
        assertEquals(1, goal().getFamilyTaskList().length()); // the tasks page's save is not undone
        click(rows(milestones, R.id.recyclerView).get(0), R.id.delete);
        menu("Delete");
        // Deleting a milestone asks first with item_remove_alert.
        assertEquals(area.getString(R.string.item_remove_alert), message());
        click(topDialog().getWindow().getDecorView(), R.id.yes);
        assertEquals(0, goal().getFamilyMileStoneList().length());

        click(area.findViewById(R.id.buttonTab), R.id.btn3);
        View impacts = page(area, ExerciseFragment.class);
        type(impacts, R.id.edt1, "More time together");
        click(impacts, R.id.add);
        // An impact is saved from the typed text by the add button.
        assertEquals("More time together", goal().getFamilyImpactList().getString(0));
    }

    static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        // Formats today plus plusDays as dd/MM/yyyy. Calendar.add rolls across month and year
        // ends, so day(2) on 31 December gives 02/01 of the next year.
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /** A task repeated daily from today for three days, its occurrences built as the task editor builds them. */
    static JSONObject dailyTask(String title) throws Exception {
        // Daily from day(0) to day(2) gives three occurrences, which is the "3 active repetitions"
        // that later blocks completion.
        return task(title, day(2), false).put("repetition", "d").put("repeat_days", "").put("startDate", day(0))
                .put("repeatTasks", RepeatDateUtils.toTaskJson(RepeatDateUtils.generateRepeatDates(day(0), "", day(2), "", "d", "")));
    }

    /** A task with open repetitions cannot be completed; a plain task and a milestone move to the
     * completed lists and back. */
    @Test
    public void completedTasksAndMilestonesCanBeReopened() throws Exception {
        HomeActivity home = openDoneGoal("sect20");
        GoalModel g = goal();
        g.getFamilyTaskList().put(task("Cook dinner", "01/03/2031", false)).put(dailyTask("Walk the dog"));
        g.getFamilyMileStoneList().put(task("Moved house", "01/04/2031", false));
        g.saveGoal(home);
        TaskMilestoneImpactActivity area = openFamilyTasks(home);
        View tasks = page(area, TaskFragment.class);
        // The test relies on rows in insertion order, so row 1 is the repeated task.
        click(rows(tasks, R.id.recyclerView).get(1), R.id.delete);
        menu("Mark as complete");
        assertEquals("You need to update status of 3 active repetitions, before complete this task.", message());
        // The refusal leaves the repeated task's status false.
        assertFalse(goal().getFamilyTaskList().getJSONObject(1).getBoolean("status"));
        dismissDialogs();

        click(rows(tasks, R.id.recyclerView).get(0), R.id.delete);
        menu("Mark as complete");
        assertEquals(area.getString(R.string.completed_task_alert), message());
        dismissDialogs();
        assertTrue(goal().getFamilyTaskList().getJSONObject(0).getBoolean("status"));
        // The completed task moves to the separate recyclerViewCompleted list.
        View done = rows(tasks, R.id.recyclerViewCompleted).get(0);
        assertEquals("Cook dinner", text(done, R.id.text));
        click(done, R.id.delete);
        menu("Mark as not complete");
        assertFalse(goal().getFamilyTaskList().getJSONObject(0).getBoolean("status"));
        // The page is looked up again, so the emptied completed list is read from the current
        // view.
        assertEquals(0, rows(page(area, TaskFragment.class), R.id.recyclerViewCompleted).size());

        click(area.findViewById(R.id.buttonTab), R.id.btn2);
        View milestones = page(area, MilestoneFragment.class);
        click(rows(milestones, R.id.recyclerView).get(0), R.id.delete);
        menu("Mark as complete");
        dismissDialogs();
        assertTrue(goal().getFamilyMileStoneList().getJSONObject(0).getBoolean("status"));
        click(rows(milestones, R.id.recyclerViewCompleted).get(0), R.id.delete);
        menu("Mark as not complete");
        assertFalse(goal().getFamilyMileStoneList().getJSONObject(0).getBoolean("status"));
    }

    /** The calendar marks today, lists today's repetitions and milestones, and a repetition can be
     * skipped or completed from its menu. */
    @Test
    public void calendarListsTheDayAndActsOnRepetitions() throws Exception {
        HomeActivity home = openDoneGoal("sect21");
        GoalModel g = goal();
        g.getFamilyTaskList().put(dailyTask("Read a story"));
        g.getHealthMileStoneList().put(task("Check-up", day(0), false));
        g.saveGoal(home);
        click(home.findViewById(R.id.home_tabs), R.id.tab_calendar);
        // The month view is the first child fragment, and its isLoaded is polled before any cell
        // is read.
        final CustomCalendarFragment month = (CustomCalendarFragment) home.currentFragment.getChildFragmentManager().getFragments().get(0);
        TestServer.await(month::isLoaded);
        View calendar = month.getView();
        // The header shows today in dd MMMM yyyy.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()), text(calendar, R.id.date));
        for (View cell : rows(calendar, R.id.recyclerView))
            if (text(cell, R.id.txt).equals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))))
                assertEquals(View.VISIBLE, cell.findViewById(R.id.indicator).getVisibility());
        List<View> events = rows(calendar, R.id.eventRecycler);
        // Today lists the first daily occurrence and the health milestone dated day(0), in that
        // order.
        assertEquals(2, events.size());
        assertEquals("Family task", text(events.get(0), R.id.text));
        assertEquals("Read a story", text(events.get(0), R.id.data));
        assertEquals("Health milestone", text(events.get(1), R.id.text));

        click(events.get(0), R.id.delete);
        menu("Skip");
        assertEquals("SKIP", goal().getFamilyTaskList().getJSONObject(0).getJSONArray("repeatTasks").getJSONObject(0).getString("status"));
        // The event list is read again after Skip before the same occurrence is marked complete.
        click(rows(calendar, R.id.eventRecycler).get(0), R.id.delete);
        menu("Mark as complete");
        assertEquals("COMPLETED", goal().getFamilyTaskList().getJSONObject(0).getJSONArray("repeatTasks").getJSONObject(0).getString("status"));
        // Only occurrence 0 changes, and the next one is still PENDING.
        assertEquals("PENDING", goal().getFamilyTaskList().getJSONObject(0).getJSONArray("repeatTasks").getJSONObject(1).getString("status"));
    }

    static View page(TaskMilestoneImpactActivity area, Class<? extends Fragment> type) {
        // Returns the view of the first child fragment of the given type. It throws AssertionError
        // if no such page is attached yet.
        for (Fragment f : area.fragment.getChildFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
