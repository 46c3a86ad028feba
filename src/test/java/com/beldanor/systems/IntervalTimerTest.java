/*
 * Robolectric tests of the interval timer. Each test signs in a fresh account through
 * ToolsUser.home under its own name, opens the tools screen and drives the description, settings
 * and session fragments with clicks that drain the looper. The background job is run on demand
 * through runJob with TAG. To simulate elapsed time without waiting, tests move the stored start
 * time back. The checks cover preferences, JobManager's requests for the tag, the text of the
 * posted notice and which fragment is current.
 */
package com.beldanor.systems;

import static com.beldanor.systems.ToolsUser.click;
import static com.beldanor.systems.ToolsUser.dialogText;
import static com.beldanor.systems.ToolsUser.find;
import static com.beldanor.systems.ToolsUser.home;
import static com.beldanor.systems.ToolsUser.idle;
import static com.beldanor.systems.ToolsUser.runJob;
import static com.beldanor.systems.ToolsUser.text;
import static com.beldanor.systems.ToolsUser.tools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.ToolsFragment;
import com.beldanor.systems.intervaltimer.IntervalDescriptionFragment;
import com.beldanor.systems.intervaltimer.IntervalSessionFragment;
import com.beldanor.systems.intervaltimer.IntervalTimerSettingsFragment;
import com.beldanor.systems.util.PreferenceHelper;
import com.evernote.android.job.JobManager;
import com.ikovac.timepickerwithseconds.TimePicker;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The interval timer: tools menu → guide, settings, session and its background job. */
@RunWith(RobolectricTestRunner.class)
public class IntervalTimerTest {
    /**
     * The tag that JobManager's requests are looked up by and that runJob runs; an empty request
     * list means no job is scheduled.
     */
    static final String TAG = "IntervalTimerJobService";
    final Context context = RuntimeEnvironment.getApplication();

    /** Taps a time row, types h:m:s into the picker, OK. */
    static void setTime(HomeActivity home, int row, int h, int m, int s) {
        // The picker's first three children are read as the hour, minute and second NumberPickers;
        // their values are set directly, and the positive button then applies them to the row.
        click(home, row);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(d.getWindow().getDecorView(), TimePicker.class);
        ((NumberPicker) picker.getChildAt(0)).setValue(h);
        ((NumberPicker) picker.getChildAt(1)).setValue(m);
        ((NumberPicker) picker.getChildAt(2)).setValue(s);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Goes from the hub through tools and the interval timer's description to its settings screen,
     * leaving every setting at its default.
     */
    static HomeActivity settings(String name) throws Exception {
        HomeActivity home = home(name);
        tools(home);
        click(home, R.id.intervalTimmer);
        click(home, R.id.itd_go);
        return home;
    }

    /** Starts the session and lets the 3-2-1 countdown run out. */
    static void start(HomeActivity home) {
        click(home, R.id.itg_start);
        // Moves the paused looper's clock 4 seconds, past the 3-2-1 countdown, after which the
        // start button must read Stop.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Stop", text(home, R.id.itg_start));
    }

    Notification alert() {
        // Reads the notice the job posts under id -2; it is null if none has been posted, and
        // alertText then throws.
        return Shadows.shadowOf((NotificationManager) context.getSystemService(NotificationManager.class)).getNotification(-2);
    }

    String alertText() {
        return alert().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void timerRunsFromToolsThroughSettingsSessionAndJob() throws Exception {
        HomeActivity home = home("it1");
        tools(home);
        click(home, R.id.intervalTimmer);
        click(home, R.id.itd_guid);
        assertEquals("GUIDE", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("FLAG"));
        click(home, R.id.itd_go);
        setTime(home, R.id.its_active_time, 0, 0, 20);
        setTime(home, R.id.its_pause_time, 0, 0, 10);
        ((Slider) home.currentFragment.getView().findViewById(R.id.its_slider)).setValue(3, false);
        // Turns on the alarm option, which is checked below through intervalTimerAlarm.
        click(home, R.id.switch_btn2);
        click(home, R.id.submit);

        assertTrue(home.currentFragment instanceof IntervalSessionFragment);
        // 20 s active plus 10 s pause gives 30 s, stored as 30000 ms.
        assertEquals(30000, PreferenceHelper.getLong(context, PreferenceHelper.intervalTimerTotalTime));
        assertTrue(PreferenceHelper.getBoolean(context, PreferenceHelper.intervalTimerAlarm));
        assertEquals("00:00:20", text(home, R.id.activeTime));
        assertEquals("1/3", text(home, R.id.sessionCount));
        start(home);
        // Starting the session must have scheduled at least one job under TAG.
        assertFalse(JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty());

        // the job posts the running notice and tells the screen
        runJob(TAG);
        assertEquals("Active Time: Session 1/3.", alertText());
        assertEquals("Active Time", text(home, R.id.sessionstatus));
        // Builds a hub from the notice's saved content intent, showing that tapping the notice
        // reopens the running session.
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class,
                Shadows.shadowOf(alert().contentIntent).getSavedIntent()).setup().get();
        assertTrue(opened.currentFragment instanceof IntervalSessionFragment);

        // The pause button toggles between Resume and Pause on each click.
        click(home, R.id.itg_pause);
        assertEquals("Resume", text(home, R.id.itg_pause));
        click(home, R.id.itg_pause);
        assertEquals("Pause", text(home, R.id.itg_pause));

        // while running, the settings continue the run and refuse new times
        click(home, R.id.itg_sttings);
        // While a run is on, submitting continues it, and tapping a time row only shows the edit
        // alert instead of the picker.
        assertEquals("Continue", text(home, R.id.submit));
        click(home, R.id.its_active_time);
        assertEquals(context.getString(R.string.interval_timer_edit_alert), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        click(home, R.id.submit);

        // stop asks first (dialog 20), then ends the run and the job
        click(home, R.id.itg_start);
        // Confirming stop returns to the tools screen, clears the set flag, resets the start time
        // to 0 and cancels the job.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        assertTrue(home.currentFragment instanceof ToolsFragment);
        assertFalse(PreferenceHelper.getBoolean(context, PreferenceHelper.intervalTimerIsSet));
        assertEquals(0, PreferenceHelper.getLong(context, PreferenceHelper.intervalTimerStartTime));
        assertTrue(JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty());
        // a new run posts its running notice again
        click(home, R.id.intervalTimmer);
        click(home, R.id.itd_go);
        click(home, R.id.submit);
        start(home);
        runJob(TAG);
        // Only the prefix is checked, leaving open the session total that the settings keep after
        // a stop.
        assertTrue(alertText().startsWith("Active Time: Session 1/"));
    }

    @Test
    public void afterTheFreePeriodOnlyTheTimerOpens() throws Exception {
        // Forty days is 40 × 86,400,000 = 3,456,000,000 ms, more than an int holds, hence the long
        // literal; the formatted time is handed to home for this account.
        String ended = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 40 * 86400000L));
        HomeActivity home = home("it4", ended);
        tools(home);
        // Each of these three tools must show the expired-period alert and leave the tools screen
        // in place.
        for (int id : new int[]{R.id.TodaysTask, R.id.StressTester, R.id.timeControl}) {
            click(home, id);
            assertEquals(context.getString(R.string.free_period_expired), dialogText());
            ShadowDialog.getLatestDialog().dismiss();
            assertTrue(home.currentFragment instanceof ToolsFragment);
        }
        // The interval timer still opens its description screen.
        click(home, R.id.intervalTimmer);
        assertTrue(home.currentFragment instanceof IntervalDescriptionFragment);
    }

