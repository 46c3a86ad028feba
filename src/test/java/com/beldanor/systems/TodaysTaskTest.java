/*
 * Robolectric tests that drive the Today's Task feature through the home hub activity, using the
 * ToolsUser helpers to click, let the main looper idle, call the test server and run scheduled
 * jobs, and TestServer.await to poll until asynchronous uploads land. Each test starts a hub under
 * its own user name and then clicks through the welcome, settings, daily routine and statistics
 * screens. It checks which fragment is current, what sits in preferences, what the server returns
 * and which notifications were posted. The helpers welcome, pickTime, type and rowMenu work the
 * screens, dialogs and row menus, while day and dueNow seed stored and uploaded data before a test
 * reads it back. All of them share the application context and the preferences reached through it.
 */
package com.beldanor.systems;

import static com.beldanor.systems.ToolsUser.call;
import static com.beldanor.systems.ToolsUser.click;
import static com.beldanor.systems.ToolsUser.dialogText;
import static com.beldanor.systems.ToolsUser.find;
import static com.beldanor.systems.ToolsUser.home;
import static com.beldanor.systems.ToolsUser.idle;
import static com.beldanor.systems.ToolsUser.runJob;
import static com.beldanor.systems.ToolsUser.text;
import static com.beldanor.systems.ToolsUser.tools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.chart.formatter.TaskItem;
import com.beldanor.systems.congrats.fragments.CongratulationsEveningFragment;
import com.beldanor.systems.congrats.fragments.CongratulationsMorningFragment;
import com.beldanor.systems.congrats.fragments.EveningMoodFragment;
import com.beldanor.systems.congrats.fragments.MorningMoodFragment;
import com.beldanor.systems.congrats.fragments.SetTaskFragment;
import com.beldanor.systems.congrats.fragments.TaskMarkFragment;
import com.beldanor.systems.congrats.fragments.TodaysTaskDescriptionFragment;
import com.beldanor.systems.congrats.fragments.TrendingWordsFragment;
import com.beldanor.systems.congrats.fragments.TtWelcomeFragment;
import com.beldanor.systems.data.tables.TodaysTaskStore;
import com.beldanor.systems.reminderUtility.BootCompletedIntentReceiver;
import com.beldanor.systems.util.PreferenceHelper;
import com.github.mikephil.charting.data.ChartData;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Today's Task: welcome and reminder settings, the daily routine, statistics and reminders. */
@RunWith(RobolectricTestRunner.class)
public class TodaysTaskTest {
    /**
     * Application context from Robolectric, used for every preference read and write, string
     * lookup, record load and notification lookup in these tests.
     */
    final Context context = RuntimeEnvironment.getApplication();

    static HomeActivity welcome(String name) throws Exception {
        // Opens the hub, shows the tools screen and taps the Today's Task tile, so a test starts
        // from the same welcome screen each time.
        HomeActivity home = home(name);
        tools(home);
        click(home, R.id.TodaysTask);
        assertTrue(home.currentFragment instanceof TtWelcomeFragment);
        return home;
    }

