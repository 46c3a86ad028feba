// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK), written from the app's calls only:
// AppEventsLogger.activateApp(this) in MyApp.onCreate. Nothing is logged or sent anywhere.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
