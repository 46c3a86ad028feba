// Stand-in for com.facebook.FacebookCallback (Facebook Android SDK), written from the app's calls only: the
// login callback SignInActivity registers on its LoginButton.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
