// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult (Play services auth), written from the
// app's calls only: isSuccess() and getSignInAccount() on the result of
// Auth.GoogleSignInApi.getSignInResultFromIntent(data).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
