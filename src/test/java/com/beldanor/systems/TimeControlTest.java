/*
 * Drives the time-control screens of the hub under Robolectric, tapping views and filling dialogs
 * as a user would, then checks the dashboard pie and the statistics bar charts. Replies from the
 * stub server arrive asynchronously, so after every screen change loaded waits for the single
 * loading dialog to close before any view is read. page lays out the pager so that its child
 * fragments exist before one is picked by its argument. thisWeeksStatistics walks the week picker
 * to the current week, then waits for the chosen chart to be refilled.
 */
package com.beldanor.systems;

import static com.beldanor.systems.StressReducerTest.type;
import static com.beldanor.systems.StressReducerTest.user;
import static com.beldanor.systems.GoalUser.click;
import static com.beldanor.systems.GoalUser.homeMenu;
import static com.beldanor.systems.GoalUser.text;
import static com.beldanor.systems.StressTestsTest.app;
import static com.beldanor.systems.StressTestsTest.clickDialog;
import static com.beldanor.systems.ToolsUser.call;
import static com.beldanor.systems.ToolsUser.click;
import static com.beldanor.systems.ToolsUser.dialogText;
import static com.beldanor.systems.ToolsUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeUtils;
import com.beldanor.systems.idealtask.AddIdealTaskDailyContainerFragment;
import com.beldanor.systems.idealtask.AddIdealTimeWeeklyFragment;
import com.beldanor.systems.idealtask.DashboardFragment;
import com.beldanor.systems.idealtask.SetWeekRealFragment;
import com.beldanor.systems.idealtask.WeekOrDailySelectionFragment;
import com.beldanor.systems.idealtask.WeekWorkdayFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

/** Time control: the ideal week (weekly or daily), the real week per day, dashboard, week picker, statistics. */
@RunWith(RobolectricTestRunner.class)
public class TimeControlTest {

    /**
     * Polls until the hub's loading dialog is hidden, then requires the current screen's error
     * layout to be gone, so a failed reply stops the test here rather than at a later, less
     * telling assertion.
     */
    static void loaded(HomeActivity home) throws Exception {
        TestServer.await(() -> !home.loadingDialog.isShowing());
        assertEquals(View.GONE, home.currentFragment.getView().findViewById(R.id.error_layout).getVisibility());
    }

    /**
     * Back to the screen before, which loads again: its reply is awaited, as it hides the one
     * loader that the next screen's load shows too.
     */
    static void back(HomeActivity home) throws Exception {
        home.onBackPressed();
        // idle runs the posted back navigation first; without it the wait below could see the
        // loader still hidden from the previous screen and return before the new load has begun.
        idle();
        loaded(home);
    }

