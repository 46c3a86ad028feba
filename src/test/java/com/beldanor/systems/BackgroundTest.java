/*
 * Robolectric tests of the app's background work. They cover the boot receiver rescheduling jobs
 * from the saved interval-timer and morning-exercise preferences, one run of TimeService's minute
 * check and the notifications it posts, and that TemActivity starts. JobManager requests and the
 * shadow notification manager record what was scheduled and posted. TimeService runs its check on
 * its own timer, so runTimeServiceCheck waits for the expected number of notifications and then
 * cancels that timer.
 */
package com.beldanor.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.TemActivity;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.chart.formatter.TaskItem;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.data.tables.TodaysTaskStore;
import com.beldanor.systems.fragment.tools.stressTool.stressReducer.utility.MorningAlertService;
import com.beldanor.systems.reminderUtility.BootCompletedIntentReceiver;
import com.beldanor.systems.reminderUtility.TimeService;
import com.beldanor.systems.util.PreferenceHelper;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/** The boot receiver, TimeService's minute check and TemActivity. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow keeps every posted notification for inspection.
     */
    private final ShadowNotificationManager notifications =
            Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Returns the first posted notification whose body text equals the given text, or null.
     */
    private Notification notification(String text) {
        for (Notification n : notifications.getAllNotifications())
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT)))
                return n;
        return null;
    }

    @Test
    public void bootReschedulesReminderIntervalTimerAndMorningAlert() {
        // Clears every job first, so only the jobs scheduled from here on are counted.
        JobManager.instance().cancelAll();
        long now = System.currentTimeMillis();
        // Sets up an interval timer running since a minute ago in its second session, and a
        // 10-minute morning exercise begun a minute ago.
        PreferenceHelper.saveBoolean(app, PreferenceHelper.intervalTimerIsSet, true);
        PreferenceHelper.saveLong(app, PreferenceHelper.intervalTimerStartTime, now - 60000);
        PreferenceHelper.saveInt(app, PreferenceHelper.intervalTimerCurrentSession, 2);
        PreferenceHelper.saveLong(app, "MORNING_EXCERCISE_CURRENT_START_TIME", now - 60000);
        PreferenceHelper.saveLong(app, "MORNING_EXCERCISE_CONTER", 600000);

        // Sent as a real broadcast, so the receiver must be registered for this action; idling the
        // looper delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        JobManager jobs = JobManager.instance();
        assertEquals(15 * 60000L, jobs.getAllJobRequestsForTag("TimeJobService").iterator().next().getIntervalMs());
        assertEquals(1, jobs.getAllJobRequestsForTag("IntervalTimerJobService").size());
        // the morning exercise alert fires when the 10 minutes begun 1 minute ago are over
        JobRequest alert = jobs.getAllJobRequestsForTag("MorningAlertJobService").iterator().next();
        // The alert starts 600000 − 60000 = 540000 ms out, less the few ms since now was read; the
        // lower bound leaves ten seconds for that.
        assertTrue(alert.getStartMs() > 530000 && alert.getStartMs() <= 540000);
    }

    @Test
    public void bootLeavesStoppedTimersAndOtherActionsAlone() {
        JobManager.instance().cancelAll();
        PreferenceHelper.saveBoolean(app, PreferenceHelper.intervalTimerIsSet, true);
        // A start time of -1 marks the interval timer as stopped, and the morning exercise began
        // 700000 ms ago, past its 600000 ms length.
        PreferenceHelper.saveLong(app, PreferenceHelper.intervalTimerStartTime, -1);
        PreferenceHelper.saveLong(app, "MORNING_EXCERCISE_CURRENT_START_TIME", System.currentTimeMillis() - 700000);
        PreferenceHelper.saveLong(app, "MORNING_EXCERCISE_CONTER", 600000);
        BootCompletedIntentReceiver receiver = new BootCompletedIntentReceiver();

        // Actions other than boot completed schedule nothing.
        receiver.onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());

        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot then schedules one job, which is neither the interval timer nor the morning alert.
        assertEquals(1, JobManager.instance().getAllJobRequests().size());
        assertTrue(JobManager.instance().getAllJobRequestsForTag("IntervalTimerJobService").isEmpty());
        assertTrue(JobManager.instance().getAllJobRequestsForTag("MorningAlertJobService").isEmpty());
    }

    /** Starts TimeService, lets its first minute check run, then stops its timer. */
    private void runTimeServiceCheck(Intent start, int expectedNotifications) throws Exception {
        // Creating the service starts its timer, whose check runs off the main thread.
        TimeService service = Robolectric.buildService(TimeService.class, start).create().get();
        // The finally cancels the private timer field by reflection even when waiting fails, so
        // the timer cannot keep posting into later tests.
        try {
            // Waits until the check has posted the expected count, then 200 ms more plus a looper
            // idle, so work it posted to the main thread runs too.
            TestServer.await(() -> notifications.size() >= expectedNotifications);
            Thread.sleep(200);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ((Timer) ReflectionHelpers.getField(service, "timer")).cancel();
        }
    }

    @Test
    public void timeServiceNotifiesGoalTasksAndTodaysTasksDueThisMinute() throws Exception {
        // Waits out the last five seconds of a minute, so the HH:mm read next is still the current
        // minute when the service checks.
        while (Calendar.getInstance().get(Calendar.SECOND) > 55)
            Thread.sleep(500);
        // now[0] is the date as dd/MM/yyyy and now[1] the time as HH:mm, the forms the tasks below
        // are stored in.
        String[] now = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()).split(" ");
        ToolsUser.signIn("due", null);
        JSONObject task = new JSONObject().put("title", "Call mum").put("date", now[0]).put("time", now[1])
                .put("repetition", "n").put("status", false);
        // A goal with a family task that is due this minute and not done.
        GoalOperations.saveRow(app, "g41", new JSONObject().put("goal_id", "g41").put("page_name", "DONE")
                .put("familyTaskList", new JSONArray().put(task)).toString(), "", "2026-01-01 10:00:00", 0);
        // a finished goal raises nothing
        GoalOperations.saveRow(app, "g42", new JSONObject().put("goal_id", "g42").put("status", true)
                .put("careerTaskList", new JSONArray().put(new JSONObject(task.toString()).put("title", "Old"))).toString(), "", "2026-01-01 10:00:00", 0);
        // Two of today's tasks are due this minute, one not done and one done; only the first
        // counts toward the due alert.
        DailyTaskRecord today = new DailyTaskRecord(app);
        today.getTasks().add(new TaskItem("Write report", now[1] + ":00", false));
        today.getTasks().add(new TaskItem("Done already", now[1] + ":00", true));
        TodaysTaskStore.saveRow(app, today);
        // Today's-task alerts and the morning alert are switched on for the current minute, and a
        // morning exercise starts now so that the check starts MorningAlertService.
        PreferenceHelper.saveBoolean(app, "TODAYS_TASK_CAN_ALER", true);
        PreferenceHelper.saveBoolean(app, "TODAYS_TASK_CAN_ALER_IN_MORNIG", true);
        PreferenceHelper.saveString(app, "TODAYS_TASK_MORNING_TIME", " " + now[1]);
        PreferenceHelper.saveLong(app, "MORNING_EXCERCISE_CURRENT_START_TIME", System.currentTimeMillis());
        PreferenceHelper.saveLong(app, "MORNING_EXCERCISE_CONTER", 600000);

        // the hub starts the service
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The hub's setup starts TimeService, and the recorded intent is used to build the
        // service.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(TimeService.class.getName(), started.getComponent().getClassName());
        runTimeServiceCheck(started, 4);

        // the foreground note, the goal task, the due today's task and the morning reminder
        assertEquals(4, notifications.size());
        // The goal-task notification must open the hub with the NOTIFICATION flag.
        Notification goal = notification("Call mum");
        assertEquals("Family task overdue", goal.extras.getString(Notification.EXTRA_TITLE));
        Intent open = Shadows.shadowOf(goal.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("NOTIFICATION", open.getStringExtra("FLAG"));
        assertEquals(2, PreferenceHelper.getInt(app, PreferenceHelper.notificationId));
        assertEquals("DUE_TODAYS_TASK_ALERT", Shadows.shadowOf(notification("Today's Task : 1 Task due!").contentIntent)
                .getSavedIntent().getStringExtra("FLAG"));
        assertEquals("TODAYS_TASK_MORNING_ALERT", Shadows.shadowOf(notifications.getNotification(-3).contentIntent)
                .getSavedIntent().getStringExtra("FLAG"));
        assertEquals(MorningAlertService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void timeServiceChecksNothingWhileSignedOut() throws Exception {
        // No user is signed in here, so the due task must raise nothing.
        String[] now = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()).split(" ");
        GoalOperations.saveRow(app, "g43", new JSONObject().put("goal_id", "g43").put("familyTaskList", new JSONArray()
                .put(new JSONObject().put("title", "Call mum").put("date", now[0]).put("time", now[1]).put("status", false)))
                .toString(), "", "2026-01-01 10:00:00", 0);

        // Only the foreground notification is expected.
        runTimeServiceCheck(new Intent(app, TimeService.class), 1);

        assertEquals(1, notifications.size());
        assertNull(notification("Call mum"));
    }

    @Test
    public void temActivityOpensWithItsLayout() {
        Intent intent = new Intent(app, TemActivity.class);
        // The activity must be declared in the manifest to resolve.
        assertTrue(app.getPackageManager().resolveActivity(intent, 0) != null);
        TemActivity tem = Robolectric.buildActivity(TemActivity.class, intent).setup().get();
        ViewGroup content = tem.findViewById(android.R.id.content);
        // The layout the activity sets must have a FrameLayout at its root.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
