// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase messaging), written from the app's calls only:
// getData() and getNotification().getBody() in MyFirebaseMessagingService.onMessageReceived. No push service here:
// a message is built from a data map (by a test or the start) and carries that map; it has no notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    /** The stand-in's own constructor: a data message with the given map. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** A message built from a data map has no notification part. */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private final String body;

        private Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
