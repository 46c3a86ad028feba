/*
 * Caches the messaging instance-ID token in a static field that only the completion listener in
 * fetchToken writes; getToken hands out that cached value and starts a fetch whenever it is null
 * or empty.
 */
package com.beldanor.systems.utility.fcmUtility;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FirebaseUtils {
    private static String token;

    /**
     * Returns at once, because fetchToken only registers a listener. A call that starts a fetch
     * still returns the old empty value, and the new token shows up only on a later call.
     */
    public static String getToken() {
        if (TextUtils.isEmpty(token)) {
            fetchToken();
        }
        return token;
    }

    public static void fetchToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("FirebaseUtils", "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                token = task.getResult().getToken();
                Log.w("FirebaseUtils", "token received");
            }
        });
    }
}
