// Stand-in for com.facebook.internal.CallbackManagerImpl (Facebook Android SDK), written from the app's calls
// only: CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() compared with the request code in
// SignInActivity.onActivityResult. The stand-in's login answers through its own prompt (LoginManager), not through
// an activity result, so onActivityResult finds nothing to hand on.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {
    /** The first request code of the SDK's activities (0xface). */
    private static final int REQUEST_CODE_OFFSET = 0xface;

    public enum RequestCodeOffset {
        Login;

        public int toRequestCode() {
            return REQUEST_CODE_OFFSET + ordinal();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
