/*
 * Helpers shared by the tools' tests. They create and sign in an account on the stub server and
 * open the hub, then drive it by tapping views and draining the main looper after each tap, so
 * posted work has run before the next check. call is the plain HTTP route the tests use to seed
 * and read server data directly. runJob executes a scheduled background job in place. lastRun is
 * the only state, kept across calls to space those runs.
 */
package com.beldanor.systems;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.billing.ui.SubscriptionManager;
import com.beldanor.systems.util.PreferenceHelper;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** For the tools' tests: a user (registered today: free period running), signed in as SignInActivity stores it, in the hub. */
final class ToolsUser {
    static HomeActivity home(String name) throws Exception {
        return home(name, null);
    }

    /**
     * Signing in first makes the preferences hold the new account before the activity starts.
     */
    static HomeActivity home(String name, String registered) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signIn(name, registered);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // purchase_details: nothing bought; then dialog 22 tells how the free period stands
        TestServer.await(() -> SubscriptionManager.getSubscriptionStatus(context) == 2);
        ShadowDialog.getLatestDialog().dismiss();
        return home;
    }

    /** Signs up and verifies name@example.com; its sign-in stored as SignInActivity stores it; returns its UserID.
     * registered: the account's registration date on the server ("yyyy-MM-dd HH:mm:ss", UTC), null for now. */
    static String signIn(String name, String registered) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String email = name + "@example.com";
        call("/v1/api/signup", "UserName=" + name + "&EmailId=" + URLEncoder.encode(email, "UTF-8") + "&Password=secret1");
        List<Map<String, Object>> mails = TestServer.get().mails();
        // The verification link comes from the last mail the stub server recorded. Its server
        // prefix is cut off because call prepends the base URL, and the null form makes the
        // request a GET.
        call(((String) mails.get(mails.size() - 1).get("link")).substring(TestServer.get().url().length()), null);
        if (registered != null)
            TestServer.get().setRegistrationDate(email, registered);
        JSONObject data = new JSONObject(call("/v1/api/login", "EmailId=" + URLEncoder.encode(email, "UTF-8")
                + "&Password=secret1")).getJSONObject("data");
        // Each field of the login reply goes into preferences; V2InDate is stored under
        // ADDITIONAL_FREE_PERIOD_DATE.
        PreferenceHelper.saveString(context, PreferenceHelper.userId, data.getString("UserID"));
        PreferenceHelper.saveString(context, PreferenceHelper.sessionKey, data.getString("LoginSessionKey"));
        PreferenceHelper.saveString(context, PreferenceHelper.userName, data.getString("Username"));
        PreferenceHelper.saveString(context, PreferenceHelper.userEmail, data.getString("EmailId"));
        PreferenceHelper.saveString(context, PreferenceHelper.userPicture, data.getString("UserProfile"));
        PreferenceHelper.saveString(context, PreferenceHelper.userRegDate, data.getString("RegistrationDate"));
        PreferenceHelper.saveString(context, "ADDITIONAL_FREE_PERIOD_DATE", data.getString("V2InDate"));
        return data.getString("UserID");
    }

    /** A form post to the stub server; the reply's text. */
    static String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().url() + path).openConnection();
        // With a form, url-encoded bytes are written and HttpURLConnection sends a POST; without
        // one the request stays a GET.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // An error status makes getInputStream throw, which fails the test. The bytes are decoded
        // as UTF-8 only at the end, so multi-byte characters are never split.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toString("UTF-8");
    }

    /** Header menu, then the tools item. */
    static void tools(HomeActivity home) {
        home.findViewById(R.id.home_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the menu's third item, which this helper treats as
        // tools.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        idle();
    }

    static void click(HomeActivity home, int id) {
        // Every tap is followed by idle, so work the click posted, such as a fragment change, has
        // run before the caller looks.
        home.currentFragment.getView().findViewById(id).performClick();
        idle();
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.currentFragment.getView().findViewById(id)).getText().toString();
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first: the view itself is checked first, then its children in order. The first
        // match is returned, or null when none is found; a view that is not a group ends the loop
        // at once.
        if (type.isInstance(v))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null)
                return t;
        }
        return null;
    }

    /**
     * Time of the previous runJob in milliseconds. It is static, so the spacing holds across tests
     * in one run, and it is 0 before the first run, which makes the first sleep zero.
     */
    private static long lastRun;

    /** Runs the scheduled job with this tag as the platform job service does (not within 2 s of its last run). */
    static void runJob(String tag) throws InterruptedException {
        // Sleeps until 2100 ms after the last run, a margin over two seconds; a run 500 ms ago
        // gives a 1600 ms sleep.
        Thread.sleep(Math.max(0, lastRun + 2100 - System.currentTimeMillis()));
        // The first request carrying the tag is taken; iterator().next() throws
        // NoSuchElementException if none was scheduled.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat(tag), request.getJobId());
        common.executeJobRequest(common.getPendingRequest(true, true), null);
        // Set after the job returns, so the gap is counted from the end of the run.
        lastRun = System.currentTimeMillis();
        idle();
    }
}
