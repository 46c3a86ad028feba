// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase messaging), written from the app's
// calls only: MyFirebaseMessagingService extends it and overrides onNewToken(String) and
// onMessageReceived(RemoteMessage). A plain Service; no push service calls it here, a test or the start may.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
