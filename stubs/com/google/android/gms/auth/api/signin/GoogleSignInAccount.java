// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Play services auth), written from the
// app's calls only: getId(), getEmail(), getDisplayName() and getPhotoUrl() in
// SignInActivity.handleGoogleSignInResult. The account is what the user typed into the stand-in's sign-in prompt;
// its id is made from the typed e-mail address (or the name when no address was typed); there is no picture.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.nio.charset.Charset;
import java.util.UUID;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        String key = email.isEmpty() ? displayName : email.toLowerCase();
        this.id = UUID.nameUUIDFromBytes(key.getBytes(Charset.forName("UTF-8"))).toString();
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
