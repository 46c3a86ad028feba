/*
 * Covers the stress tester: choosing a mood, picking a test, answering the Yes/No and statement
 * questionnaires, timing a session, and reading the 14-day statistics charts. Its static helpers
 * (app, clickDialog, toolPicker, lastBar, loadedList) are reused by StressReducerTest. toolPicker
 * always picks mood 3, so results and later screens carry feeling 3. Lists get a tall layout so
 * every row's view holder exists before it is clicked, and the server's copy of each score is
 * checked through ToolsUser.call.
 */
package com.beldanor.systems;

import static com.beldanor.systems.GoalUser.text;
import static com.beldanor.systems.ToolsUser.call;
import static com.beldanor.systems.ToolsUser.click;
import static com.beldanor.systems.ToolsUser.dialogText;
import static com.beldanor.systems.ToolsUser.home;
import static com.beldanor.systems.ToolsUser.idle;
import static com.beldanor.systems.ToolsUser.tools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.yesno.YesNoResultFragment;
import com.beldanor.systems.yesno.YesNoStatisticsFragment;
import com.beldanor.systems.yesno.YesNoTestFragment;
import com.beldanor.systems.chart.marker.FeelingSync;
import com.beldanor.systems.statement.StatementResultFragment;
import com.beldanor.systems.stresstest.StressTestSelectFragment;
import com.beldanor.systems.timetest.TimeResultFragment;
import com.beldanor.systems.yesno.YesNoWelcomeFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The stress tester: mood and tool pick, the Yes/No, statement and time tests (tools → stress tester). */
@RunWith(RobolectricTestRunner.class)
public class StressTestsTest {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void clickDialog(int id) {
        // Acts on the most recent dialog only, so a test must click it before another dialog
        // opens; idle then runs the work the click posted.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Tools → stress tester → mood 3 → the tool picker. */
    static HomeActivity toolPicker(String name) throws Exception {
        HomeActivity home = home(name);
        tools(home);
        click(home, R.id.StressTester);
        // ttf3 picks mood 3; later assertions expect a feeling of 3 in FEELING and in the stored
        // history.
        click(home, R.id.ttf3);
        click(home, R.id.bottomTabBtn);
        return home;
    }

