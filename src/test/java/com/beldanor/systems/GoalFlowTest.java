/*
 * Follows a goal through its whole programme inside HomeActivity: My goals, the goal form pages,
 * the rubber band's pushing and pulling elements, the SMART switches, the goal test presentation
 * and the self-assessment. Some goals are seeded on the test server before sign-in, so the
 * start-up download fills the list. Others are built through the form or read from the current
 * draft via goal(). Each step checks the visible fragment class, the dialog message, or the page
 * name stored on the goal. The stored page name is what decides where an unfinished goal reopens.
 * Server content pages are awaited with TestServer.await before the pager can advance.
 */
package com.beldanor.systems;

import static com.beldanor.systems.GoalUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.PageContentOperations;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.fragment.ConceptFragment;
import com.beldanor.systems.fragment.DashboardFragment;
import com.beldanor.systems.fragment.FinalFormFragment;
import com.beldanor.systems.fragment.SelfAssessmentFragment;
import com.beldanor.systems.fragment.GoalForm2Fragment;
import com.beldanor.systems.fragment.GoalForm3Fragment;
import com.beldanor.systems.fragment.GoalTestFragment;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.fragment.InfoContainerFragment;
import com.beldanor.systems.fragment.ActiveGoalsFragment;
import com.beldanor.systems.fragment.GoalFormFragment;
import com.beldanor.systems.fragment.StartWorkingFragment;

import com.fenchtose.tooltip.Tooltip;
import com.rey.material.widget.Slider;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** The goal programme from My goals through the goal form, the rubber band, the SMART check and the goal test. */
@RunWith(RobolectricTestRunner.class)
public class GoalFlowTest {

    /** The goal downloaded at sign-in is listed; a new goal starts at the road map, and another is refused while it is unfinished. */
    @Test
    public void myGoalsListsGoalsAndStartsANewOne() throws Exception {
        String uid = register("flow8");
        // The goal is seeded on the server at page DONE before sign-in, so only the start-up
        // download can put it in the list.
        addServerGoal(uid, "goal_1_v_2_android_uid_" + uid, "DONE", "Run a marathon", "01/06/2031");
        HomeActivity home = signIn("flow8@example.com");
        assertTrue(home.currentFragment instanceof ActiveGoalsFragment);
        View list = home.currentFragment.getView();
        List<View> rows = rows(list, R.id.recyclerView);
        assertEquals(1, rows.size());
        assertEquals("Run a marathon", text(rows.get(0), R.id.text));
        assertEquals("Due date: 01/06/2031", text(rows.get(0), R.id.date));

        // With only an active goal, the completed filter answers no_completed_goal.
        click(list, R.id.completedBtn);
        assertEquals(home.getString(R.string.no_completed_goal), message());
        dismissDialogs();

        click(list, R.id.addBtn);
        assertEquals(home.getString(R.string.new_goal_alert), message());
        // Confirming creates a draft at page FORM1 and opens the road map, and the draft's id is
        // kept for later.
        click(topDialog().getWindow().getDecorView(), R.id.yes);
        assertTrue(home.currentFragment instanceof StartWorkingFragment);
        String draft = goal().getGoalId();
        assertEquals("FORM1", goal().getPageName());

        homeMenu(home, home.getString(R.string.d_my_Goal));
        list = home.currentFragment.getView();
        click(list, R.id.addBtn);
        // A second add is refused with half_goal_alert while the draft is unfinished.
        assertEquals(home.getString(R.string.half_goal_alert), message());
        dismissDialogs();
        rows = rows(list, R.id.recyclerView);
        assertEquals(2, rows.size());
        // Row order is not fixed, so the draft is whichever row is not the marathon goal.
        View draftRow = text(rows.get(0), R.id.text).equals("Run a marathon") ? rows.get(1) : rows.get(0);
        assertEquals("Goal registration is in progress.", text(draftRow, R.id.text));
        draftRow.performClick();
        idle();
        assertTrue(String.valueOf(home.currentFragment), home.currentFragment instanceof GoalFormFragment);
        // The draft reopens in the goal form with the same id, so no new goal was made.
        assertEquals(draft, goal().getGoalId());
    }

