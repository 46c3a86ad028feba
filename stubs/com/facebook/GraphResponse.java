// Stand-in for com.facebook.GraphResponse (Facebook Android SDK), written from the app's calls only: the second
// argument of GraphRequest.GraphJSONObjectCallback.onCompleted, which the app logs with toString().
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject graphObject;

    GraphResponse(JSONObject graphObject) {
        this.graphObject = graphObject;
    }

    @Override
    public String toString() {
        // Code 200 and no error are fixed here.
        return "{Response: responseCode: 200, graphObject: " + graphObject + ", error: null}";
    }
}
