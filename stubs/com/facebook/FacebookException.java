// Stand-in for com.facebook.FacebookException (Facebook Android SDK), written from the app's calls only: the
// parameter type of FacebookCallback.onError, which the app logs.
package com.facebook;

public class FacebookException extends RuntimeException {
}
