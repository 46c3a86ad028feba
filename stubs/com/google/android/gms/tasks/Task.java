// Stand-in for com.google.android.gms.tasks.Task (Play services tasks), written from the app's calls only:
// addOnCompleteListener(listener), and in the listener isSuccessful(), getException() and getResult().
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    public abstract TResult getResult();
}