    @Test
    public void settingsRefuseActiveTimeUnderTenSecondsAndShortBreaks() throws Exception {
        HomeActivity home = settings("it2");
        // A zero active time is refused with the select-active-time alert.
        setTime(home, R.id.its_active_time, 0, 0, 0);
        click(home, R.id.submit);
        assertEquals(context.getString(R.string.select_active_time), dialogText());
        setTime(home, R.id.its_active_time, 0, 1, 0);
        // A one-minute active time with a 5 s break is refused with the break-time alert, and
        // nothing is stored as set.
        setTime(home, R.id.its_pause_time, 0, 0, 5);
        click(home, R.id.submit);
        assertEquals(context.getString(R.string.select_break_time), dialogText());
        assertTrue(home.currentFragment instanceof IntervalTimerSettingsFragment);
        assertFalse(PreferenceHelper.getBoolean(context, PreferenceHelper.intervalTimerIsSet));
        // no break at all is allowed
        setTime(home, R.id.its_pause_time, 0, 0, 0);
        click(home, R.id.submit);
        assertTrue(home.currentFragment instanceof IntervalSessionFragment);
        // 60 s active plus no break gives 60000 ms.
        assertEquals(60000, PreferenceHelper.getLong(context, PreferenceHelper.intervalTimerTotalTime));
    }

    @Test
    public void jobAlertsBreakAndEndOfRun() throws Exception {
        // No times are set, so the run uses the settings' defaults, which the comments below take
        // as 25 minutes active plus a 5-minute break.
        HomeActivity home = settings("it3");
        click(home, R.id.switch_btn2);
        click(home, R.id.submit);
        start(home);
        runJob(TAG);
        long started = PreferenceHelper.getLong(context, PreferenceHelper.intervalTimerStartTime);
        // 26 of the 25 + 5 minutes have passed: the break has begun
        PreferenceHelper.saveLong(context, PreferenceHelper.intervalTimerStartTime, started - 26 * 60000);
        runJob(TAG);
        assertEquals("Session 1, Break Time started.", alertText());
        assertEquals("Break Time", text(home, R.id.sessionstatus));
        // the run is over: the job says so, stops itself and the screen shows the end
        PreferenceHelper.saveLong(context, PreferenceHelper.intervalTimerStartTime, started - 31 * 60000);
        runJob(TAG);
        assertEquals("All session completed.", alertText());
        assertTrue(JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty());
        assertEquals(View.VISIBLE, home.currentFragment.getView().findViewById(R.id.sessioncomplete).getVisibility());
        // Completion leaves the start time at -1, whereas a stop leaves it at 0.
        assertEquals(-1, PreferenceHelper.getLong(context, PreferenceHelper.intervalTimerStartTime));
        // The go button on the completion view returns to the description and clears the set flag.
        click(home, R.id.itg_go_btn);
        assertTrue(home.currentFragment instanceof IntervalDescriptionFragment);
        assertFalse(PreferenceHelper.getBoolean(context, PreferenceHelper.intervalTimerIsSet));
    }
}