    /** The new-goal gate: once the free period has run out, a new goal is refused with the subscription dialog. */
    @Test
    public void newGoalIsRefusedAfterTheFreePeriod() throws Exception {
        register("flow8b");
        // Backdating registration to 2020 places the user past the free period.
        TestServer.get().setRegistrationDate("flow8b@example.com", "2020-01-01 10:00:00");
        HomeActivity home = signIn("flow8b@example.com");
        homeMenu(home, home.getString(R.string.d_my_Goal));
        click(home.currentFragment.getView(), R.id.addBtn);
        assertEquals(home.getString(R.string.free_period_expired), message());
        // The goal count stays at one, so the refusal created nothing.
        assertEquals(1, GoalOperations.getRows(home).size());
    }

    /** The road map opens the step pages, shows its tooltip once, and leads to the goal form or the concept pages. */
    @Test
    public void roadMapAndConceptPages() throws Exception {
        // isSyncPending is static, so it carries between tests in one process; it is cleared
        // before this sign-in.
        HomeActivity.isSyncPending = false;
        HomeActivity home = signIn("flow9");
        View map = home.currentFragment.getView();
        Tooltip tip = find(map, Tooltip.class);
        click(map, R.id.why);
        assertEquals("WHY", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("FLAG"));
        // The tooltip's own save button, not go_btn, creates the FORM1 goal and opens the form.
        click(tip, R.id.save);
        assertTrue(home.currentFragment instanceof GoalFormFragment);
        assertEquals("FORM1", goal().getPageName());

        homeMenu(home, home.getString(R.string.Tqm));
        map = home.currentFragment.getView();
        // The tooltip does not return on the second visit to the road map.
        assertNull(find(map, Tooltip.class));
        click(map, R.id.go_btn);
        assertTrue(home.currentFragment instanceof ConceptFragment);
        click(home.currentFragment.getView(), R.id.btn1);
        // The concept page's btn1 starts an info page whose FLAG is POSITION.
        assertEquals("POSITION", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("FLAG"));
    }

    /** The goal form: page 1 refuses an empty title, takes the typed title, a reason and a picked date, saves
     * (also to the server) and offers the goal test, whose introduction pages lead through the rubber band,
     * the SMART check, the goal test and the self-assessment to the dashboard. */
    @Test
    public void goalFormSavesAndLeadsToTheGoalTest() throws Exception {
        HomeActivity home = signIn("flow10");
        click(home.currentFragment.getView(), R.id.go_btn);
        View form = home.currentFragment.getView();
        click(form, R.id.save_goal);
        // Saving with an empty title is refused with empty_goal and writes nothing.
        assertEquals(home.getString(R.string.empty_goal), message());
        dismissDialogs();

        type(form, R.id.edt1, "Learn Spanish");
        type(form, R.id.edt2, "Travel in \"Peru\"");
        click(form, R.id.add);
        // The typed reason becomes one row in the list before the goal is saved.
        assertEquals(1, rows(form, R.id.recyclerView).size());
        click(form, R.id.label4);
        pickDate(home.getSupportFragmentManager(), 15, 3, 2031);
        assertEquals("15/03/2031", text(form, R.id.label4));
        click(form, R.id.save_goal);
        // Saving page 1 sets the page name to DONE.
        assertEquals("DONE", goal().getPageName());
        assertEquals("Travel in \"Peru\"", goal().getGoalImportance().getString(0)); // a quote still saves
        final String id = goal().getGoalId();
        // The upload is asynchronous, so the server copy is polled before its GoalString is
        // checked.
        TestServer.await(() -> serverGoal(id) != null);
        assertTrue(serverGoal(id).getString("GoalString").contains("Learn Spanish"));

        click(topDialog().getWindow().getDecorView(), R.id.tv_test_your_goal);
        assertTrue(home.currentFragment instanceof InfoContainerFragment);
        // The introduction pages load from the server, so the test waits for TEST_INTRODUCTION
        // rows before pager_next can move on.
        TestServer.await(() -> PageContentOperations.getRows(home, "TEST_INTRODUCTION") != null);
        click(home.currentFragment.getView(), R.id.pager_next);
        assertTrue(home.currentFragment instanceof GoalForm2Fragment);
        click(home.currentFragment.getView(), R.id.next);
        click(home.currentFragment.getView(), R.id.next);
        // Three taps on next walk the remaining form pages to GoalTestFragment.
        click(home.currentFragment.getView(), R.id.next);
        assertTrue(home.currentFragment instanceof GoalTestFragment);
        click(home.currentFragment.getView(), R.id.next);
        assertTrue(home.currentFragment instanceof SelfAssessmentFragment);
        // Submitting untouched sliders still leads on to the dashboard.
        click(home.currentFragment.getView(), R.id.submit);
        assertTrue(home.currentFragment instanceof DashboardFragment);
        assertEquals("Learn Spanish", text(home.currentFragment.getView(), R.id.goalName));
    }

