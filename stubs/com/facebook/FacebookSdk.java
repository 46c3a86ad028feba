// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK), written from the app's calls only:
// FacebookSdk.sdkInitialize(getApplicationContext()) in MyApp.onCreate. There is no Facebook service here, so
// there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