    @Test
    public void yesNoTestGivesThreeScoresAndStatistics() throws Exception {
        HomeActivity home = toolPicker("ssyn");
        click(home, R.id.ttbtn1);
        click(home, R.id.next);
        RecyclerView list = loadedList(home);
        // 25 questions are loaded; positions 0 and 1 are questions 1 and 2.
        assertEquals(25, list.getAdapter().getItemCount());
        // "no" to questions 1 (work) and 2 (not work); the rest stay "yes"
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ynadapterswitch_btn1).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ynadapterswitch_btn1).performClick();
        click(home, R.id.next);
        clickDialog(R.id.yes);
        assertTrue(home.currentFragment instanceof YesNoResultFragment);
        View result = home.currentFragment.getView();
        // The three labels are total, work and not work; 21 plus 27 gives the total of 48.
        assertTrue(text(result, R.id.st_yn_label1).endsWith("48"));
        assertTrue(text(result, R.id.st_yn_label2).endsWith("21"));
        assertTrue(text(result, R.id.st_yn_label3).endsWith("27"));
        String user = StressReducerTest.user();
        // The server's work score for today must carry the same total once the upload has run.
        TestServer.await(() -> call("/v1/api/calculate_work_score", "UserID=" + user + "&FromDate="
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date())).contains("\"total_score\":48"));

        click(home, R.id.st_tt_statistics);
        assertTrue(home.currentFragment instanceof YesNoStatisticsFragment);
        // The first statistics page shows the total, 48, and the mood, 3, as today's bars; next
        // pages show 21 and then 27.
        assertEquals(48f, lastBar(home, R.id.ttchart1), 0f);
        assertEquals(3f, lastBar(home, R.id.ttchart2), 0f);
        click(home, R.id.next);
        assertEquals(21f, lastBar(home, R.id.ttchart1), 0f);
        click(home, R.id.next);
        assertEquals(27f, lastBar(home, R.id.ttchart1), 0f);
        // Three back presses leave the three statistics pages and return to the result, where the
        // next-test button is.
        for (int page = 0; page < 3; page++) {
            home.onBackPressed();
            idle();
        }
        click(home, R.id.st_tt_next_test);
        assertEquals(3, ((StressTestSelectFragment) home.currentFragment).getArguments().getInt("FEELING"));
    }

    /** Today's bar of a 14-day chart on the screen shown. */
    static float lastBar(HomeActivity home, int chart) {
        BarChart c = home.currentFragment.getView().findViewById(chart);
        // Asserts the 14-entry shape first, so index 13, today, exists before it is read.
        assertEquals(14, c.getData().getDataSetByIndex(0).getEntryCount());
        return c.getData().getDataSetByIndex(0).getEntryForIndex(13).getY();
    }

    static RecyclerView loadedList(HomeActivity home) throws Exception {
        RecyclerView list = home.currentFragment.getView().findViewById(R.id.yntrecyclerView);
        // The adapter is set only after the questions arrive, so the condition waits for it.
        TestServer.await(() -> list.getAdapter() != null);
        list.measure(0, 0);
        // A 100000-pixel-high layout binds all 25 rows; otherwise findViewHolderForAdapterPosition
        // would return null for rows off screen.
        list.layout(0, 0, 1000, 100000);
        return list;
    }

    @Test
    public void statementTestGradesAnswers() throws Exception {
        HomeActivity home = toolPicker("ssst");
        click(home, R.id.ttbtn2);
        click(home, R.id.next);
        RecyclerView list = loadedList(home);
        assertEquals(25, list.getAdapter().getItemCount());
        // statement 1 (not work) graded 1, statement 7 (work) graded 3, the rest stay 7
        ((Slider) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.slider)).setValue(1, false);
        ((Slider) list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.slider)).setValue(3, false);
        click(home, R.id.next);
        clickDialog(R.id.yes);
        assertTrue(home.currentFragment instanceof StatementResultFragment);
        View result = home.currentFragment.getView();
        // 165 equals 23 statements left at 7 plus the grades 1 and 3, and 73 plus 92 gives the
        // same total.
        assertTrue(text(result, R.id.st_yn_label1).endsWith("165"));
        assertTrue(text(result, R.id.st_yn_label2).endsWith("73"));
        assertTrue(text(result, R.id.st_yn_label3).endsWith("92"));
        String user = StressReducerTest.user();
        TestServer.await(() -> call("/v1/api/calculate_questionnaire_work_score", "UserID=" + user + "&FromDate="
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date())).contains("\"total_score\":165"));
        click(home, R.id.st_tt_statistics);
        assertEquals(165f, lastBar(home, R.id.ttchart1), 0f);
        // One back press leaves the single statistics page checked here.
        home.onBackPressed();
        idle();
        click(home, R.id.st_tt_next_test);
        assertTrue(home.currentFragment instanceof StressTestSelectFragment);
    }

    @Test
    public void backOnATestAsksBeforeLeavingAndAMoodIsNeeded() throws Exception {
        HomeActivity home = home("ssback");
        tools(home);
        click(home, R.id.StressTester);
        // Continuing with no mood chosen shows the empty-mood notice instead of the tool picker.
        click(home, R.id.bottomTabBtn);
        assertEquals(app().getString(R.string.st_empty_mood), dialogText());
        clickDialog(R.id.Okay);
        // ttf6 picks mood 6, which the welcome screen must still hold after leaving the test.
        click(home, R.id.ttf6);
        click(home, R.id.bottomTabBtn);
        click(home, R.id.ttbtn1);
        click(home, R.id.next);
        loadedList(home);
        // Back on a running test asks first: no keeps the test, yes returns to the welcome screen.
        home.onBackPressed();
        idle();
        clickDialog(R.id.no);
        assertTrue(home.currentFragment instanceof YesNoTestFragment);
        home.onBackPressed();
        idle();
        clickDialog(R.id.yes);
        assertTrue(home.currentFragment instanceof YesNoWelcomeFragment);
        assertEquals(6, ((YesNoWelcomeFragment) home.currentFragment).getFeeling());
    }

    @Test
    public void offlineTheStoredOrBuiltInQuestionsAreUsedAndAllOf25Needed() throws Exception {
        HomeActivity home = toolPicker("ssoff");
        // A null active network makes the app treat itself as offline, so the questions come from
        // stored or built-in data.
        Shadows.shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(home, R.id.ttbtn2);
        click(home, R.id.next);
        RecyclerView list = loadedList(home);
        assertEquals(25, list.getAdapter().getItemCount());
        // With nothing stored, the first row is the first entry of the built-in
        // questionary_statement array, numbered "1. ".
        assertEquals("1. " + app().getResources().getStringArray(R.array.questionary_statement)[0],
                text(list.findViewHolderForAdapterPosition(0).itemView, R.id.text));
        // Two back presses, the first confirmed, return to the tool picker so the Yes/No test can
        // be chosen.
        home.onBackPressed();
        idle();
        clickDialog(R.id.yes);
        home.onBackPressed();
        idle();
        // A stored list with a single question replaces the 25, so only one row loads and
        // submitting it shows the exception message.
        PreferenceHelper.saveString(app(), "YES_NO_STATEMENT", "[{\"question_id\":1,\"question_description\":\"Q\",\"question_type\":1}]");
        click(home, R.id.ttbtn1);
        click(home, R.id.next);
        assertEquals(1, loadedList(home).getAdapter().getItemCount());
        click(home, R.id.next);
        assertEquals(app().getString(R.string.exception_message), dialogText());
    }

    @Test
    public void timeTestKeepsTheLongestTimeOfTheDay() throws Exception {
        HomeActivity home = toolPicker("sstime");
        click(home, R.id.ttbtn3);
        View screen = home.currentFragment.getView();
        // stopped before 6 seconds: refused and reset
        click(home, R.id.st_tt_counter_container);
        click(home, R.id.st_tt_counter_container);
        assertEquals(app().getString(R.string.to_sort_session), ShadowToast.getTextOfLatestToast());
        assertEquals("START", text(screen, R.id.st_tt_start));

        click(home, R.id.st_tt_counter_container);
        // The counter runs in real time, so the condition waits until it shows 0.06 before
        // stopping.
        TestServer.await(() -> text(screen, R.id.st_tt_counter).equals("0.06"));
        click(home, R.id.st_tt_counter_container);
        clickDialog(R.id.Okay);
        assertTrue(home.currentFragment instanceof TimeResultFragment);
        assertTrue(text(home.currentFragment.getView(), R.id.st_ttdummyText).startsWith("Your Time: 0.06"));
        String user = StressReducerTest.user();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The server's history for today must record time 6 with feelings 3, the mood picked in
        // toolPicker.
        TestServer.await(() -> call("/v1/api/get_history", "UserID=" + user + "&SubmitDate=" + today).contains("\"time\":6,\"feelings\":3"));
        // a shorter time the same day is not kept
        FeelingSync.saveFeeling(app(), 4, 5, today);
        click(home, R.id.st_tt_statistics);
        assertEquals(6f, lastBar(home, R.id.ttchart1), 0f);
        assertEquals(3f, lastBar(home, R.id.ttchart2), 0f);
    }
}
