// Stand-in for com.facebook.GraphRequest (Facebook Android SDK), written from the app's calls only:
// GraphRequest.newMeRequest(accessToken, new GraphJSONObjectCallback(){ onCompleted(JSONObject, GraphResponse) }),
// setParameters(bundle) and executeAsync(). No network: executeAsync hands the profile the user typed into the
// login prompt (id, email, first_name, last_name; carried by the AccessToken) to the callback on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The typed profile holds only fields the app asks for ("fields"), so the parameters change nothing. */
    public void setParameters(Bundle parameters) {
    }

    /**
     * Returns nothing, where the SDK returns a GraphRequestAsyncTask; the callback always runs in
     * a later main-thread message, never within this call.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject profile = accessToken.getProfile();
                callback.onCompleted(profile, new GraphResponse(profile));
            }
        });
    }
}
