// Stand-in for com.facebook.CallbackManager (Facebook Android SDK), written from the app's calls only:
// CallbackManager.Factory.create(), handed to LoginButton.registerCallback, and onActivityResult(..) from
// SignInActivity.onActivityResult.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
