// Stand-in for com.google.android.gms.tasks.OnCompleteListener (Play services tasks), written from the app's calls
// only: FirebaseUtils passes one to FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(..).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
