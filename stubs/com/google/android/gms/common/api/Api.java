// Stand-in for com.google.android.gms.common.api.Api (Play services base), written from the app's calls only: the
// type of Auth.GOOGLE_SIGN_IN_API, which the app passes to GoogleApiClient.Builder.addApi(api, options).
package com.google.android.gms.common.api;

public final class Api<O> {
}
