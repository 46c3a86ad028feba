// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id), written from the app's calls
// only: FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(..) in FirebaseUtils. No Firebase
// server: the token is made on this device (a random UUID) the first time it is asked for and kept in
// SharedPreferences; the task is complete at once and calls its listeners right away.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid.FirebaseInstanceId";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        // This gives a new object on each call, unlike the library's one per app. The token still
        // matches because it is kept in SharedPreferences.
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String kept = preferences.getString(KEY_TOKEN, null);
            if (kept == null) {
                kept = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_TOKEN, kept).commit();
            }
            token = kept;
        }
        final InstanceIdResult result = new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        };
        return new Task<InstanceIdResult>() {
            @Override
            public Task<InstanceIdResult> addOnCompleteListener(OnCompleteListener<InstanceIdResult> listener) {
                // The listener runs at once on the calling thread, before addOnCompleteListener
                // returns; the library posts it to the main thread instead.
                listener.onComplete(this);
                return this;
            }

            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public Exception getException() {
                return null;
            }

            @Override
            public InstanceIdResult getResult() {
                return result;
            }
        };
    }
}
