/*
 * Exercises the goal dashboard inside HomeActivity through the GoalUser helpers. Each test begins
 * with a signed-in user who owns a finished goal, or signs in and fills the goal form. It changes
 * the goal through the UI or directly with GoalModel.saveGoal. It then checks three things: the
 * rendered fragment, the local row read through GoalOperations, and the copy held by the test
 * server. home.currentFragment always points at the visible screen, so every assertion re-reads it
 * after a navigation. Server effects are polled with TestServer.await rather than asserted at
 * once, because saves reach the server after the click returns.
 */
package com.beldanor.systems;

import static com.beldanor.systems.GoalUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.fragment.DashboardFragment;
import com.beldanor.systems.fragment.RadarFragment;
import com.beldanor.systems.fragment.SelfAssessmentFragment;
import com.beldanor.systems.fragment.StartWorkingFragment;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.PreferenceHelper;
import com.github.mikephil.charting.charts.RadarChart;
import com.rey.material.widget.Slider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/** The goal dashboard, the self-assessment and the goal's upload and download. */
@RunWith(RobolectricTestRunner.class)
public class GoalDashboardTest {

    /** The self-assessment: the six sliders are saved on the device and on the server, and the dashboard's radar shows them. */
    @Test
    public void selfAssessmentIsSavedAndShownOnTheRadar() throws Exception {
        HomeActivity home = openDoneGoal("dash15");
        click(home.currentFragment.getView(), R.id.chertClick);
        assertTrue(home.currentFragment instanceof SelfAssessmentFragment);
        View form = home.currentFragment.getView();
        // Until a slider moves, the submit button reads Close. It reads Save once the form has
        // seen a change.
        assertEquals(home.getString(R.string.Close), text(form, R.id.submit));
        ((Slider) form.findViewById(R.id.slider1)).setValue(6, false);
        ((Slider) form.findViewById(R.id.slider6)).setValue(3, false);
        assertEquals(home.getString(R.string.Save), text(form, R.id.submit));
        click(form, R.id.submit);

        assertTrue(home.currentFragment instanceof DashboardFragment);
        // The local copy is JSON in preferences: slider1's value 6 appears as
        // personalDevelopmentEvaluation.
        assertTrue(PreferenceHelper.getString(home, "SELF_ASSESSMENT_DATA").contains("\"personalDevelopmentEvaluation\":6"));
        String uid = PreferenceHelper.getString(home, PreferenceHelper.userId);
        // The server copy is polled until healthEvaluation is 3, which is slider6's value.
        TestServer.await(() -> post("/v1/api/get_self_assessment", "UserID=" + uid).getJSONObject("data").getInt("healthEvaluation") == 3);
        RadarChart radar = home.currentFragment.getView().findViewById(R.id.chart1);
        // Radar entries are slider values times ten, and the chart order differs from the slider
        // order. Slider1's 6 becomes entry 0 at 60, and slider6's 3 becomes entry 2 at 30.
        assertEquals(60f, radar.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertEquals(30f, radar.getData().getDataSetByIndex(0).getEntryForIndex(2).getY(), 0);
        GoalModel g = goal(); // a done task added on the area screens, then back to the dashboard
        g.getHealthTaskList().put(new JSONObject().put("title", "Run").put("date", "01/02/2031").put("time", "").put("status", true));
        g.saveGoal(home);
        // Stepping the dashboard back through STARTED and RESUMED replays its resume, so it shows
        // the goal saved just above. One task, done, gives 100%.
        for (Lifecycle.State state : new Lifecycle.State[]{Lifecycle.State.STARTED, Lifecycle.State.RESUMED})
            home.getSupportFragmentManager().beginTransaction().setMaxLifecycle(home.currentFragment, state).commitNow();
        assertEquals("100%", text(home.currentFragment.getView(), R.id.spidergo));
        homeMenu(home, home.getString(R.string.d_self_assessment));
        assertTrue(home.currentFragment instanceof RadarFragment);
    }

    /** The dashboard: title, date, progress and per-area counts (red when overdue); the menu marks the goal complete
     * (then edits are refused) and pending again, and deletes it on the server and the device. */
    @Test
    public void dashboardShowsTheGoalAndItsMenuActs() throws Exception {
        // Opens on a signed-in user whose goal is at DONE.
        HomeActivity home = openDoneGoal("dash16");
        GoalModel g = goal();
        g.getFamilyTaskList().put(new JSONObject().put("title", "Call mum").put("date", "01/01/2020").put("time", "").put("status", false));
        // Two tasks, one pending family task dated 2020 and one done health task, give 1 of 2
        // done, which is 50%.
        g.getHealthTaskList().put(new JSONObject().put("title", "Run").put("date", "01/02/2031").put("time", "").put("status", true));
        g.saveGoal(home);
        click(home.findViewById(R.id.home_tabs), R.id.tab_dashboard);
        View dash = home.currentFragment.getView();
        assertEquals("Read 20 books", text(dash, R.id.goalName));
        assertEquals("01/06/2031", text(dash, R.id.goalData));
        assertEquals("50%", text(dash, R.id.spidergo));
        assertEquals("1", text(dash, R.id.tag1));
        // The single pending family task is past its date, so its count is drawn red.
        assertEquals(home.getColor(R.color.red), ((TextView) dash.findViewById(R.id.tag1)).getCurrentTextColor());
        assertEquals("0", text(dash, R.id.tag4));
        click(dash, R.id.spider1);
        Intent family = Shadows.shadowOf(home).getNextStartedActivity();
        // Tapping spider1 starts an activity with POSITION 2.
        assertEquals(2, family.getIntExtra("POSITION", 0));

        click(dash, R.id.more);
        menu("Mark as complete");
        assertTrue(goal().isStatus());
        assertEquals(home.getString(R.string.complete_goal_success), message());
        int screens = home.getSupportFragmentManager().getBackStackEntryCount();
        click(topDialog().getWindow().getDecorView(), R.id.Okay);
        // Confirming the success dialog pops exactly one back-stack entry.
        assertEquals(screens - 1, home.getSupportFragmentManager().getBackStackEntryCount());
        homeMenu(home, home.getString(R.string.d_my_Goal));
        click(home.currentFragment.getView(), R.id.completedBtn);
        // The completed list prefixes the goal date with "Completed :".
        assertEquals("Completed : 01/06/2031", text(rows(home.currentFragment.getView(), R.id.recyclerView).get(0), R.id.date));
        rows(home.currentFragment.getView(), R.id.recyclerView).get(0).performClick();
        idle();
        click(home.currentFragment.getView(), R.id.spidergo);
        click(home.currentFragment.getView(), R.id.add);
        // While the goal is complete, adding from its area screen is refused with cant_eidit.
        assertEquals(home.getString(R.string.cant_eidit), message());
        dismissDialogs();
        home.onBackPressed();
        idle();

        click(home.currentFragment.getView(), R.id.more);
        menu("Mark as pending");
        assertFalse(goal().isStatus());
        // The id is captured before Delete so that the local row and the server copy can still be
        // checked afterwards.
        String id = goal().getGoalId();
        click(home.currentFragment.getView(), R.id.more);
        menu("Delete");
        click(topDialog().getWindow().getDecorView(), R.id.yes);
        TestServer.await(() -> home.currentFragment instanceof StartWorkingFragment);
        assertNull(GoalOperations.getRow(home, id));
        // The local row is gone, while the server keeps the goal flagged isdeleted 1.
        assertEquals(1, serverGoal(id).getInt("isdeleted"));
    }

    /** A camera picture comes back through the hub to the goal form, the goal goes to the server
     * as a multipart post with the image, and a later start downloads the goal list again. */
    @Test
    public void goalWithCameraPictureIsUploadedAndDownloaded() throws Exception {
        // Running each AsyncTask on the calling thread makes the upload started by save_goal
        // finish inside the click, before the row is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HomeActivity home = signIn("dash22");
        click(home.currentFragment.getView(), R.id.go_btn);
        View form = home.currentFragment.getView();
        type(form, R.id.edt1, "Climb Kilimanjaro");
        type(form, R.id.edt2, "See the view");
        click(form, R.id.add);
        click(form, R.id.label4);
        // Arguments are day, month, year, as GoalFlowTest shows 15, 3, 2031 becoming 15/03/2031.
        pickDate(home.getSupportFragmentManager(), 1, 9, 2032);

        // Granting both permissions makes the Camera choice start the capture intent instead of
        // asking for permission.
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form, R.id.uploadImage);
        click(topDialog().getWindow().getDecorView(), R.id.Camera);
        Intent camera = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The photo is written to GoalImage.jpg in external storage before the result arrives with
        // null data, so the picture reaches the form only through that file.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "GoalImage.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        click(form, R.id.save_goal);
        String id = goal().getGoalId();
        String image = GoalOperations.getRow(home, id).getString("GOAL_IMAGE");
        // The stored image is a URL under the test server's uploads path. It must be readable, and
        // the server's GoalImage must hold the same string.
        assertTrue(image, image.startsWith(TestServer.get().url() + "/v1/uploads/"));
        assertTrue(new URL(image).openStream().read() >= 0);
        assertEquals(image, serverGoal(id).getString("GoalImage"));

        // Removing only the local row and starting again makes the start-up download restore the
        // goal, whose DATA JSON carries goal_title.
        GoalOperations.deleteRow(home, id);
        home();
        TestServer.await(() -> GoalOperations.getRow(home, id) != null);
        assertEquals("Climb Kilimanjaro", new JSONObject(GoalOperations.getRow(home, id).getString("DATA")).getString("goal_title"));
    }
}
