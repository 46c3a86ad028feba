// Stand-in for com.facebook.AccessToken (Facebook Android SDK), written from the app's calls only:
// loginResult.getAccessToken().getUserId() is logged, and the token is handed to GraphRequest.newMeRequest. There is
// no Facebook server here: the token carries the profile the user typed into the login prompt, which the "me"
// request hands back.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String userId;
    private final JSONObject profile;

    /** Made by the stand-in's LoginManager from what the user typed. */
    public AccessToken(String userId, JSONObject profile) {
        this.userId = userId;
        this.profile = profile;
    }

    public String getUserId() {
        return userId;
    }

    JSONObject getProfile() {
        return profile;
    }
}