    /** Taps the button, sets the time picker to h:m, OK. */
    static void pickTime(HomeActivity home, int button, int h, int m) {
        click(home, button);
        // Keeps the last DialogFragment found among the hub's fragments. If the click opened no
        // dialog, picker stays null and the cast below throws, failing the test.
        DialogFragment picker = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment)
                picker = (DialogFragment) f;
        ((TimePickerDialog) picker.getDialog()).hour(h).minute(m);
        // Confirming with the positive action is what passes the chosen time to the screen. idle()
        // then runs the posted work so callers can read the updated labels and toasts.
        picker.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
    }

    /** Types each entry into the field and taps add. */
    static void type(HomeActivity home, String... entries) {
        // Every entry is typed and added in turn, even when an earlier one raised a validation
        // dialog, so a test can check the dialog left by the last entry.
        for (String e : entries) {
            ((EditText) home.currentFragment.getView().findViewById(R.id.edt1)).setText(e);
            click(home, R.id.TTadd);
        }
    }

    String user() {
        // Reads whatever user id is stored in preferences; reminder(), the statistics calls and
        // day() send it as UserID.
        return PreferenceHelper.getString(context, PreferenceHelper.userId);
    }

    JSONObject reminder() throws Exception {
        // Fetches this user's reminder settings from the server and parses the body as a JSON
        // object.
        return new JSONObject(call("/v1/reminder/get", "UserID=" + user()));
    }

    ShadowNotificationManager notifications() {
        // Shadow of the system notification manager, which lets tests look up posted notifications
        // by id and count them.
        return Shadows.shadowOf((NotificationManager) context.getSystemService(NotificationManager.class));
    }

    String notice(int id) {
        // Text extra of the notification with this id; a missing notification makes this throw
        // rather than return null.
        return notifications().getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The screen the hub opens when the notification is tapped. */
    Fragment opened(int id) {
        // Builds a fresh hub from the intent saved inside the notification's PendingIntent and
        // returns the fragment that hub shows after setup.
        Notification n = notifications().getNotification(id);
        return Robolectric.buildActivity(HomeActivity.class, Shadows.shadowOf(n.contentIntent).getSavedIntent())
                .setup().get().currentFragment;
    }

    /** Opens the row menu of a list entry and taps the shown item at index (Mark as complete; Edit, Delete). */
    static void rowMenu(HomeActivity home, int position, int item) {
        RecyclerView list = home.currentFragment.getView().findViewById(R.id.recyclerView);
        // The list has to be measured and laid out with fixed bounds before it creates view
        // holders; without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // In this row, the view with id delete is the one that opens the row menu.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.delete).performClick();
        // The menu opens in a window of its own, so the newest window view is taken as the menu.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews();
        // Clicks the menu entry at index item inside the popup's ListView.
        find(windows.get(windows.size() - 1), ListView.class).performItemClick(null, item, 0);
        idle();
    }

    static ChartData<?> chart(HomeActivity home, int id) {
        // Casts the view to an MPAndroidChart chart and returns its data; getEntryCount on it
        // totals the entries across all data sets.
        return ((com.github.mikephil.charting.charts.Chart<?>) home.currentFragment.getView().findViewById(id)).getData();
    }

    @Test
    public void settingsSendReminderTimesToTheServer() throws Exception {
        // Each later reminder() call reads the user id stored while this hub was set up.
        HomeActivity home = welcome("tt1");
        click(home, R.id.ttSettingbtn);
        click(home, R.id.ttswitch_btn1);
        click(home, R.id.ttswitch_btn2);
        click(home, R.id.ttswitch_btn3);
        // Picked times show on the screen zero-padded after a leading space, for example 7 and 30
        // become " 07:30".
        pickTime(home, R.id.ttbtn1, 7, 30);
        pickTime(home, R.id.ttbtn2, 21, 5);
        assertEquals(" 07:30", text(home, R.id.tttime1));
        assertEquals(" 21:05", text(home, R.id.tttime2));
        // The upload runs asynchronously, so the test polls until the evening time reaches the
        // server.
        TestServer.await(() -> reminder().optString("EveningTime").equals(" 21:05"));
        JSONObject r = reminder();
        // With flags of 0 or 1, this product is 1 only when the master, morning and evening flags
        // are all set.
        assertEquals(1, r.getInt("IsReminderActive") * r.getInt("IsReminderInMorning") * r.getInt("IsReminderInEvening"));
        // the hub reads them back on its next start
        PreferenceHelper.saveString(context, "TODAYS_TASK_MORNING_TIME", "");
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestServer.await(() -> !PreferenceHelper.getString(context, "TODAYS_TASK_MORNING_TIME").isEmpty());
        assertEquals(" 07:30", PreferenceHelper.getString(context, "TODAYS_TASK_MORNING_TIME"));
        click(home, R.id.ttstart);
        assertTrue(home.currentFragment instanceof TodaysTaskDescriptionFragment);
        // on the next visit the evening alert can still be turned off
        home.onBackPressed();
        idle();
        // After going back, the evening switch is toggled once more; starting again must upload
        // IsReminderInEvening as 0.
        click(home, R.id.ttswitch_btn3);
        click(home, R.id.ttstart);
        TestServer.await(() -> reminder().getInt("IsReminderInEvening") == 0);
    }

    @Test
    public void eveningMayNotPrecedeMorningAndSwitchingOffClearsTimes() throws Exception {
        HomeActivity home = welcome("tt2");
        click(home, R.id.ttSettingbtn);
        click(home, R.id.ttswitch_btn1);
        click(home, R.id.ttswitch_btn2);
        click(home, R.id.ttswitch_btn3);
        pickTime(home, R.id.ttbtn1, 8, 0);
        // 07:59 is earlier than the morning 08:00, so it is rejected with a toast and the evening
        // time stays unsaved.
        pickTime(home, R.id.ttbtn2, 7, 59);
        assertEquals(context.getString(R.string.invalid_evening_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceHelper.getString(context, "TODAYS_TASK_EVENING_TIME"));
        pickTime(home, R.id.ttbtn2, 20, 0);
        // With evening now at 20:00, a morning of 20:01 comes later than the evening, so it is
        // refused and the label keeps 08:00.
        pickTime(home, R.id.ttbtn1, 20, 1);
        assertEquals(context.getString(R.string.invalid_morning_time), ShadowToast.getTextOfLatestToast());
        assertEquals(" 08:00", text(home, R.id.tttime1));
        click(home, R.id.ttswitch_btn1);
        // The concatenation is empty only if the morning preference and the evening label were
        // both cleared when the first switch was turned off.
        assertEquals("", PreferenceHelper.getString(context, "TODAYS_TASK_MORNING_TIME") + text(home, R.id.tttime2));
        click(home, R.id.ttbtn1);
        // optInt falls back to -1, so the wait continues until the server actually holds
        // IsReminderActive as 0.
        TestServer.await(() -> reminder().optInt("IsReminderActive", -1) == 0);
        assertEquals("", reminder().getString("MorningTime"));
        // alerts off: a new visit shows the time rows dim
        home.onBackPressed();
        idle();
        click(home, R.id.ttSettingbtn);
        // The delta is 0, so the row alpha must be exactly 0.3.
        assertEquals(0.3f, home.currentFragment.getView().findViewById(R.id.ttrow5).getAlpha(), 0f);
    }

    @Test
    public void dailyRoutineIsSavedAndUploadedStepByStep() throws Exception {
        HomeActivity home = welcome("tt3");
        click(home, R.id.ttStart);
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof MorningMoodFragment);
        // " Happy " is later read back as "happy", so entries are stored trimmed and lowercased.
        type(home, "calm", " Happy ", "rested");
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof SetTaskFragment);
        type(home, "run", "read", "write");
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof CongratulationsMorningFragment);
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof EveningMoodFragment);
        type(home, "tired", "proud", "content");
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof CongratulationsEveningFragment);
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof TaskMarkFragment);

        // Index 0 of the task row menu is Mark as complete; this marks the second task, read, as
        // done.
        rowMenu(home, 1, 0);
        click(home, R.id.next);

        // Saving before any feedback is picked raises the empty_emotion dialog.
        click(home, R.id.ttsave_goal);
        assertEquals(context.getString(R.string.empty_emotion), dialogText());
        // Tapping ttf5 chooses feedback 5, which the record and the uploaded statistics report.
        click(home, R.id.ttf5);
        ((EditText) home.currentFragment.getView().findViewById(R.id.ttEdit)).setText(" a \"good\" day ");
        click(home, R.id.ttsave_goal);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        assertTrue(home.currentFragment instanceof TrendingWordsFragment);

        // The stored record must reflect every step: the moods, tasks and evening moods are listed
        // in the order they were added.
        DailyTaskRecord today = DailyTaskRecord.loadToday(context);
        assertEquals("happy", today.getMoods().get(1).getText());
        assertEquals("write", today.getTasks().get(2).getText());
        assertTrue(today.getTasks().get(1).isStatus() && !today.getTasks().get(0).isStatus());
        assertEquals("proud", today.getEveningMoods().get(1).getText());
        assertEquals(5, today.getFeedback());
        assertEquals("a \"good\" day", today.getComments()); // a quote in the text keeps the record readable
        // One task was marked, so the server statistics must report completed_tasks as 1 together
        // with feedback 5.
        TestServer.await(() -> call("/v1/daily_tasks/statics", "UserID=" + user()).contains("\"feedback\":5"));
        assertTrue(call("/v1/daily_tasks/statics", "UserID=" + user()).contains("\"completed_tasks\":1"));
        // the statistics open on today's words
        assertEquals(3, chart(home, R.id.ttchart1).getEntryCount());
        assertEquals(3, chart(home, R.id.ttchart2).getEntryCount());
    }

    @Test
    public void moodAndTaskEntriesAreChecked() throws Exception {
        HomeActivity home = welcome("tt4");
        click(home, R.id.todays_list);
        // Opening the task list before any mood has been entered is refused with the
        // mood_not_added dialog.
        assertEquals(context.getString(R.string.mood_not_added), dialogText());
        click(home, R.id.ttStart);
        click(home, R.id.next);
        type(home, "  ");
        assertEquals(context.getString(R.string.empty_mood), dialogText());
        type(home, "very calm");
        assertEquals(context.getString(R.string.single_word), dialogText());
        // "CALM" counts as a duplicate of "calm", so words are compared without regard to case.
        type(home, "calm", "CALM");
        assertEquals(context.getString(R.string.wordalreadyAdded), dialogText());
        click(home, R.id.next);
        // A single mood is not enough to move on; the two_mood dialog appears.
        assertEquals(context.getString(R.string.two_mood), dialogText());
        type(home, "happy", "rested");
        // a word is edited in dialog 6; one of three can't be deleted, one of four can (dialog 5)
        rowMenu(home, 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).setText("Serene");
        ShadowDialog.getLatestDialog().findViewById(R.id.Okay).performClick();
        // With three words, deleting the third is refused with two_mood_delete; only after a
        // fourth is added does deleting "happy" succeed.
        rowMenu(home, 2, 1);
        assertEquals(context.getString(R.string.two_mood_delete), dialogText());
        type(home, "sleepy");
        rowMenu(home, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        // The stored list shows the edit applied in lowercase ("serene"), "happy" removed and
        // "sleepy" appended.
        assertEquals("[{\"text\":\"serene\"}, {\"text\":\"rested\"}, {\"text\":\"sleepy\"}]",
                DailyTaskRecord.loadToday(context).getMoods().toString());
        click(home, R.id.next);
        // " Run" counts as a duplicate of "run" once trimmed and compared without case.
        type(home, "run", " Run");
        assertEquals(context.getString(R.string.dublicate_tsk), dialogText());
        click(home, R.id.next);
        assertEquals(context.getString(R.string.two_task), dialogText());
        // A task time of 00:00 lies in the past for the rest of the day, so it is refused with
        // setFuturTask and the label stays "Set Time".
        pickTime(home, R.id.label4, 0, 0);
        assertEquals(context.getString(R.string.setFuturTask), ShadowToast.getTextOfLatestToast());
        assertEquals("Set Time", text(home, R.id.label4));
        assertEquals(1, DailyTaskRecord.loadToday(context).getTasks().size());
    }

    /** A past day as this user's app stored and uploaded it: morning words, three tasks of which some done, feedback. */
    void day(int daysAgo, String words, int done, int feedback) throws Exception {
        // Builds three tasks t0, t1 and t2, of which the first done are marked 1; for example,
        // done = 2 marks t0 and t1.
        JSONArray tasks = new JSONArray();
        for (int i = 0; i < 3; i++)
            tasks.put(new JSONObject().put("TaskName", "t" + i).put("TaskTime", "").put("TaskStatus", i < done ? 1 : 0));
        JSONObject in = new JSONObject().put("UserID", user())
                .put("DailyTaskDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)))
                .put("DailyMoods", new JSONArray(words.split(" "))).put("DailyTasks", tasks)
                .put("EveningDailyMoods", new JSONArray().put("tired")).put("DailyTaskFeedback", feedback).put("DailyTaskComment", "");
        // The day is sent as URL-encoded JSON in the input form field and also saved to the local
        // store, so the server and the device hold the same data.
        call("/v1/daily_tasks/add", "input=" + URLEncoder.encode(in.toString(), "UTF-8"));
        TodaysTaskStore.saveRow(context, new DailyTaskRecord(context, in, 1));
    }

    @Test
    public void statisticsShowTrendingWordsMoodsAndCorrelation() throws Exception {
        home("tt5");
        day(3, "calm happy", 1, 2);
        day(2, "calm", 2, 4);
        // Across the three days, "calm" occurs 3 times, "happy" twice and "rested" once, while
        // "tired" occurs 3 times in the evenings.
        day(1, "calm happy rested", 3, 6);
        // the next start of the hub fetches the statistics from the server
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.await(() -> !PreferenceHelper.getString(context, "CORRELATION_DATA").isEmpty());
        tools(home);
        click(home, R.id.TodaysTask);
        click(home, R.id.ttStatistics);
        assertEquals(3, chart(home, R.id.ttchart1).getEntryCount());
        // The first entry holds the top count, 3 for "calm" in the morning chart and 3 for "tired"
        // in the evening chart.
        assertEquals(3f, chart(home, R.id.ttchart1).getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertEquals(3f, chart(home, R.id.ttchart2).getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        click(home, R.id.next);
        // The next page has 14 entries; the last holds 6, the feedback from one day ago, and entry
        // 12 of the second chart holds 2, the tasks done two days ago.
        assertEquals(14, chart(home, R.id.ttchart1).getEntryCount());
        assertEquals(6f, chart(home, R.id.ttchart1).getDataSetByIndex(0).getEntryForIndex(13).getY(), 0);
        assertEquals(2f, chart(home, R.id.ttchart2).getDataSetByIndex(0).getEntryForIndex(12).getY(), 0);
        click(home, R.id.next);
        assertEquals(3, chart(home, R.id.chart1).getEntryCount());
        // Feedback 2, 4, 6 against tasks done 1, 2, 3 is exactly linear (feedback = 2 × done), so
        // the coefficient comes out as 1.0.
        assertEquals("Correlation Coefficient 1.0", text(home, R.id.ttLabel2));
        // word totals cached up to today are shown as they are
        PreferenceHelper.saveString(context, "TRENDING_WORD", "[{\"count\":5,\"word\":\"calm\"}]");
        PreferenceHelper.saveString(context, "TRENDING_WORD_EVENING", "[{\"count\":4,\"word\":\"tired\"}]");
        PreferenceHelper.saveString(context, "TRENDING_WORD_LAST_DATE_TRENDING_WORDS",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        tools(home);
        click(home, R.id.TodaysTask);
        click(home, R.id.ttStatistics);
        assertEquals(5f, chart(home, R.id.ttchart1).getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertEquals(4f, chart(home, R.id.ttchart2).getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
    }

    /** Today's tasks: one open and one done due this minute, one without a time; reminders at this minute. */
    void dueNow(boolean remindersOn) throws Exception {
        // If fewer than ten seconds of the minute remain, it waits ten seconds so the minute read
        // below is still current when the job runs.
        if (new Date().getSeconds() > 50)
            Thread.sleep(10000);
        // The time takes the " HH:mm" form with a leading space; tasks store it with ":00" seconds
        // appended.
        String now = " " + new SimpleDateFormat("HH:mm").format(new Date());
        DailyTaskRecord today = DailyTaskRecord.loadToday(context);
        // Only "call" is both open and due this minute; "mail" is done and "read" has no time, so
        // one task counts as due.
        today.getTasks().add(new TaskItem("call", now + ":00", false));
        today.getTasks().add(new TaskItem("mail", now + ":00", true));
        today.getTasks().add(new TaskItem("read", "", false));
        today.uploadDailyTask();
        // One value sets all three switch preferences, under the key spellings used here.
        for (String k : new String[]{"TODAYS_TASK_CAN_ALER", "TODAYS_TASK_CAN_ALER_IN_MORNIG", "TODAYS_TASK_CAN_ALER_IN_EVENING"})
            PreferenceHelper.saveBoolean(context, k, remindersOn);
        PreferenceHelper.saveString(context, "TODAYS_TASK_MORNING_TIME", now);
        PreferenceHelper.saveString(context, "TODAYS_TASK_EVENING_TIME", now);
        // Sending the boot broadcast first, then running TimeJobService once, makes the job check
        // the tasks and reminder times just stored.
        new BootCompletedIntentReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        runJob("TimeJobService");
    }

    @Test
    public void reminderJobAlertsDueTasksAndTheDaysReminders() throws Exception {
        home("tt6");
        dueNow(true);
        // Notification ids in use: -5 for due tasks, -3 for the morning reminder and -4 for the
        // evening reminder.
        assertEquals("Today's Task : 1 Task due!", notice(-5));
        assertEquals(context.getString(R.string.todaystaskMoringAlert), notice(-3));
        assertEquals(context.getString(R.string.todaystaskEveningAlert), notice(-4));
        // Each notification's tap intent opens its own screen: task marking, morning mood or
        // evening mood.
        assertTrue(opened(-5) instanceof TaskMarkFragment);
        assertTrue(opened(-3) instanceof MorningMoodFragment);
        assertTrue(opened(-4) instanceof EveningMoodFragment);
    }

    @Test
    public void remindersNeedTheirSwitchAndASignedInUser() throws Exception {
        home("tt7");
        dueNow(false);
        // With the switches off, the due-task alert is still posted, but the morning reminder is
        // not.
        assertEquals("Today's Task : 1 Task due!", notice(-5));
        assertNull(notifications().getNotification(-3));
        context.getSystemService(NotificationManager.class).cancelAll();
        // With the user id blanked, a further job run posts nothing, which the zero count after
        // cancelAll shows.
        PreferenceHelper.saveString(context, PreferenceHelper.userId, "");
        runJob("TimeJobService");
        assertEquals(0, notifications().size());
    }
}