    /** The goal form's rule: the goal date may not come before a task's date. */
    @Test
    public void goalDateBeforeATaskIsRefused() throws Exception {
        HomeActivity home = openDoneGoal("flow10b");
        GoalModel g = goal();
        g.getFamilyTaskList().put(new JSONObject().put("title", "Join a club").put("date", "20/05/2031").put("time", "").put("status", false));
        g.saveGoal(home);
        click(home.currentFragment.getView(), R.id.more);
        menu("Edit");
        View form = home.currentFragment.getView();
        click(form, R.id.label4);
        pickDate(home.getSupportFragmentManager(), 1, 5, 2031);
        // 01/05/2031 falls before the family task's 20/05/2031, so the pick is refused and the
        // form keeps 01/06/2031.
        assertTrue(message(), message().startsWith("Sorry! One Task/Milestone is scheduled at 20/05/2031."));
        assertEquals("01/06/2031", text(form, R.id.label4));
        dismissDialogs();
        click(form, R.id.label4);
        pickDate(home.getSupportFragmentManager(), 20, 5, 2031);
        // The same day as the task is accepted, so the rule only rejects dates strictly earlier.
        assertEquals("20/05/2031", goal().getGoalDate());
    }

    /** The test presentation's edit buttons lead through the pushing and pulling elements (a blank
     * title adds nothing) and the SMART switches; the presentation shows the balance and the SMART score. */
    @Test
    public void rubberBandSmartCheckAndTestPresentation() throws Exception {
        HomeActivity home = openDoneGoal("flow11");
        click(home.currentFragment.getView(), R.id.more);
        menu(home.getString(R.string.Test_presentation));
        assertTrue(home.currentFragment instanceof GoalTestFragment);
        click(home.currentFragment.getView(), R.id.edit1);
        View push = home.currentFragment.getView();
        click(push, R.id.submit);
        // Submitting a blank title adds no pushing element.
        assertEquals(0, goal().getPushingElements().length());
        type(push, R.id.edt, "Fear of failing");
        ((Slider) push.findViewById(R.id.slider)).setValue(3, false);
        click(push, R.id.submit);
        assertEquals("Fear of failing", goal().getPushingElements().getJSONObject(0).getString("title"));
        click(push, R.id.next);
        View pull = home.currentFragment.getView();
        assertTrue(home.currentFragment instanceof GoalForm3Fragment);
        type(pull, R.id.edt, "Speak with my family");
        ((Slider) pull.findViewById(R.id.slider)).setValue(7, false);
        click(pull, R.id.submit);
        click(pull, R.id.next);

        View test = home.currentFragment.getView();
        assertEquals("9", text(test, R.id.txt1_pos));
        assertEquals("-9", text(test, R.id.txt1_neg));
        assertEquals("3", text(test, R.id.count1));
        assertEquals("7", text(test, R.id.count2));
        // The expected weight evaluates to 75 in integer arithmetic: 11 * 4 / 2 = 22, plus 50,
        // plus 3.
        assertEquals(11 * 4 / 2 + 50 + 3, weight(test, R.id.txt1Container1), 0);
        assertEquals(View.VISIBLE, test.findViewById(R.id.txt1_min2).getVisibility()); // no SMART check passed yet

        click(test, R.id.edit2);
        View smart = home.currentFragment.getView();
        // switch_btn1, switch_btn2 and switch_btn14 turn on specific, measurable and recorded,
        // while legal stays off.
        for (int id : new int[]{R.id.switch_btn1, R.id.switch_btn2, R.id.switch_btn14})
            click(smart, id);
        assertTrue(goal().isSpecific() && goal().isMeasurable() && goal().isRecorded() && !goal().isLegal());
        click(smart, R.id.btn11);
        // The info button btn11 opens the LEGAL page.
        assertEquals("LEGAL", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("FLAG"));
        click(smart, R.id.next);
        // 3 of 14 checks pass: score 3 - 11 = -8, shown at weight -8 + 14 + 1
        assertEquals(7, weight(home.currentFragment.getView(), R.id.txt1Container2), 0);
        click(home.currentFragment.getView(), R.id.edit3);
        // When reached from the presentation, that screen hides its test_goal button.
        assertEquals(View.GONE, home.currentFragment.getView().findViewById(R.id.test_goal).getVisibility());
        home.onBackPressed();
        idle();
        test = home.currentFragment.getView();
        // Deleting a pushing element needs both the menu choice and the yes in the confirmation
        // dialog.
        click(rows(test, R.id.recyclerView1).get(0), R.id.delete);
        menu("Delete");
        click(topDialog().getWindow().getDecorView(), R.id.yes);
        click(rows(test, R.id.recyclerView2).get(0), R.id.delete);
        menu("Edit");
        // An element is edited in a dialog whose msg field replaces the title.
        type(topDialog().getWindow().getDecorView(), R.id.msg, "Speak with my kids");
        click(topDialog().getWindow().getDecorView(), R.id.Okay);
        assertEquals(0, goal().getPushingElements().length());
        assertEquals("Speak with my kids", goal().getPullingElements().getJSONObject(0).getString("title"));
        // With no pushing elements left, txt1_neg reads NA and the item count reads 0 Items.
        assertEquals("NA", text(test, R.id.txt1_neg));
        assertEquals("0 Items", text(test, R.id.itemcount1));
        click(test, R.id.dash_board_btn); // after the edit round trip, to the dashboard
        assertTrue(home.currentFragment instanceof DashboardFragment);
    }