    /** The pie's slices as "label=minutes". */
    static String pie(HomeActivity home) {
        StringBuilder s = new StringBuilder();
        PieChart chart = home.currentFragment.getView().findViewById(R.id.chart1);
        // Only the first data set is read. Each value is cast to int, so a 40-hour slice labelled
        // work reads as work=2400, and the trailing space after the last slice is trimmed at the
        // end.
        for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            PieEntry e = (PieEntry) chart.getData().getDataSetByIndex(0).getEntryForIndex(i);
            s.append(e.getLabel()).append('=').append((int) e.getY()).append(' ');
        }
        return s.toString().trim();
    }

    /** The page of the pager on screen whose argument key has this value. */
    static Fragment page(HomeActivity home, String key, int value) {
        View pager = home.currentFragment.getView().findViewById(R.id.tcPager);
        // Measuring and laying out at a fixed 1000 by 2000 size lets the pager create its pages;
        // without it no page fragment is attached and the loop finds nothing.
        pager.measure(0, 0);
        pager.layout(0, 0, 1000, 2000);
        idle();
        // The default of -1 keeps pages that lack the key from matching a real value. The first
        // matching child fragment wins, and no match fails the test with the key and value in the
        // message.
        for (Fragment f : home.currentFragment.getChildFragmentManager().getFragments())
            if (f.getArguments().getInt(key, -1) == value)
                return f;
        throw new AssertionError("no page " + key + "=" + value);
    }

    /** Duration slider dialog: hours, then OK. */
    static void hours(int h) {
        // Uses whichever dialog was opened last, so the call must come right after the tap that
        // opens the slider.
        Dialog d = ShadowDialog.getLatestDialog();
        ((Slider) d.findViewById(R.id.slider1)).setValue(h, false);
        clickDialog(R.id.Okay);
    }

    /**
     * 40 hours of work and 56 of sleep leave 72 of the week's 168 hours. The pie counts minutes:
     * 56 × 60 = 3360, 40 × 60 = 2400, 72 × 60 = 4320, together 10080, the minutes in a week.
     */
    @Test
    public void weeklyIdealWeekGivesTheDashboardPieAndStatistics() throws Exception {
        HomeActivity home = ToolsUser.home("tcweekly");
        homeMenu(home, app().getString(R.string.timeControl));
        assertTrue(home.currentFragment instanceof WeekOrDailySelectionFragment);
        loaded(home);
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof AddIdealTimeWeeklyFragment);
        loaded(home);
        // Submitting before a title is typed gives the set-task dialog, not a new row.
        click(home, R.id.submitButton);
        assertEquals(app().getString(R.string.set_task_title), dialogText());
        clickDialog(R.id.Okay);
        type(home, R.id.edt1, "Work");
        click(home, R.id.totalHours);
        hours(40);
        click(home, R.id.submitButton);
        type(home, R.id.edt1, "Sleep");
        click(home, R.id.totalHours);
        // 200 hours is more than the 128 still free after work, and the hours field is expected to
        // stay at 00. The following hours(56) again uses the latest dialog, with no new tap on
        // totalHours.
        hours(200);
        assertEquals("00", text(home.currentFragment.getView(), R.id.its_a_h));
        hours(56);
        click(home, R.id.submitButton);
        // 168 − 40 − 56 leaves 72 hours, shown as 72 : 00.
        assertTrue(text(home.currentFragment.getView(), R.id.remaiingHours).endsWith("72 : 00"));
        click(home, R.id.next);
        // The switch to the dashboard happens asynchronously, so it is polled rather than checked
        // once.
        TestServer.await(() -> home.currentFragment instanceof DashboardFragment);
        loaded(home);
        // Typed titles come back lowercase as slice labels, and the unregistered rest of the week
        // is a slice of its own.
        assertEquals("sleep=3360 work=2400 Unregistered Hours=4320", pie(home));
        // the ideal week per day: the weekly totals spread over the days
        click(home, R.id.editIdeal);
        loaded(home);
        // Day 1's page lists two tasks, the two weekly titles entered above.
        assertEquals(2, ((RecyclerView) page(home, "DAY", 1).getView().findViewById(R.id.taskList)).getAdapter().getItemCount());
        back(home);
        click(home, R.id.next);
        BarChart ideal = thisWeeksStatistics(home, R.id.ttchart1);
        // The ideal chart has one bar per task, the first holding sleep's 3360 weekly minutes.
        assertEquals(2, ideal.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(3360f, ideal.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
    }

    /** Statistics: the week picker, this week, then the chart. */
    static BarChart thisWeeksStatistics(HomeActivity home, int chart) throws Exception {
        click(home, R.id.week_info);
        // Converts the week start from yyyy-MM-dd to the dd MMM yyyy text that the picker rows
        // begin with. Both formats use the default locale, and the rows are matched on that text.
        String monday = new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(TimeUtils.getWeekStart()));
        RecyclerView weeks = ShadowDialog.getLatestDialog().findViewById(R.id.weekListRecycler);
        // the picker lists the weeks starting in this month
        if (!TimeUtils.getWeekStart().startsWith(new SimpleDateFormat("yyyy-MM").format(new java.util.Date())))
            clickDialog(R.id.pre_month);
        // The picker has to be stepped back a month when the week began in an earlier month.
        // Layout is needed before view holders exist, and rows that fall outside the laid-out
        // height would have no holder.
        weeks.measure(0, 0);
        weeks.layout(0, 0, 1000, 2000);
        for (int i = 0; i < weeks.getAdapter().getItemCount(); i++) {
            TextView row = weeks.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.week_info);
            // Every row starting with this Monday is clicked; the loop does not stop at the first
            // match.
            if (row.getText().toString().startsWith(monday))
                row.performClick();
        }
        // the picker empties the chart; the reply fills it
        BarChart c = home.currentFragment.getView().findViewById(chart);
        // Polls the first data set, then returns the chart itself so that callers read its values
        // only after the wait.
        TestServer.await(() -> c.getData().getDataSetByIndex(0).getEntryCount() > 0);
        return c;
    }

    /**
     * Daily ideal week: 8 hours on each of five workdays is 2400 minutes and 10 hours on each of
     * two weekend days is 1200, so 10080 − 3600 leaves 6480 unregistered.
     */
    @Test
    public void dailyIdealWeekAndTheRealWeekPerDay() throws Exception {
        HomeActivity home = ToolsUser.home("tcdaily");
        ToolsUser.tools(home);
        click(home, R.id.timeControl);
        loaded(home);
        click(home, R.id.next);
        loaded(home);
        // Before any ideal week is entered, the dashboard already shows a Sleeping slice of 2520
        // minutes, which is 42 hours. The pie text doubles as the failure message.
        assertTrue(pie(home), pie(home).startsWith("Sleeping=2520"));

        homeMenu(home, app().getString(R.string.timeControl));
        loaded(home);
        click(home, R.id.daily);
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof WeekWorkdayFragment);
        loaded(home);
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof AddIdealTaskDailyContainerFragment);
        loaded(home);
        click(home, R.id.next);
        // Going on with no workday task yields this dialog.
        assertEquals(app().getString(R.string.no_task_work_day), dialogText());
        clickDialog(R.id.Okay);
        // Type 1 is treated as the workday page and type 2 as the weekend page, as the titles
        // typed into each show.
        Fragment workday = page(home, "type", 1), weekend = page(home, "type", 2);
        ((EditText) workday.getView().findViewById(R.id.edt1)).setText("Work");
        click(workday.getView(), R.id.its_active_time);
        hours(8);
        click(workday.getView(), R.id.tcsubmit);
        ((EditText) weekend.getView().findViewById(R.id.edt1)).setText("Rest");
        click(weekend.getView(), R.id.its_active_time);
        hours(10);
        click(weekend.getView(), R.id.tcsubmit);
        click(home, R.id.next);
        TestServer.await(() -> home.currentFragment instanceof DashboardFragment);
        loaded(home);
        assertEquals("work=2400 rest=1200 Unregistered Hours=6480", pie(home));
        homeMenu(home, app().getString(R.string.timeControl));
        loaded(home);
        // Reopening time control shows the daily choice still checked; back then returns to the
        // dashboard, which reloads.
        assertTrue(((CheckBox) home.currentFragment.getView().findViewById(R.id.dailyySelection)).isChecked());
        back(home);

        // the real week: Monday's list starts from the ideal titles; a task for all of Monday and Tuesday
        click(home, R.id.setUpTask);
        loaded(home);
        // On the real-week screen, type 1 is the form where a task is entered once and its days
        // are ticked afterwards.
        Fragment all = page(home, "type", 1);
        assertTrue(all instanceof SetWeekRealFragment);
        ((EditText) all.getView().findViewById(R.id.edt1)).setText("Gym");
        click(all.getView(), R.id.its_active_time);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPickerHour)).setValue(1);
        // The hour picker is set to 1, which the server reply below reports as 60 in its hours
        // field.
        clickDialog(R.id.save);
        click(all.getView(), R.id.tcsubmit);
        // tcsubmit opens the days dialog. It is captured before ticking so that both check boxes
        // are set on the same dialog.
        Dialog days = ShadowDialog.getLatestDialog();
        ((CheckBox) days.findViewById(R.id.chk1)).setChecked(true);
        ((CheckBox) days.findViewById(R.id.chk2)).setChecked(true);
        clickDialog(R.id.Okay);
        String week = TimeUtils.getWeekStart();
        // Reads the week straight from the stub server. The JSON is compared as text, so key order
        // and spacing must match exactly, and hours counts minutes: 1 hour is 60 and 30 minutes is
        // 30.
        TestServer.await(() -> call("/v1/tools/time_control_get_data", "user_id=" + user() + "&week_start_date=" + week)
                .contains("{\"title\":\"gym\",\"hours\":60,\"day\":\"TUE\"}"));
        Fragment monday = page(home, "DAY", 1);
        // Monday shows two rows: the ideal work title and the gym task just saved.
        assertEquals(2, ((RecyclerView) monday.getView().findViewById(R.id.taskList)).getAdapter().getItemCount());
        ((EditText) monday.getView().findViewById(R.id.edt1)).setText("Read");
        click(monday.getView(), R.id.its_active_time);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPickerMinute)).setValue(30);
        clickDialog(R.id.save);
        click(monday.getView(), R.id.tcsubmit);
        TestServer.await(() -> call("/v1/tools/time_control_get_data", "user_id=" + user() + "&week_start_date=" + week)
                .contains("{\"title\":\"read\",\"hours\":30,\"day\":\"MON\"}"));
        back(home);
        click(home, R.id.next);
        BarChart actual = thisWeeksStatistics(home, R.id.ttchart2);
        // 120 fits 60 gym minutes on each of the two ticked days.
        assertEquals(120f, actual.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
    }
}
