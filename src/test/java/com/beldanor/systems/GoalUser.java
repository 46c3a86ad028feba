/*
 * Test helpers that drive a Robolectric run of the app as one account. register creates an account
 * on the stub server, verifies it through the link in its signup mail and logs in; addServerGoal
 * seeds goals on the server side; signIn, home and openDoneGoal bring HomeActivity up in that
 * state. The UI helpers drain the main looper after each action, so posted work has finished
 * before a test reads views, dialogs or preferences. All state is shared through the Robolectric
 * application, its preferences and the stub server reached via TestServer and ToolsUser.call.
 */
package com.beldanor.systems;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.PreferenceHelper;
import com.rey.material.app.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** A verified account on the stub server, signed in through SignInActivity, then the hub; and small UI steps. */
final class GoalUser {
    /**
     * Used for signup, confirmation and login, so every account made here has the same password,
     * and signIn can log into an existing e-mail without being told one.
     */
    static final String PASSWORD = "secret12";

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs up and verifies name@example.com on the stub server; returns its UserID. */
    static String register(String name) throws Exception {
        // Obtains the stub server before the signup request; at 47 the same server is asked for
        // the mails it has recorded.
        TestServer.get();
        String email = name + "@example.com";
        // Only the e-mail is URL-encoded; the name and password go into the form as they are, so
        // callers pass plain names such as "it1".
        post("/v1/api/signup", "UserName=" + name + "&EmailId=" + URLEncoder.encode(email, "UTF-8")
                + "&Password=" + PASSWORD + "&ConfirmPassword=" + PASSWORD);
        List<Map<String, Object>> mails = TestServer.get().mails();
        // The last recorded mail is taken as this signup's verification mail, so no other mail may
        // be sent in between; opening its link verifies the account, and the stream is closed at
        // once because the body is not needed.
        new URL((String) mails.get(mails.size() - 1).get("link")).openStream().close();
        // The UserID from the login reply's data object is returned; openDoneGoal passes it to
        // addServerGoal.
        return post("/v1/api/login", "EmailId=" + URLEncoder.encode(email, "UTF-8") + "&Password=" + PASSWORD)
                .getJSONObject("data").getString("UserID");
    }

    /** Stores a goal for the account on the server, as another device would have uploaded it. */
    static void addServerGoal(String userId, String goalId, String page, String title, String date) throws Exception {
        // The goal is built as JSON with status false and a single importance, then sent whole as
        // the URL-encoded GoalString, with GoalID also sent as its own form field.
        JSONObject goal = new JSONObject().put("goal_id", goalId).put("page_name", page).put("goal_title", title)
                .put("goal_date", date).put("status", false).put("goal_importance", new JSONArray().put("Health"));
        post("/v1/api/add_goal_string", "UserID=" + userId + "&GoalID=" + goalId + "&GoalString="
                + URLEncoder.encode(goal.toString(), "UTF-8"));
    }

    /** Signs in on the sign-in screen (which stores the session and the goals) and starts HomeActivity
     * (a new account is registered first, a name with @ is an existing e-mail). */
    static HomeActivity signIn(String name) throws Exception {
        // A name without @ is a new account and is registered here; a full e-mail means the
        // account exists already, as in openDoneGoal, which registers first so it can seed goals
        // before signing in.
        if (!name.contains("@"))
            register(name);
        String email = name.contains("@") ? name : name + "@example.com";
        StartApp.signIn(email, PASSWORD);
        return home();
    }

    /** Starts HomeActivity as the sign-in does and waits until its start-up replies (purchase details with the
     * free period, self-assessment) are stored. */
    static HomeActivity home() throws Exception {
        // setup() takes the activity through create, start and resume before the wait begins.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both preferences must be non-empty before returning. The dialogs are then dismissed so
        // that later topDialog and message calls see only dialogs the test itself causes.
        TestServer.await(() -> !PreferenceHelper.getString(ctx(), "DISCOUNT_INFO").isEmpty()
                && !PreferenceHelper.getString(ctx(), "SELF_ASSESSMENT_DATA").isEmpty());
        dismissDialogs();
        return home;
    }

