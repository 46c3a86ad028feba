// Stand-in for com.google.android.gms.auth.api.Auth (Play services auth), written from the app's calls only:
// addApi(Auth.GOOGLE_SIGN_IN_API, options), Auth.GoogleSignInApi.getSignInIntent(client) and
// Auth.GoogleSignInApi.getSignInResultFromIntent(data).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
