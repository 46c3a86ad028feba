/*
 * Reads the cached token from FirebaseUtils on a background thread. Whenever the result is null or
 * empty it starts a fresh task of its own, so polling repeats until the listener in FirebaseUtils
 * has stored a token.
 */
package com.beldanor.systems.utility.fcmUtility;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class RegisterFcmTask extends AsyncTask<Void, Void, String> {

    private Context context;

    public RegisterFcmTask(Context context) {
        Log.d("RegisteFCMId", "RegisteFCMId: IN");
        this.context = context;
        Log.d("RegisteFCMId", "RegisteFCMId: OUT");
    }

    @Override
    protected String doInBackground(Void... params) {
        return FirebaseUtils.getToken();
    }

    @Override
    protected void onPostExecute(String token) {
        Log.d("RegisteFCMId", "onPostExecute: IN");
        // Retry until a token is available.
        if (token == null || token.equals("")) {
            // Each retry is a new instance, since an AsyncTask can be executed only once.
            new RegisterFcmTask(context).execute();
        }
        super.onPostExecute(token);
        Log.d("RegisteFCMId", "onPostExecute: OUT");
    }
}
