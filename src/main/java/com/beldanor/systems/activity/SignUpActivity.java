/*
 * Collects username, password, confirmation and email, checks them in a fixed order, and posts a
 * sign-up request that also carries device, time-zone and FCM token details. onCreate sets the
 * layout, wires the toolbar and click handlers, and starts a RegisterFcmTask when no token is
 * stored. onResponse passes replies with identifier 1 to handleResponse, which reads the status
 * fields, picks a dialog and dismisses the loader shown before the request. Failed checks go
 * through showValidationError, which shakes the field and shows an in-layout toast for four
 * seconds.
 */
package com.beldanor.systems.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.beldanor.systems.R;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.util.Validator;
import com.beldanor.systems.utility.fcmUtility.FirebaseUtils;
import com.beldanor.systems.utility.fcmUtility.RegisterFcmTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SignUpActivity";

    public static void start(Context context) {
        Log.d(TAG, "start: IN");
        context.startActivity(new Intent(context, SignUpActivity.class));
        Log.d(TAG, "start: OUT");
    }

    private void initViews() {
        Log.d(TAG, "init: IN");
        getWindow().setBackgroundDrawableResource(R.drawable.background_login);
        // Resolves to this class's public init, which sets up the toolbar, not BaseActivity's
        // private init.
        init();
        // Only the terms phrase is underlined and coloured, but the whole text view gets the click
        // listener on the next line.
        views.findTextView(R.id.term_service_btn).setText(Html.fromHtml("I agree to the <u><font color='#FFA702'>terms of services</font></u>"));
        views.findView(R.id.term_service_btn).setOnClickListener(this);
        views.findView(R.id.sighupBtn).setOnClickListener(this);
        views.findCheckBox(R.id.term_service_chk_box).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each check opens the terms screen; unchecking does nothing.
                if (isChecked) {
                    InfoActivity.start(activity, "TERMS_CONDITION", true);
                }
            }
        });
    }

    private void attemptSignUp() {
        String name = views.findEditText(R.id.user_name).getText().toString().trim();
        String pass = views.findEditText(R.id.password).getText().toString().trim();
        String cpass = views.findEditText(R.id.confirm_password).getText().toString().trim();
        String email = views.findEditText(R.id.email).getText().toString().trim();

        // The checks stop at the first failure, so one tap reports one error: an empty name and an
        // empty password report only the username.
        if (name.equals("")) {
            showValidationError(R.id.user_name, getString(R.string.enter_username));
        } else if (!Validator.hasMinimumLength(name)) {
            showValidationError(R.id.user_name, getString(R.string.enter_valid_username));
        } else if (pass.equals("")) {
            showValidationError(R.id.password, getString(R.string.enter_password));
        } else if (!Validator.isValidPassword(pass)) {
            showValidationError(R.id.password, getString(R.string.enter_valid_password));
        } else if (cpass.equals("")) {
            showValidationError(R.id.confirm_password, getString(R.string.enter_confirm_password));
        } else if (!cpass.equals(pass)) {
            showValidationError(R.id.confirm_password, getString(R.string.password_not_match));
        } else if (email.equals("")) {
            showValidationError(R.id.email, getString(R.string.enter_email));
        } else if (!Validator.isValidEmail(email)) {
            showValidationError(R.id.email, getString(R.string.enter_valid_email));
        } else if (!views.findCheckBox(R.id.term_service_chk_box).isChecked()) {
            showValidationError(R.id.term_service_chk_box, getString(R.string.accept_term));
        } else if (!AppUtils.isNetworkConnected(activity)) {
            // The network error reuses the field toast, with R.id.sv as the focused and shaken
            // view.
            showValidationError(R.id.sv, getString(R.string.check_internet));
        } else {
            String key = FirebaseUtils.getToken();
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("UserName", name);
            data.put("EmailId", email);
            data.put("Password", pass);
            // Sending pass is equivalent to cpass here, because the branch above already required
            // them to match.
            data.put("ConfirmPassword", pass);
            data.put("DeviceType", getString(R.string.device_type));
            data.put("DeviceID", AppUtils.getAndroidId(activity));
            data.put("TimeZone", AppUtils.getTimeZoneId());
            data.put("TimeZoneIdentifire", AppUtils.getTimeZoneOffset());
            data.put("DeviceKey", key);
            // The loader stays up until handleResponse dismisses it.
            loader.show();
            ServerApi.sendPostRequest(activity, ServerApi.signupUrl, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sighupBtn:
                attemptSignUp();
                break;
            case R.id.term_service_btn:
                InfoActivity.start(activity, "TERMS_CONDITION", true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: IN");
        setContentView(R.layout.activity_sign_up);
        initViews();
        // Starts token registration only when no FCM token is stored yet.
        if (TextUtils.isEmpty(FirebaseUtils.getToken())) {
            new RegisterFcmTask(activity).execute();
        }
        Log.d(TAG, "onCreate: OUT");
    }

    public void init() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.mipmap.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void onResponse(JSONObject response, int identifier) {
        // Replies with any other identifier are ignored and leave the loader showing.
        if (identifier == 1) {
            handleResponse(response);
        }
    }

    public void showValidationError(int view, String errorMessage) {
        // While a toast is showing, new errors are dropped: two failing taps within four seconds
        // show only the first message and leave focus where the first put it.
        if(views.findTextView(R.id.toast).getVisibility()==View.VISIBLE)
            return;
        findViewById(view).requestFocus();
        AppUtils.hideKeyboard(activity);
        views.findView(view).startAnimation(AnimationUtils.loadAnimation(this, R.anim.validation));
        views.findTextView(R.id.toast).setText(errorMessage);
        views.findTextView(R.id.toast).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.toast_translate_open);
        animation.reset();
        views.findView(R.id.toast).clearAnimation();
        views.findView(R.id.toast).startAnimation(animation);
        // After 4000 ms the close animation starts and the toast is set to GONE, which reopens the
        // guard above; any exception there is only printed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    Animation animation = AnimationUtils.loadAnimation(activity,R.anim.toast_translate_close);
                    animation.reset();
                    views.findView(R.id.toast).clearAnimation();
                    views.findView(R.id.toast).startAnimation(animation);
                    views.findTextView(R.id.toast).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 4000);
    }

    private void handleResponse(JSONObject response) {
        try {
            if (response != null) {
                // Either of these two RP_MESSAGE values is treated as a failed request.
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NETWORK_NI_HAI_BHAI")) {
                    showExceptionMessage();
                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    // Success needs RP_MESSAGE "ALL_OKAY", ResponseCode 200 and resp 1; a reply
                    // with resp 0 and Message "Username already taken" shows the localized
                    // username-exists text instead.
                    if (response.getInt("ResponseCode") == 200) {
                        if (response.getInt("resp") == 1) {
                            // Clears the form so the success dialog is not followed by
                            // resubmitting the same data.
                            views.findEditText(R.id.user_name).setText("");
                            views.findEditText(R.id.password).setText("");
                            views.findEditText(R.id.confirm_password).setText("");
                            views.findEditText(R.id.email).setText("");
                            views.findCheckBox(R.id.term_service_chk_box).setCheckedImmediately(false);
                            ArrayList<String> messages = new ArrayList<>();
                            messages.add(getString(R.string.sign_up_success));
                            new AlertDialogHelper(activity, 4, messages).show();
                        } else if (response.getString("Message").equals("Email ID already taken")) {
                            showMessage(getString(R.string.account_exist));
                        } else if (response.getString("Message").equals("Username already taken")) {
                            showMessage(getString(R.string.user_name_exist));
                        } else {
                            // Messages other than the two known duplicates are shown exactly as
                            // the server sent them.
                            showMessage(response.getString("Message"));
                        }
                    } else {
                        showExceptionMessage();
                    }
                } else {
                    showExceptionMessage();
                }
            } else {
                showExceptionMessage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showExceptionMessage();
        }
        // Placed after the try/catch so every branch, including exceptions, dismisses the loader.
        loader.dismiss();
    }
}
