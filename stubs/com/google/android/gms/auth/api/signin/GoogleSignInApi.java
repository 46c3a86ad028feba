// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Play services auth; an interface there, a
// class here because the app only calls it through Auth.GoogleSignInApi), written from the app's calls only:
// getSignInIntent(client), started for result, and getSignInResultFromIntent(data) in onActivityResult. The
// intent opens SignInPromptActivity, which returns the e-mail address and name the user typed.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInPromptActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInPromptActivity.EXTRA_EMAIL)) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(SignInPromptActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInPromptActivity.EXTRA_NAME)));
    }
}
