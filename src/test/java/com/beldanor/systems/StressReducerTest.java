/*
 * Exercises the stress reducer branch of the tools: the morning exercise timer and its scheduled
 * alert, the evening balance word lists with their reflection entry, and the stressed-out records.
 * It checks screens, preferences, jobs, notifications and the stub server's copy of the data.
 * reducer() reaches the menu through StressTestsTest.toolPicker, and row, rowMenu and type act on
 * the current fragment's views, so each must be called while the expected fragment is showing. Two
 * tests push data to the server, then plant an older local copy and check that the server's newer
 * copy wins when the screen syncs.
 */
package com.beldanor.systems;

import static com.beldanor.systems.StressTestsTest.app;
import static com.beldanor.systems.GoalUser.menu;
import static com.beldanor.systems.GoalUser.text;
import static com.beldanor.systems.StressTestsTest.clickDialog;
import static com.beldanor.systems.ToolsUser.call;
import static com.beldanor.systems.ToolsUser.click;
import static com.beldanor.systems.ToolsUser.dialogText;
import static com.beldanor.systems.ToolsUser.find;
import static com.beldanor.systems.ToolsUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.ReflectionToolDataOperations;
import com.beldanor.systems.data.tables.StressedOutStore;
import com.beldanor.systems.reflection.word.storage.ReflectionWordStorage;
import com.beldanor.systems.reflection.intro.ReflectionIntroFragment;
import com.beldanor.systems.screens.tools.stress.reducer.ExerciseInfoFragment;
import com.beldanor.systems.screens.tools.stress.reducer.MorningExerciseFragment;
import com.beldanor.systems.stress.screen.StressEntryFragment;
import com.beldanor.systems.stress.screen.StressListFragment;
import com.beldanor.systems.stress.screen.StressManageFragment;
import com.beldanor.systems.stress.screen.StressResultFragment;
import com.beldanor.systems.stress.screen.StressWelcomeFragment;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.wellbeing.exercise.balance.WordListFragment;
import com.evernote.android.job.JobManager;
import com.rey.material.widget.Slider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The stress reducer menu and morning exercise, evening balance and reflection, "stressed out". */
@RunWith(RobolectricTestRunner.class)
public class StressReducerTest {

    /** Tools → stress tester → mood → stress reducer. */
    static HomeActivity reducer(String name) throws Exception {
        // toolPicker leaves the user on the tool picker with mood 3 chosen; ttbtn4 is the
        // reducer's button there.
        HomeActivity home = StressTestsTest.toolPicker(name);
        click(home, R.id.ttbtn4);
        return home;
    }

    static String user() {
        // The server keys stored words by this id, so the await checks below query with it.
        return PreferenceHelper.getString(app(), PreferenceHelper.userId);
    }

    /** Row i of a list on screen. */
    static View row(HomeActivity home, int list, int i) {
        // Looks in the current fragment only, so a list left on a previous screen is never
        // matched.
        RecyclerView r = home.currentFragment.getView().findViewById(list);
        // The list is measured and laid out at 1000×10000 so enough rows are bound;
        // findViewHolderForAdapterPosition returns null for unbound positions, which would surface
        // as a NullPointerException here.
        r.measure(0, 0);
        r.layout(0, 0, 1000, 10000);
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Row i's menu button, then the menu item with this title. */
    static void rowMenu(HomeActivity home, int list, int i, String title) {
        // Each row's menu opens from its R.id.delete view, whatever the chosen title; menu(title)
        // then picks Edit or Delete.
        row(home, list, i).findViewById(R.id.delete).performClick();
        menu(title);
    }

    static void type(HomeActivity home, int id, String text) {
        ((EditText) home.currentFragment.getView().findViewById(id)).setText(text);
    }

    @Test
    public void morningExerciseCountsDownAndItsAlertOpensTheExercise() throws Exception {
        HomeActivity home = reducer("ssmorning");
        // The first screen's next button reads "done"; tapping next, srBtn1 and next again reaches
        // MorningExerciseFragment.
        click(home, R.id.srBtn3);
        assertEquals(app().getString(R.string.done), text(home.currentFragment.getView(), R.id.next));
        click(home, R.id.next);
        click(home, R.id.srBtn1);
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof MorningExerciseFragment);
        click(home, R.id.setterBtn);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup pickers = (ViewGroup) find(picker.getWindow().getDecorView(), NumberPicker.class).getParent();
        ((NumberPicker) pickers.getChildAt(2)).setValue(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1000L, PreferenceHelper.getLong(app(), "MORNING_EXCERCISE_CONTER"));
        assertTrue(text(home.currentFragment.getView(), R.id.txtCount).startsWith("00 : 00 : 0"));

        // Sleeping past the 1000 counter lets the countdown run out before the scheduled job is
        // inspected.
        Thread.sleep(1100);
        // The alert job's start offset equals the counter, so the alert is scheduled for when the
        // countdown ends.
        assertEquals(1000L, JobManager.instance().getAllJobRequestsForTag("MorningAlertJobService").iterator().next().getStartMs());
        // Runs the job directly instead of waiting for the scheduler; its notification is the
        // first one posted in this test.
        ToolsUser.runJob("MorningAlertJobService");
        Notification n = Shadows.shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Morning exercise alert.", n.extras.getString(Notification.EXTRA_TEXT));
        // Running the alert resets the stored start time to 0.
        assertEquals(0L, PreferenceHelper.getLong(app(), "MORNING_EXCERCISE_CURRENT_START_TIME"));
        // The notification's content intent, rebuilt as an activity, must open the exercise
        // information screen.
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        idle();
        assertTrue(opened.currentFragment instanceof ExerciseInfoFragment);
    }

