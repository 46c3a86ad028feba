// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase instance id), written from the app's calls only:
// task.getResult().getToken() in FirebaseUtils.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
