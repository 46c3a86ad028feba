// Stand-in for com.google.android.gms.common.ConnectionResult (Play services base), written from the app's calls
// only: the parameter type of GoogleApiClient.OnConnectionFailedListener.onConnectionFailed. The stand-in client
// never fails to connect, so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
    private ConnectionResult() {
    }
}
