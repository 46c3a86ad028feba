/*
 * Drives the hub's settings screen end to end under Robolectric against the stub server. Each test
 * signs in a fresh user through settings(), clicks a control, then checks dialogs, started
 * intents, stored preferences and the server's state. Shared helpers from AccountTest read
 * dialogs, messages and the next started activity, and GoalUser opens the hub menu. FileProvider
 * keeps a static cache across tests, so the photo test clears it before asking for a file URI.
 */
package com.beldanor.systems;

import static com.beldanor.systems.AccountTest.dialogWith;
import static com.beldanor.systems.AccountTest.message;
import static com.beldanor.systems.AccountTest.next;
import static com.beldanor.systems.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.RadioButton;

import androidx.core.content.FileProvider;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.InfoActivity;
import com.beldanor.systems.activity.SplashActivity;
import com.beldanor.systems.fragment.SettingsFragment;
import com.beldanor.systems.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The settings screen in the hub: profile, password, account deletion, links and language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Robolectric's application for the running test; every PreferenceHelper read goes through it,
     * so the assertions see exactly what the screens stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs a new verified user in and opens settings from the hub's menu. */
    private HomeActivity settings(String name) throws Exception {
        // The nanoTime suffix gives every test its own account, so a user logged out or deleted in
        // one test cannot affect another.
        HomeActivity home = GoalUser.signIn(name + System.nanoTime());
        GoalUser.homeMenu(home, app.getString(R.string.settings));
        // Fails early if the menu item did not open settings, so later clicks are known to hit the
        // settings views.
        assertTrue(home.currentFragment instanceof SettingsFragment);
        return home;
    }

    @Test
    public void profileShowsTheUserAndUploadsAPhotoFromTheCamera() throws Exception {
        HomeActivity home = settings("pia");
        // Name and e-mail on screen must match the values the sign-in stored in preferences.
        assertEquals(PreferenceHelper.getString(app, PreferenceHelper.userName), text(home, R.id.username));
        assertEquals(PreferenceHelper.getString(app, PreferenceHelper.userEmail), text(home, R.id.userEmail));

        // Both permissions are granted up front so the camera choice does not stop at a permission
        // request.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Must run before the click that hands the camera a file URI, or FileProvider would
        // resolve against roots cached by an earlier test.
        clearFileProviderCache();
        home.findViewById(R.id.updateProfile).performClick();
        dialogWith(R.id.Camera).findViewById(R.id.Camera).performClick();
        // next(home) returns the activity the camera choice started; the literal compared is the
        // value of MediaStore.ACTION_IMAGE_CAPTURE.
        Intent camera = next(home);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The result intent below carries no data, so the only photo is this 64×64 JPEG written
        // beforehand as tem.jpg in external storage.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "tem.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering RESULT_OK starts the upload; the await condition holds once userPicture
        // contains a path under /v1/uploads/profile_.
        Shadows.shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TestServer.await(() -> PreferenceHelper.getString(app, PreferenceHelper.userPicture).contains("/v1/uploads/profile_"));
        // StartApp.get never returns null and throws on an HTTP error status, so this passes only
        // when the uploaded picture can be fetched from the stub server.
        assertNotNull(StartApp.get(PreferenceHelper.getString(app, PreferenceHelper.userPicture)));
    }

    /** FileProvider keeps its roots in a static cache, which would still hold an earlier test's folders. */
    static void clearFileProviderCache() throws Exception {
        // sCache is a private static field of androidx FileProvider, so it is reached by
        // reflection; get(null) works because a static field needs no instance.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void changePasswordMailsAResetLink() throws Exception {
        HomeActivity home = settings("rob");
        home.findViewById(R.id.changePassword).performClick();
        // The condition waits for the success message before the mail list is read.
        TestServer.await(() -> message() != null);
        assertEquals(app.getString(R.string.forgot_message_success), message());
        List<Map<String, Object>> mails = TestServer.get().mails();
        // Only the last mail is compared; an empty mail list would throw IndexOutOfBoundsException
        // instead of failing the assertion.
        assertEquals(PreferenceHelper.getString(app, PreferenceHelper.userEmail), mails.get(mails.size() - 1).get("to"));
    }

    @Test
    public void logOutClearsTheSessionAndRestartsAtTheSplash() throws Exception {
        HomeActivity home = settings("sam");
        // In settings the log-out control carries the loginBtn id, and it opens a confirmation
        // dialog instead of logging out at once.
        home.findViewById(R.id.loginBtn).performClick();
        assertEquals(app.getString(R.string.logout_alert), text(dialogWith(R.id.yes), R.id.msg));
        dialogWith(R.id.yes).findViewById(R.id.yes).performClick();
        assertEquals(SplashActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // An empty session key after confirming shows the session was cleared, not just the screen
        // left.
        assertEquals("", PreferenceHelper.getString(app, PreferenceHelper.sessionKey));
    }

    @Test
    public void deleteAccountRemovesItOnTheServerAfterTheQuestion() throws Exception {
        HomeActivity home = settings("tim");
        String email = PreferenceHelper.getString(app, PreferenceHelper.userEmail);
        home.findViewById(R.id.delete_account).performClick();
        assertEquals(app.getString(R.string.delete_account_alert), text(dialogWith(R.id.no), R.id.msg));
        // Answering no must leave the hub open and the account untouched.
        dialogWith(R.id.no).findViewById(R.id.no).performClick();
        assertFalse(home.isFinishing());
        // an account the server does not know: its message, and the user stays
        String id = PreferenceHelper.getString(app, PreferenceHelper.userId);
        // Storing "0" as the user id makes the delete request name an account the server does not
        // know; the real id is kept in id and restored after the error dialog.
        PreferenceHelper.saveString(app, PreferenceHelper.userId, "0");
        home.findViewById(R.id.delete_account).performClick();
        dialogWith(R.id.yes).findViewById(R.id.yes).performClick();
        TestServer.await(() -> message() != null);
        // The server's own error text is shown as is, and dismissing it with Okay must not finish
        // the hub.
        assertEquals("User not found", message());
        dialogWith(R.id.Okay).findViewById(R.id.Okay).performClick();
        assertFalse(home.isFinishing());
        PreferenceHelper.saveString(app, PreferenceHelper.userId, id);

        home.findViewById(R.id.delete_account).performClick();
        dialogWith(R.id.yes).findViewById(R.id.yes).performClick();
        // This time the condition waits for the hub to finish, which the error path above never
        // did.
        TestServer.await(() -> home.isFinishing());
        assertEquals("Your account has been deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(SplashActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals("", PreferenceHelper.getString(app, PreferenceHelper.userId));
        // A direct login with the old e-mail and GoalUser.PASSWORD is refused, so the account is
        // gone on the server and not only locally.
        assertTrue(StartApp.post("login", "EmailId=" + email + "&Password=" + GoalUser.PASSWORD).contains("Invalid Username or Password"));
    }

    @Test
    public void linksOpenTheContentPagesAndTheSocialPages() throws Exception {
        HomeActivity home = settings("val");
        // pages and flags are parallel arrays: index i clicks pages[i] and expects flags[i] in the
        // FLAG extra, e.g. R.id.ts opens InfoActivity with TERMS_CONDITION.
        int[] pages = {R.id.aboutus, R.id.contactus, R.id.ts, R.id.pp};
        String[] flags = {"ABOUT_US", "CONTACT_US", "TERMS_CONDITION", "PRIVACY_POLICY"};
        for (int i = 0; i < pages.length; i++) {
            home.findViewById(pages[i]).performClick();
            // next(home) consumes one started intent per click, so each iteration sees only its
            // own page.
            Intent page = next(home);
            assertEquals(InfoActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(flags[i], page.getStringExtra("FLAG"));
        }
        int[] social = {R.id.fb_label, R.id.gp_label, R.id.tw_label};
        // Only the host of each ACTION_VIEW URI is checked, so paths on the social links can
        // change without breaking this test.
        String[] hosts = {"www.facebook.com", "plus.google.com", "twitter.com"};
        for (int i = 0; i < social.length; i++) {
            home.findViewById(social[i]).performClick();
            Intent site = next(home);
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals(hosts[i], site.getData().getHost());
        }
    }

    @Test
    public void languageChosenInSettingsReloadsTheHubOnSettings() throws Exception {
        HomeActivity home = settings("wes");
        // Choosing Norwegian stores "no" and finishes the hub at once, handing over a reload
        // intent.
        home.findViewById(R.id.norwegian).performClick();
        assertEquals("no", PreferenceHelper.getLanguage(app, PreferenceHelper.sessionLanguage));
        assertTrue(home.isFinishing());
        Intent reload = next(home);
        assertEquals("SETTINGS", reload.getStringExtra("FLAG"));
        // The hub is rebuilt from that reload intent as the system would; its SETTINGS flag must
        // land on SettingsFragment with the Norwegian radio already checked.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, reload).setup().get();
        assertTrue(again.currentFragment instanceof SettingsFragment);
        assertTrue(((RadioButton) again.findViewById(R.id.norwegian)).isChecked());
        // The first locale of the new activity's configuration shows the language was applied, not
        // just saved.
        assertEquals("no", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
