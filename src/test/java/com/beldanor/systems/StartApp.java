/*
 * Boots the app as the launcher would and records its first screen. start() optionally creates and
 * signs in a verified user, builds the launcher activity, advances the main looper past the
 * splash, follows the intent it started, then prints every visible text and saves a PNG of the
 * window. The static helpers serve other tests too: verifiedUser and signIn prepare a session
 * through the stub server and the real sign-in screen, post and get speak HTTP to TestServer, and
 * settle lets asynchronous replies reach the main thread.
 */
package com.beldanor.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The start command: mvn -B test -Dtest=StartApp [-Dstart.session=true]. Boots the app from the manifest's
 * launcher with the stub server running, lets it reach its first screen, prints the texts on screen and writes
 * target/screenshots/start.png. With start.session=true a new verified user signs in first
 * through the sign-in screen, so that the start shows the hub.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class must be in use, or the start would not match a real
        // launch.
        assertTrue(app instanceof MyApp);
        // Called before any activity is built so the stub server is up when the start-up requests
        // go out.
        TestServer.get();
        // Boolean.getBoolean reads the JVM system property, so -Dstart.session=true on the mvn
        // command line switches the signed-in start on.
        boolean session = Boolean.getBoolean("start.session");
        if (session)
            signIn(verifiedUser("start" + System.nanoTime()), "Secret1");

        // The launch intent comes from the package manager, so the test follows whatever activity
        // the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Advances the main looper's clock by five seconds so the splash's delayed work runs
        // without real waiting.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // With a session the splash must go to the hub, without one to sign-in; any other target
        // fails here.
        assertEquals((session ? HomeActivity.class : SignInActivity.class).getName(), next.getComponent().getClassName());

        Activity first = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // The first screen's own start-up requests are answered asynchronously, so the looper is
        // pumped before anything is read or drawn.
        settle();
        View decor = first.getWindow().getDecorView();
        System.out.println("Screen " + first.getClass().getSimpleName() + ":");
        printTexts(decor);
        // The decor view's size comes from the w360dp-h640dp-xhdpi qualifiers, i.e. 720×1280
        // pixels at xhdpi's factor of 2; NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        // Creates target/screenshots on the first run; the PNG write would fail without it.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        // In session mode the hub title must have been filled, showing its data arrived.
        if (session)
            assertTrue(((TextView) first.findViewById(R.id.home_title)).getText().length() > 0);
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Resolves the class named by an explicit intent; an intent without a component throws
        // NullPointerException, and an unknown name throws ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Lets the server replies of the start-up requests arrive and be handled. */
    static void settle() throws Exception {
        // Fifty rounds of idle plus 10 ms sleep give about half a second of real time: the sleeps
        // let background threads finish their network calls, and each idle runs the main-thread
        // work they posted.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void printTexts(View view) {
        // Hidden views and their whole subtrees are skipped, so only what a user could see is
        // printed.
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still show their label;
            // a view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0)
                System.out.println("  " + shown);
        }
        // Depth-first in child order, so texts print roughly in their on-screen order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    /** Signs up name@example.com (password Secret1) on the stub server and opens its verification link. */
    static String verifiedUser(String name) throws Exception {
        // The e-mail is URL-encoded in the form but the name and the fixed Secret1 password are
        // not, so names must stay free of characters like & or =.
        String email = name + "@example.com";
        post("signup", "UserName=" + name + "&EmailId=" + URLEncoder.encode(email, "UTF-8")
                + "&Password=Secret1&ConfirmPassword=Secret1");
        List<Map<String, Object>> mails = TestServer.get().mails();
        get(String.valueOf(mails.get(mails.size() - 1).get("link")));
        return email;
    }

    /** Signs in through the sign-in screen, as a user types it; returns the screen (the hub's intent is started). */
    static SignInActivity signIn(String email, String password) throws Exception {
        // Uses the real sign-in screen so the preferences are written exactly as a user's login
        // would write them.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((TextView) signIn.findViewById(R.id.userName)).setText(email);
        ((TextView) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.loginBtn).performClick();
        // The condition waits for the sign-in screen to finish, which happens once login succeeded
        // and the hub's intent was started.
        TestServer.await(() -> signIn.isFinishing());
        return signIn;
    }

    static String post(String endpoint, String form) throws Exception {
        // Endpoints live under /v1/api/ of the stub server; form must already be URL-encoded by
        // the caller.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().url() + "/v1/api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Writing the body before read(c) matters: getInputStream sends the request and would fail
        // after the output is closed.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return read(c);
    }

    static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /**
     * getInputStream throws IOException for HTTP error statuses, so callers get an exception,
     * never an error body.
     */
    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole stream one token, so the body is returned in one
            // piece; an empty body yields "".
            java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