    /** An unfinished goal reopens at its page: the final congratulations page finishes it; one at the
     * self-assessment introduction goes through the self-assessment and the congratulations page to DONE. */
    @Test
    public void unfinishedGoalsReopenAtTheirPagesAndReachDone() throws Exception {
        String uid = register("flow14");
        addServerGoal(uid, "goal_3_v_2_android_uid_" + uid, "CONGRATULATIONS", "Swim 5 km", "01/06/2031");
        addServerGoal(uid, "goal_4_v_2_android_uid_" + uid, "SELF_ASSESSMENT_INTRO", "Sleep 8 hours", "01/06/2031");
        HomeActivity home = signIn("flow14@example.com");
        List<View> rows = rows(home.currentFragment.getView(), R.id.recyclerView);
        // Only one of the two seeded goals is listed at first; after it reaches DONE, the list
        // shows both.
        assertEquals(1, rows.size());
        rows.get(0).performClick();
        idle();
        assertTrue(home.currentFragment instanceof FinalFormFragment);
        click(home.currentFragment.getView(), R.id.go_btn);
        assertTrue(home.currentFragment instanceof ActiveGoalsFragment);
        // The finished state is checked in the stored DATA JSON, not only on screen.
        assertEquals("DONE", new JSONObject(GoalOperations.getRow(home, "goal_3_v_2_android_uid_" + uid).getString("DATA")).getString("page_name"));

        rows = rows(home.currentFragment.getView(), R.id.recyclerView);
        assertEquals(2, rows.size());
        (text(rows.get(0), R.id.text).equals("Swim 5 km") ? rows.get(1) : rows.get(0)).performClick();
        idle();
        assertTrue(home.currentFragment instanceof InfoContainerFragment);
        assertEquals(home.getString(R.string.SelfAssesmentIntro), text(home.findViewById(R.id.home_title), R.id.home_title));
        // The self-assessment introduction loads from the server before pager_next can advance.
        TestServer.await(() -> PageContentOperations.getRows(home, "SELF_ASSESSMENT") != null);
        click(home.currentFragment.getView(), R.id.pager_next);
        assertTrue(home.currentFragment instanceof SelfAssessmentFragment);
        // Entering the self-assessment stores page EVALUATION, so the goal would reopen here.
        assertEquals("EVALUATION", goal().getPageName());
        click(home.currentFragment.getView(), R.id.submit);
        assertEquals(home.getString(R.string.Congratulations), text(home.findViewById(R.id.home_title), R.id.home_title));
        TestServer.await(() -> PageContentOperations.getRows(home, "CONGRATULATION_PAGE") != null);
        click(home.currentFragment.getView(), R.id.pager_next);
        assertTrue(home.currentFragment instanceof ActiveGoalsFragment);
        // Submitting and passing the congratulations page brings the second goal to DONE as well.
        assertEquals("DONE", goal().getPageName());
    }

    static float weight(View root, int id) {
        // Throws ClassCastException if the view's layout params are not LinearLayout's.
        return ((LinearLayout.LayoutParams) root.findViewById(id).getLayoutParams()).weight;
    }
}
