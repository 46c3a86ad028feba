// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Play services base), written from the app's calls
// only: new GoogleApiClient.Builder(activity), enableAutoManage(activity, listener),
// addApi(Auth.GOOGLE_SIGN_IN_API, options), build(), clearDefaultAccountAndReconnect(), and
// OnConnectionFailedListener.onConnectionFailed(ConnectionResult). No Play services here: the client keeps the
// context the sign-in intent is made from, never fails to connect and keeps no default account.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public Context getContext() {
        return context;
    }

    /** No account is chosen by default here, so there is nothing to clear. */
    public void clearDefaultAccountAndReconnect() {
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The stand-in client is always connected, so the listener is never called. */
        public Builder enableAutoManage(FragmentActivity fragmentActivity, OnConnectionFailedListener unresolvedConnectionFailedListener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            // Both arguments are dropped, so the client takes any API. The library's addApi keeps
            // the API and its options on the client.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
