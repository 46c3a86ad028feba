/*
 * Robolectric tests that feed RemoteMessage data maps straight into MyFirebaseMessagingService,
 * then check the notification it posts, the intent behind it and the device token that reaches the
 * stub server. push() reads the notification id counter before delivery so it can fetch exactly
 * the notification that message produced, and returns that notification's saved content intent.
 * The signed-in tests go through ToolsUser.signIn; the signed-out test expects the intent to open
 * SplashActivity instead of the hub.
 */
package com.beldanor.systems;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.SplashActivity;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.fragment.DashboardFragment;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.utility.fcmUtility.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

/** Push messages through the Firebase stand-in, and the device token sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Arguments alternate key and value, for example ("title", "Hi", "body", "x") gives {title=Hi,
     * body=x}; an odd count throws at keyValues[i + 1].
     */
    private Intent push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            data.put(keyValues[i], keyValues[i + 1]);
        // The counter is read before delivery, and the new notification is looked up under that
        // value; the second test shows the counter at 1 after one message.
        int id = PreferenceHelper.getInt(app, PreferenceHelper.notificationId);
        // The service is created through Robolectric and the message is delivered synchronously,
        // so the notification exists once this call returns.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Notification n = notifications.getNotification(id);
        // The notification's title and text must equal the message's title and body.
        assertEquals(data.get("title"), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(data.get("body"), n.extras.getString(Notification.EXTRA_TEXT));
        return Shadows.shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void dataMessageOpensTheHubAtTheGoalsDashboard() throws Exception {
        // The returned user id is used at the end to read this device's record from the server.
        String user = ToolsUser.signIn("push", null);
        // A local goal row stored as g7 gives the message's goal_id something to open.
        GoalOperations.saveRow(app, "g7", new JSONObject().put("goal_id", "g7").put("goal_title", "Run a marathon")
                .put("page_name", "DONE").toString(), "", "2026-01-01 10:00:00", 0);

        Intent open = push("title", "Task due", "body", "Stretch", "GoalDataID", "15", "TaskType", "1", "goal_id", "g7");

        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("NOTIFICATION", open.getStringExtra("FLAG"));
        assertEquals("15", open.getStringExtra("GoalDataID"));
        assertEquals("1", open.getStringExtra("TaskType"));
        // Opening the hub with the notification's intent must end on the dashboard with g7 as the
        // current goal.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        TestServer.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof DashboardFragment);
        assertEquals("g7", PreferenceHelper.getString(app, PreferenceHelper.currentGoalId));
        // the hub registers this device's token
        TestServer.await(() -> TestServer.get().device(user).get("DeviceKey") != null);
    }

    @Test
    public void paramsOverrideTheExtrasAndSignedOutOpensTheSplash() {
        // The params JSON overrides the top-level extras, so goal_id g1 becomes g2. No account is
        // signed in, so the intent targets the splash screen.
        Intent open = push("title", "Hello", "body", "News", "goal_id", "g1",
                "params", "{\"type\":\"goal\",\"GoalDataID\":\"9\",\"TaskType\":\"2\",\"goal_id\":\"g2\"}");

        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9", open.getStringExtra("GoalDataID"));
        assertEquals("2", open.getStringExtra("TaskType"));
        assertEquals("g2", open.getStringExtra("goal_id"));
        // each message gets its own notification id
        assertEquals(1, PreferenceHelper.getInt(app, PreferenceHelper.notificationId));
        // A second message must give a second notification instead of replacing the first, which
        // is why two are counted.
        push("title", "Second", "body", "One more");
        assertEquals(2, notifications.size());
    }

    @Test
    public void newTokenIsSentToTheServersDeviceInfo() throws Exception {
        String user = ToolsUser.signIn("token", null);

        // The new token is handed straight to the service, which must send it to the server; the
        // test waits until the device record holds it and its DeviceType equals the device_type
        // string resource.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-42");

        TestServer.await(() -> "token-42".equals(TestServer.get().device(user).get("DeviceKey")));
        assertEquals(app.getString(R.string.device_type), TestServer.get().device(user).get("DeviceType"));
    }
}
