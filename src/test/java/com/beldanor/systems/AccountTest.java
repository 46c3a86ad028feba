/*
 * Robolectric tests that drive the account screens end to end against TestServer: splash routing
 * with a saved session, e-mail and social sign-in, sign-up validation, password reset by mail and
 * the language switch. Each test builds an activity, types into its fields and clicks its buttons.
 * It then advances the main looper or waits in TestServer.await before checking preferences,
 * stored goal rows, started intents, dialogs, and the mails and calls the server recorded. The
 * static helpers at the end are shared with other tests of this package and read the dialogs and
 * started activities that Robolectric records.
 */
package com.beldanor.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.InfoActivity;
import com.beldanor.systems.activity.SignInActivity;
import com.beldanor.systems.activity.SignUpActivity;
import com.beldanor.systems.activity.SplashActivity;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.utility.fcmUtility.FirebaseUtils;
import com.evernote.android.job.JobManager;

import org.acra.ACRA;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Start and splash routing, sign-in (e-mail, Facebook, Google), sign-up, forgot password, language. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * This is the application context, so preferences written through it are the ones the
     * activities read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedSessionGoesFromSplashToTheHubAfterTheSetUp() {
        TestServer.get();
        // A stored session key makes the splash route to the hub instead of to sign-in.
        PreferenceHelper.saveString(context, PreferenceHelper.sessionKey, "key");
        // This gives the setup a running morning exercise, so one MorningAlertJobService job is
        // expected below.
        PreferenceHelper.saveLong(context, "MORNING_EXCERCISE_CURRENT_START_TIME", System.currentTimeMillis());
        PreferenceHelper.saveLong(context, "MORNING_EXCERCISE_CONTER", 600000);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Setting up the splash alone must initialize crash reporting, default the language to
        // "en", create the notification channel and schedule one job per tag.
        assertTrue(ACRA.isInitialised());
        assertEquals("en", PreferenceHelper.getString(context, PreferenceHelper.sessionLanguage));
        assertNotNull(context.getSystemService(NotificationManager.class)
                .getNotificationChannel(context.getString(R.string.default_notification_channel_id)));
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("TimeJobService").size());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("MorningAlertJobService").size());
        // Looper time advances in two steps: after 1.5 s the tagline shows, and after 4.5 s in
        // total the hub has been started and the splash is finishing.
        idle(1500);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tagline).getVisibility());
        idle(3000);
        assertEquals(HomeActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(FirebaseUtils.getToken().isEmpty());
    }

    @Test
    public void signInWithEmailStoresTheSessionAndTheGoals() throws Exception {
        // Logs in through the API first to learn the UserID, which the goal ids embed.
        String email = StartApp.verifiedUser("ann" + System.nanoTime());
        String userId = new JSONObject(StartApp.post("login", "EmailId=" + email + "&Password=Secret1"))
                .getJSONObject("data").getString("UserID");
        String goalId = "goal_1_v_2_android_uid_" + userId;
        // Two goals with "old_v_1_" ids and one with the newer id format are posted; the 1100 ms
        // wait before the last one puts it more than a second after the others.
        for (String id : new String[]{"old_v_1_a" + userId, "old_v_1_b" + userId, goalId}) {
            Thread.sleep(id.equals(goalId) ? 1100 : 0); // the newest goal becomes the current one
            StartApp.post("add_goal_string", "UserID=" + userId + "&GoalID=" + id + "&GoalString="
                    + URLEncoder.encode("{\"goal_title\":\"Run a marathon\",\"page_name\":\"DONE\"}", "UTF-8"));
        }

        // Signing in through the screen must store the session, the user and the current goal and
        // download the goal rows.
        SignInActivity signIn = StartApp.signIn(email, "Secret1");
        assertEquals(HomeActivity.class.getName(), next(signIn).getComponent().getClassName());
        assertEquals(userId, PreferenceHelper.getString(context, PreferenceHelper.userId));
        assertEquals(email, PreferenceHelper.getString(context, PreferenceHelper.userEmail));
        assertFalse(PreferenceHelper.getString(context, PreferenceHelper.sessionKey).isEmpty());
        assertEquals(goalId, PreferenceHelper.getString(context, PreferenceHelper.currentGoalId));
        assertEquals("Run a marathon", new JSONObject(GoalOperations.getRow(context, goalId).getString("DATA")).getString("goal_title"));
        // of two goals of the first app version only the first is kept; the other is deleted on the server
        assertNotNull(GoalOperations.getRow(context, "old_v_1_a" + userId));
        assertEquals(null, GoalOperations.getRow(context, "old_v_1_b" + userId));
        // The deletion happens asynchronously, so the test waits until the last delete_goal_string
        // call names the dropped goal.
        TestServer.await(() -> TestServer.get().lastCall("/v1/api/delete_goal_string") != null
                && ("old_v_1_b" + userId).equals(TestServer.get().lastCall("/v1/api/delete_goal_string").get("UserGoalDataID")));
        GoalUser.home(); // the hub downloads the goals again and keeps the same rule
        StartApp.settle();
        assertEquals(null, GoalOperations.getRow(context, "old_v_1_b" + userId));
        PreferenceHelper.saveString(context, PreferenceHelper.userId, "8"); // goal rows belong to the signed-in user
        assertEquals(null, GoalOperations.getRow(context, goalId));
    }

    @Test
    public void signInRefusesWrongPasswordAndOffersTheLinkToAnUnverifiedAccount() throws Exception {
        String email = StartApp.verifiedUser("bob" + System.nanoTime());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Without an e-mail the click stops at the form, and the screen's toast view shows the
        // prompt.
        type(signIn, R.id.password, "Secret1");
        signIn.findViewById(R.id.loginBtn).performClick();
        assertEquals(signIn.getString(R.string.enter_email), text(signIn, R.id.toast));

        // Five seconds of looper time pass before the next attempt, as after every toast in these
        // tests.
        idle(5000);
        type(signIn, R.id.userName, email);
        type(signIn, R.id.password, "Wrong12");
        signIn.findViewById(R.id.loginBtn).performClick();
        TestServer.await(() -> message() != null);
        // A wrong password shows the invalid-login message dialog and leaves the session key
        // empty.
        assertEquals(signIn.getString(R.string.invalid_login), message());
        assertEquals("", PreferenceHelper.getString(context, PreferenceHelper.sessionKey));

        // This account is signed up through the API but never verified.
        String unverified = "cid" + System.nanoTime() + "@example.com";
        StartApp.post("signup", "UserName=cid" + System.nanoTime() + "&EmailId=" + unverified + "&Password=Secret1");
        // Closes the invalid-login dialog that is still on screen, so message() stays null until
        // the next message appears.
        dialogWith(R.id.Okay).findViewById(R.id.Okay).performClick();
        idle(1000);
        type(signIn, R.id.userName, unverified);
        type(signIn, R.id.password, "Secret1");
        signIn.findViewById(R.id.loginBtn).performClick();
        // Signing in unverified offers a dialog with a yes button; accepting it sends the
        // verification link again.
        TestServer.await(() -> dialogWith(R.id.yes) != null);
        dialogWith(R.id.yes).findViewById(R.id.yes).performClick();
        TestServer.await(() -> message() != null);
        assertEquals("Verification link has been sent to your email id", message());
        List<Map<String, Object>> mails = TestServer.get().mails();
        assertEquals(unverified, mails.get(mails.size() - 1).get("to"));
        // Two mails reach the unverified address, one from sign-up and one from the resend, and
        // the resend is the latest mail.
        assertEquals(2, mails.stream().filter(m -> unverified.equals(m.get("to"))).count());
    }

    @Test
    public void googleSignInTakesTheAccountTypedIntoTheStandIn() throws Exception {
        TestServer.get();
        String email = "gina" + System.nanoTime() + "@example.com";
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The button starts an activity whose intent is taken from the queue; that activity is
        // built by hand and shows a dialog asking for an e-mail and a name.
        signIn.findViewById(R.id.gpBtn).performClick();
        Intent prompt = next(signIn);
        Activity google = Robolectric.buildActivity(StartApp.activityClass(prompt), prompt).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        fill(dialog, email, "Gina Green");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The two activities are built separately, so the prompt's result code and intent are
        // handed to the sign-in screen through its shadow.
        Shadows.shadowOf(signIn).receiveResult(prompt, Shadows.shadowOf(google).getResultCode(),
                Shadows.shadowOf(google).getResultIntent());
        // Sign-in completes asynchronously; the screen finishing marks that it has routed on.
        TestServer.await(() -> signIn.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(signIn).getComponent().getClassName());
        assertEquals(email, PreferenceHelper.getString(context, PreferenceHelper.userEmail));
    }

    @Test
    public void facebookSignInWithoutAnEmailAsksForOne() throws Exception {
        TestServer.get();
        String email = "finn" + System.nanoTime() + "@example.com";
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.fbBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The account comes back with an empty e-mail, so the app must ask for one in its own
        // dialog before signing in.
        fill(dialog, "", "Finn Fox");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Dialog ask = dialogWith(R.id.email);
        assertEquals(signIn.getString(R.string.email_id_message), ((TextView) ask.findViewById(R.id.msg)).getText().toString());
        ((EditText) ask.findViewById(R.id.email)).setText(email);
        ask.findViewById(R.id.Okay).performClick();
        TestServer.await(() -> signIn.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(signIn).getComponent().getClassName());
        assertEquals(email, PreferenceHelper.getString(context, PreferenceHelper.userEmail));
    }

    @Test
    public void signUpChecksTheFormShowsTheTermsAndSendsTheVerificationMail() throws Exception {
        TestServer.get();
        String name = "dora" + System.nanoTime();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each invalid submit shows its toast and stops there, in this order: the user name "dora"
        // is refused, then mismatched passwords, then unaccepted terms.
        type(signUp, R.id.user_name, "dora");
        signUp.findViewById(R.id.sighupBtn).performClick();
        assertEquals(signUp.getString(R.string.enter_valid_username), text(signUp, R.id.toast));
        idle(5000);
        type(signUp, R.id.user_name, name);
        type(signUp, R.id.password, "Secret1");
        type(signUp, R.id.confirm_password, "Secret2");
        signUp.findViewById(R.id.sighupBtn).performClick();
        assertEquals(signUp.getString(R.string.password_not_match), text(signUp, R.id.toast));
        idle(5000);
        type(signUp, R.id.confirm_password, "Secret1");
        type(signUp, R.id.email, name + "@example.com");
        signUp.findViewById(R.id.sighupBtn).performClick();
        assertEquals(signUp.getString(R.string.accept_term), text(signUp, R.id.toast));

        // Ticking the terms box also opens the info screen with the TERMS_CONDITION flag.
        signUp.findViewById(R.id.term_service_chk_box).performClick();
        Intent terms = next(signUp);
        assertEquals(InfoActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("TERMS_CONDITION", terms.getStringExtra("FLAG"));
        // An address that is already registered and verified gets the account-exists message,
        // which must be dismissed before retrying.
        type(signUp, R.id.email, StartApp.verifiedUser("eve" + System.nanoTime()));
        signUp.findViewById(R.id.sighupBtn).performClick();
        TestServer.await(() -> message() != null);
        assertEquals(signUp.getString(R.string.account_exist), message());
        dialogWith(R.id.Okay).findViewById(R.id.Okay).performClick();
        type(signUp, R.id.email, name + "@example.com");
        signUp.findViewById(R.id.sighupBtn).performClick();
        TestServer.await(() -> message() != null);
        // Success clears the form and mails the verification link to the new address, and the
        // final Okay finishes the screen.
        assertEquals(signUp.getString(R.string.sign_up_success), message());
        assertEquals("", text(signUp, R.id.user_name));
        List<Map<String, Object>> mails = TestServer.get().mails();
        assertEquals(name + "@example.com", mails.get(mails.size() - 1).get("to"));
        dialogWith(R.id.Okay).findViewById(R.id.Okay).performClick();
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void forgotPasswordMailsAResetLink() throws Exception {
        String email = StartApp.verifiedUser("fay" + System.nanoTime());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.forgotPasswordBtn).performClick();
        // The reset dialog asks for an address, and an unknown one gets the wrong-email message.
        Dialog ask = dialogWith(R.id.email);
        ((EditText) ask.findViewById(R.id.email)).setText("nobody" + System.nanoTime() + "@example.com");
        ask.findViewById(R.id.Okay).performClick();
        TestServer.await(() -> message() != null);
        assertEquals(signIn.getString(R.string.forgot_message_wrong_email), message());
        dialogWith(R.id.Okay).findViewById(R.id.Okay).performClick();

        // One second of looper time passes before the button is used again.
        idle(1000);
        signIn.findViewById(R.id.forgotPasswordBtn).performClick();
        ask = dialogWith(R.id.email);
        ((EditText) ask.findViewById(R.id.email)).setText(email);
        ask.findViewById(R.id.Okay).performClick();
        TestServer.await(() -> message() != null);
        assertEquals(signIn.getString(R.string.forgot_message_success), message());
        List<Map<String, Object>> mails = TestServer.get().mails();
        assertEquals("Reset your password", mails.get(mails.size() - 1).get("subject"));
        // Following the mailed link with a new password sets it, and signing in with that password
        // must then work.
        StartApp.get(mails.get(mails.size() - 1).get("link") + "&password=Better1");
        StartApp.signIn(email, "Better1");
    }

    @Test
    public void languageChosenOnSignInRestartsTheScreenInItAndGoesToTheServer() throws Exception {
        TestServer.get();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Choosing Swedish stores "sv", finishes the screen and starts it again; the restart
        // intent is built into a fresh activity to see the new locale.
        signIn.findViewById(R.id.swedish).performClick();
        assertEquals("sv", PreferenceHelper.getLanguage(context, PreferenceHelper.sessionLanguage));
        assertTrue(signIn.isFinishing());
        Intent restart = next(signIn);
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class, restart).setup().get();
        assertEquals("sv", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(((RadioButton) again.findViewById(R.id.swedish)).isChecked());
        assertEquals("Logga in", ((TextView) again.findViewById(R.id.loginBtn)).getText().toString());
        // Signing in with an unknown address only needs to reach the server: any message means the
        // call was made, and then its Language field is checked.
        type(again, R.id.userName, "sven" + System.nanoTime() + "@example.com");
        type(again, R.id.password, "Secret1");
        again.findViewById(R.id.loginBtn).performClick();
        TestServer.await(() -> message() != null);
        assertEquals("sv", TestServer.get().lastCall("/v1/api/login").get("Language"));
    }

    // ---- helpers shared by the tests of this package

    static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks posted for that
        // span; idle(0) runs only the tasks already due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent next(Activity activity) {
        // Takes the next activity intent this activity started out of Robolectric's record, or
        // null when none is left; each call consumes one.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The newest dialog on screen that holds a view with this id. */
    static Dialog dialogWith(int id) {
        // Searches newest first and skips dismissed dialogs, so an older dialog with the same view
        // id is found only after the newer ones close.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
                return shown.get(i);
        return null;
    }

    /** The text of the app's message dialog (dialog_message) on screen, or null. */
    static String message() {
        Dialog d = dialogWith(R.id.Okay);
        // The e-mail prompts also carry an Okay button, so a dialog that holds an email field is
        // not counted as a message; the text is read from msg.
        return d == null || d.findViewById(R.id.email) != null ? null : ((TextView) d.findViewById(R.id.msg)).getText().toString();
    }

    /** Types into the e-mail and name fields of a sign-in stand-in's prompt. */
    private static void fill(AlertDialog dialog, String email, String name) {
        // EditTexts are collected in view-tree order, the first taken as the e-mail field and the
        // second as the name, so the prompt must hold at least two.
        List<View> fields = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        ((EditText) fields.get(0)).setText(email);
        ((EditText) fields.get(1)).setText(name);
    }

    /**
     * Walks depth-first, parent before children, so the list follows the order in the layout.
     */
    private static void collect(View view, List<View> edits) {
        if (view instanceof EditText)
            edits.add(view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), edits);
    }
}