    /** Signs in with a finished goal from the server and opens its dashboard from My goals. */
    static HomeActivity openDoneGoal(String name) throws Exception {
        String uid = register(name);
        // Seeds the goal on the server before signIn, so the sign-in stores it with the others.
        addServerGoal(uid, "goal_2_v_2_android_uid_" + uid, "DONE", "Read 20 books", "01/06/2031");
        HomeActivity home = signIn(name + "@example.com");
        // rows lays the list out first, so row 0 exists and is the seeded goal, the only one this
        // account has.
        rows(home.currentFragment.getView(), R.id.recyclerView).get(0).performClick();
        idle();
        return home;
    }

    /**
     * ToolsUser.call returns the reply body, which is parsed as JSON; a reply that is not a JSON
     * object makes the JSONObject constructor throw.
     */
    static JSONObject post(String path, String form) throws Exception {
        return new JSONObject(ToolsUser.call(path, form));
    }

    /** The goal as the server holds it for this account. */
    static JSONObject serverGoal(String goalId) throws Exception {
        // Uses the user id stored in preferences, so it works only after a sign-in has stored one.
        JSONArray goals = post("/v1/api/get_goal_string", "UserID=" + PreferenceHelper.getString(ctx(), PreferenceHelper.userId))
                .getJSONObject("data").getJSONArray("goal_data");
        for (int i = 0; i < goals.length(); i++)
            if (goals.getJSONObject(i).getString("UserGoalDataID").equals(goalId))
                return goals.getJSONObject(i);
        // null when no entry's UserGoalDataID equals goalId.
        return null;
    }

    static GoalModel goal() {
        return GoalModel.loadCurrentGoal(ctx());
    }

    /**
     * Runs all tasks already due on the paused main looper; without it, work posted by a click has
     * not run yet when the test asserts.
     */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Unlike click, it does not drain the looper afterwards.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog on top and the text of its message view. */
    static Dialog topDialog() {
        // The most recently shown dialog, which may already have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    static String message() {
        // Throws a NullPointerException when no dialog has been shown or the dialog has no
        // R.id.msg view.
        return text(topDialog().getWindow().getDecorView(), R.id.msg);
    }

    static void dismissDialogs() {
        // Only dialogs still showing are dismissed; the looper is then drained so the dismiss
        // callbacks run.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                d.dismiss();
        idle();
    }

    /** Clicks the item with this title in the popup menu on screen. */
    static void menu(String title) {
        // The popup's content is searched depth-first for its ListView, whose adapter items are
        // MenuItems.
        PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(w.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()).equals(title)) {
                // Clicks position i with the row view the adapter builds for it, using i as the
                // id; the loop stops at the first title that matches.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first and pre-order: v itself is returned if it matches, otherwise the first match
     * among its descendants, or null.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** The rows the list shows, laid out on a phone-sized screen. */
    static List<View> rows(View root, int id) {
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(id);
        // An exact 1080 by 4000 pixel size makes the RecyclerView bind and lay out rows, which are
        // otherwise absent; rows below 4000 px are not created and so are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof ViewGroup) // not the lists' blank spacer rows
                out.add(list.getChildAt(i));
        return out;
    }

    /** Clicks the item with this title in the hub's header menu. */
    static void homeMenu(HomeActivity home, String title) {
        // The listener is called for every item whose title matches, with no early return, and a
        // missing title is silently ignored, unlike menu().
        click(home.findViewById(R.id.home_menu), R.id.home_menu);
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title))
                Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        idle();
    }

    /** Picks day/month(1-12)/year in the rey date picker on screen and presses OK. */
    static void pickDate(FragmentManager fm, int day, int month, int year) {
        // The looper is drained first so the picker's dialog fragment is added; the last fragment
        // in the manager is taken to be that picker.
        idle();
        List<Fragment> fragments = fm.getFragments();
        Dialog d = ((androidx.fragment.app.DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
        ((DatePickerDialog) d).date(day, month - 1, year);
        d.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idle();
    }
}