    @Test
    public void balanceListsAreUniqueCappedAndSynced() throws Exception {
        HomeActivity home = reducer("ssbalance");
        click(home, R.id.srBtn2);
        // The reflection button opens the reflection intro; back returns to the reducer's choice
        // so the balance flow can start.
        click(home, R.id.reflection);
        assertTrue(home.currentFragment instanceof ReflectionIntroFragment);
        click(home, R.id.back);
        click(home, R.id.balance);
        click(home, R.id.next);
        // The word lists fill only after the server replies, so the condition waits for the
        // important list's adapter.
        TestServer.await(() -> ((RecyclerView) home.currentFragment.getView().findViewById(R.id.recyclerImp)).getAdapter() != null);
        // no words yet
        click(home, R.id.important);
        // Opening the important list with no words shows a notice instead.
        assertEquals(app().getString(R.string.no_balance_data), dialogText());
        clickDialog(R.id.Okay);
        type(home, R.id.edtImp, "Family");
        click(home, R.id.impAdd);
        // "family " differs from "Family" only in case and a trailing space, yet is refused as an
        // existing item.
        type(home, R.id.edtImp, "family ");
        click(home, R.id.impAdd);
        assertEquals(app().getString(R.string.item_exist), ShadowToast.getTextOfLatestToast());
        type(home, R.id.edtWorries, "Money");
        click(home, R.id.wprriesAdd);
        type(home, R.id.edtWorries, "Rent");
        click(home, R.id.wprriesAdd);
        // edit "Money" to "Debts", delete "Rent"
        rowMenu(home, R.id.recyclerWorries, 0, "Edit");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).setText("Debts");
        clickDialog(R.id.Okay);
        rowMenu(home, R.id.recyclerWorries, 1, "Delete");
        clickDialog(R.id.yes);
        // The expected JSON is matched as one substring, so key order and array order in the
        // server's reply matter.
        TestServer.await(() -> call("/v1/api/get_balance_tool_words", "user_id=" + user())
                .contains("\"important\":[\"Family\"],\"worry\":[\"Debts\"]"));
        // Adds word1 to word14, which with Family makes 15 important words; "one more" would be
        // the 16th and is refused with the maximum notice.
        for (int i = 1; i < 15; i++) {
            type(home, R.id.edtImp, "word" + i);
            click(home, R.id.impAdd);
        }
        type(home, R.id.edtImp, "one more");
        click(home, R.id.impAdd);
        assertEquals(app().getString(R.string.max_element_reflection), dialogText());
        clickDialog(R.id.Okay);

