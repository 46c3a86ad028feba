// Part of the Google Sign-In stand-in (Play services auth), no class of the library: the activity that
// Auth.GoogleSignInApi.getSignInIntent(client) starts. No Google account or network: it shows a plain prompt for an
// e-mail address and a name and finishes with RESULT_OK and what was typed, or RESULT_CANCELED on Cancel or Back;
// GoogleSignInApi.getSignInResultFromIntent reads the result. Needs a manifest entry.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SignInPromptActivity extends Activity {
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_NAME = "name";

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText email = new EditText(this);
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText name = new EditText(this);
        name.setHint("Name");
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        fields.setPadding(padding, padding, padding, 0);
        fields.addView(email);
        fields.addView(name);

        dialog = new AlertDialog.Builder(this)
                .setTitle("Sign in with Google")
                .setView(fields)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent data = new Intent();
                        data.putExtra(EXTRA_EMAIL, email.getText().toString().trim());
                        data.putExtra(EXTRA_NAME, name.getText().toString().trim());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }
}
