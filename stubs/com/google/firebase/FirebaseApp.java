// Stand-in for com.google.firebase.FirebaseApp (Firebase common), written from the app's calls only:
// FirebaseApp.initializeApp(this) in MyApp.onCreate. Initialising contacts nothing outside the app: it keeps the
// application context, which FirebaseInstanceId uses to keep its token.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Each call starts from the given application (a new Application, as in each Robolectric test, replaces the old). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // The library keeps the first default app and returns it on later calls; this stub
        // replaces it on every call instead.
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized: call FirebaseApp.initializeApp(context) first");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
