// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK), written from the app's calls only:
// LoginManager.getInstance().logOut() in FacebookCallback.onSuccess; LoginButton registers the app's callback here
// and asks for the login with the read permissions. No Facebook account or network: logInWithReadPermissions
// shows a plain prompt for an e-mail address and a name; OK calls the callback's onSuccess with an AccessToken
// carrying what was typed (id made from it), Cancel or Back calls onCancel.
package com.facebook.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored: the prompt calls this callback directly, where the SDK
        // routes the result through the manager's onActivityResult.
        this.callback = callback;
    }

    /** The stand-in keeps no logged-in session, so there is nothing to clear. */
    public void logOut() {
    }

    /**
     * The permissions are ignored, and every login gives the same four profile fields.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> loginCallback = callback;
        final EditText email = new EditText(activity);
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText name = new EditText(activity);
        name.setHint("Name");
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        fields.setPadding(padding, padding, padding, 0);
        fields.addView(email);
        fields.addView(name);

        new AlertDialog.Builder(activity)
                .setTitle("Log in with Facebook")
                .setView(fields)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginCallback.onSuccess(new LoginResult(
                                newToken(email.getText().toString().trim(), name.getText().toString().trim())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginCallback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        loginCallback.onCancel();
                    }
                })
                .show();
    }

    /** The user id is made from the typed e-mail address (or the name when no address was typed). */
    private static AccessToken newToken(String email, String name) {
        // The SDK's user ids come from Facebook; here the id is a name-based UUID, so one e-mail
        // in any letter case always yields the same id.
        String key = email.isEmpty() ? name : email.toLowerCase();
        String userId = UUID.nameUUIDFromBytes(key.getBytes(Charset.forName("UTF-8"))).toString();
        int space = name.indexOf(' ');
        Map<String, String> profile = new LinkedHashMap<>();
        profile.put("id", userId);
        profile.put("email", email);
        profile.put("first_name", space < 0 ? name : name.substring(0, space));
        profile.put("last_name", space < 0 ? "" : name.substring(space + 1).trim());
        return new AccessToken(userId, new JSONObject(profile));
    }
}
