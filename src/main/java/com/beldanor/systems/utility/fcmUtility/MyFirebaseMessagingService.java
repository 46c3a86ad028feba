/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed token is posted to the server with
 * device and time-zone details, and each message with a non-empty data map becomes a local
 * notification. handleDataMessage extracts the goal fields, preferring those inside the params
 * JSON, and passes them to showNotification. That method builds an intent that opens the splash or
 * home screen with the fields as extras. A counter kept through PreferenceHelper gives each
 * notification its own id, and every pending intent shares the static requestCode.
 */
package com.beldanor.systems.utility.fcmUtility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.SplashActivity;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static int requestCode = 100 /* Request code */;

    /**
     * Sends nothing unless a user id is stored and the token is non-empty, so a token refreshed
     * before sign-in is not posted from here. DeviceKey carries the token in the request.
     */
    public void sendTokenToServer(final Context context, String token) {
        if (!TextUtils.isEmpty(PreferenceHelper.getString(context, PreferenceHelper.userId)) && !TextUtils.isEmpty(token)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
            params.put("TimeZone", AppUtils.getTimeZoneId());
            params.put("TimeZoneIdentifire", AppUtils.getTimeZoneOffset());
            params.put("DeviceType", getString(R.string.device_type));
            params.put("DeviceID", AppUtils.getAndroidId(context));
            params.put("DeviceKey", token);

            ServerApi.sendPostRequest(context, ServerApi.updateDeviceInfoUrl, params);
        }
    }

    /**
     * Forwards the new token straight to sendTokenToServer without storing it in the static field
     * of FirebaseUtils.
     */
    @Override
    public void onNewToken(String mToken) {
        Log.d("MyFirebaseMsgService", "Refreshed token received");
        sendTokenToServer(MyFirebaseMessagingService.this, mToken);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data payloads are shown as a local notification.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            if (remoteMessage.getData() != null) {
                handleDataMessage(remoteMessage.getData());
            }
        }
        // The notification part is only logged; no local notification is built from it.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            remoteMessage.getNotification().getBody();
        }
    }

    private void handleDataMessage(Map<String, String> data) {
        String timeLineId = data.get("GoalDataID");
        String taskType = data.get("TaskType");
        String goalId = data.get("goal_id");
        String type = data.get("type");
        String title = data.get("title");
        String message = data.get("body");

        // Values inside the "params" JSON take precedence over the top-level ones.
        String payload = data.get("params");
        // getString throws when a key is missing, and the catch keeps whatever was assigned before
        // the throw. With params {"type":"a","GoalDataID":"7"}, type and timeLineId take the JSON
        // values, TaskType throws, and taskType and goalId keep their top-level values. Text that
        // is not valid JSON leaves all four unchanged, and title and body always come from the top
        // level.
        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                type = jsonObject.getString("type");
                timeLineId = jsonObject.getString("GoalDataID");
                taskType = jsonObject.getString("TaskType");
                goalId = jsonObject.getString("goal_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(type)) {

        }

        // The stored counter is read, used as this notification's id, then saved incremented.
        // Successive messages therefore get ids n, n+1, … and do not replace one another's
        // notifications.
        int notificationID = PreferenceHelper.getInt(this, PreferenceHelper.notificationId);
        showNotification(title, message, notificationID, timeLineId, taskType, goalId);
        PreferenceHelper.saveInt(MyFirebaseMessagingService.this, PreferenceHelper.notificationId, notificationID + 1);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message body received.
     */
    private void showNotification(String title, String message, int notificationID, String timeLineId, String taskType, String goalId) {

        Intent intent;

        // An empty session key opens SplashActivity, otherwise HomeActivity. Either way the goal
        // fields and FLAG=NOTIFICATION travel as extras.
        if (PreferenceHelper.getString(MyFirebaseMessagingService.this, PreferenceHelper.sessionKey).equals("")) {
            intent = new Intent(this, SplashActivity.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        intent.putExtra("GoalDataID", timeLineId);
        intent.putExtra("TaskType", taskType);
        intent.putExtra("goal_id", goalId);
        intent.putExtra("FLAG", "NOTIFICATION");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A unique action makes each intent differ under Intent.filterEquals. Because every
        // notification uses the same requestCode, this yields a new PendingIntent each time,
        // instead of FLAG_UPDATE_CURRENT overwriting the extras of an earlier notification's
        // intent.
        intent.setAction(Long.toString(System.currentTimeMillis()));

        // Apps targeting Android 12 or later must state mutability explicitly, hence
        // FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilderSDK = new NotificationCompat.Builder(this, channelId);

        notificationBuilderSDK.setContentTitle(title);
        notificationBuilderSDK.setContentText(message);

        notificationBuilderSDK.setVibrate(new long[]{1});
        // Auto-cancel removes the notification once its content intent is tapped.
        notificationBuilderSDK.setAutoCancel(true);
        notificationBuilderSDK.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationBuilderSDK.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilderSDK.setSmallIcon(R.mipmap.stopwatch);
        } else {
            notificationBuilderSDK.setSmallIcon(R.mipmap.stopwatch);
        }

        notificationBuilderSDK.setSound(ringtoneUri);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating a channel that already exists leaves its importance unchanged. This runs
            // on every notification, but only the first creation sets IMPORTANCE_HIGH.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationID /* ID of notification */, notificationBuilderSDK.build());
    }
}