        click(home, R.id.worries);
        // The worries button opens WordListFragment, whose first row must show the edited Debts.
        assertTrue(home.currentFragment instanceof WordListFragment);
        assertEquals("Debts", ((TextView) row(home, R.id.refRecyclerView, 0).findViewById(R.id.text)).getText().toString());
        // back on the lists: reloaded and merged with the server's copy
        home.onBackPressed();
        idle();
        // After going back the lists are reloaded and merged with the server's copy, so the
        // important list again holds 15 items.
        TestServer.await(() -> {
            RecyclerView.Adapter<?> important = ((RecyclerView) home.currentFragment.getView().findViewById(R.id.recyclerImp)).getAdapter();
            return important != null && important.getItemCount() == 15;
        });
        // a local copy from yesterday loses to the server's newer one
        ReflectionToolDataOperations.saveRow(app(), new JSONObject("{important:[],worry:[]}"), new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() - 86400000L)) + " 23:59:59");
        click(home, R.id.worries);
        home.onBackPressed();
        TestServer.await(() -> ReflectionWordStorage.loadImportantWords(app()).size() == 15);
    }

    @Test
    public void stressedOutRecordsAreListedEditedAndDeleted() throws Exception {
        HomeActivity home = reducer("ssout");
        click(home, R.id.srBtn4);
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof StressEntryFragment);
        // Adding with both fields empty shows the first field's hint as a notice.
        click(home, R.id.add);
        assertEquals(app().getString(R.string.so_label1_hint1), dialogText());
        clickDialog(R.id.Okay);
        type(home, R.id.edt1, "Deadline");
        type(home, R.id.edt2, "Plan the week");
        ((Slider) home.currentFragment.getView().findViewById(R.id.slider)).setValue(4, false);
        click(home, R.id.add);
        assertEquals(app().getString(R.string.so_item_success), dialogText());
        clickDialog(R.id.Okay);
        // "deadline" matches the earlier "Deadline" apart from case, so it is refused as an
        // existing item.
        type(home, R.id.edt1, "deadline");
        type(home, R.id.edt2, "Again");
        click(home, R.id.add);
        assertEquals(app().getString(R.string.item_exist), ShadowToast.getTextOfLatestToast());
        type(home, R.id.edt1, "Noise");
        type(home, R.id.edt2, "Ear plugs");
        click(home, R.id.add);
        clickDialog(R.id.Okay);
        // The condition waits until the last added record, Noise with Ear plugs, is on the server.
        TestServer.await(() -> call("/v1/api/get_stressed_out_words", "user_id=" + user()).contains("Ear plugs"));

        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof StressListFragment);
        // Row 0 holds the first record, Deadline, and its one text line must carry cause, remedy
        // and stress level.
        String first = ((TextView) row(home, R.id.refRecyclerView, 0).findViewById(R.id.text)).getText().toString();
        assertTrue(first, first.contains("Deadline") && first.contains("Plan the week") && first.contains("Stress level : 4"));
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof StressResultFragment);
        click(home, R.id.next);
        assertTrue(home.currentFragment instanceof StressManageFragment);
        // On the manage screen row 1 is Noise; Edit fills the entry fields, and update returns to
        // this screen.
        rowMenu(home, R.id.refRecyclerView, 1, "Edit");
        assertEquals("Noise", ((EditText) home.currentFragment.getView().findViewById(R.id.edt1)).getText().toString());
        type(home, R.id.edt2, "Move desk");
        click(home, R.id.update);
        assertTrue(home.currentFragment instanceof StressManageFragment);
        // Row 0 is Deadline; after deleting it the server must hold Move desk and no Deadline,
        // leaving one row.
        rowMenu(home, R.id.refRecyclerView, 0, "Delete");
        clickDialog(R.id.yes);
        TestServer.await(() -> {
            String words = call("/v1/api/get_stressed_out_words", "user_id=" + user());
            return words.contains("Move desk") && !words.contains("Deadline");
        });
        assertEquals(1, ((RecyclerView) home.currentFragment.getView().findViewById(R.id.refRecyclerView)).getAdapter().getItemCount());
        // a local copy a minute older than the server's loses, also in the afternoon
        StressedOutStore.saveRow(app(), new JSONArray(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000)));
        // Showing the welcome screen triggers a sync; the local row must then hold the server's
        // Move desk record instead of the planted empty array.
        home.showFragment(StressWelcomeFragment.newInstance(3));
        TestServer.await(() -> StressedOutStore.getRow(app()).getString("DATA").contains("Move desk"));
    }
}
