/*
 * Drives the sign-in screen: email and password login, Facebook and Google sign-in, sign-up and
 * forgot-password entry points, and switching the app language. onClick debounces taps and routes
 * them to attemptLogin, the social flows, SignUpActivity or a dialog; both social flows end in
 * socialLogin, which posts to the server or, when the provider gave no email, opens a dialog to
 * collect it. handleResponse sends each server reply to a handler chosen by its request type. A
 * successful login or sign-up reply writes goals through saveGoalData, stores the user's fields in
 * PreferenceHelper and opens HomeActivity. A failed login or sign-up reply wipes the preferences
 * except the user token, and every handler dismisses the shared loader.
 */
package com.beldanor.systems.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.beldanor.systems.R;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.LocaleHelper;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.util.Validator;
import com.beldanor.systems.utility.fcmUtility.FirebaseUtils;
import com.beldanor.systems.utility.fcmUtility.RegisterFcmTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements View.OnClickListener , GoogleApiClient.OnConnectionFailedListener {
    /**
     * Facebook SDK button that performs the actual Facebook login; the custom fbBtn only forwards
     * to it through performClick.
     */
    LoginButton loginButton;
    /** LOG TAG. */
    private static String LOG_TAG = "SignInActivity";

    /**
     * Auto-managed client for the Google sign-in API, built in setupGoogleLogin and used to create
     * the sign-in intent and to clear the chosen account.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Receives the Facebook login result; onActivityResult forwards Facebook results here only
     * when they come back RESULT_OK.
     */
    CallbackManager callbackManager;

    /**
     * Launches this screen from the given context.
     */
    public static void start(Context activity) {
        Log.d(LOG_TAG, "start: IN");
        activity.startActivity(new Intent(activity, SignInActivity.class));
        Log.d(LOG_TAG, "start: OUT");
    }
    /**
     * Debounce flag for onClick: set false on each accepted tap and back to true one second later.
     */
    public boolean clickEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);

        // setContentView must run first because every setup step looks up views in the inflated
        // layout.
        setupViews();
        setupGoogleLogin();
        setupFacebookLogin();
        setupPlaceholder();
    }

    private void setupPlaceholder() {
    }

    private void setupViews() {

        getWindow().setBackgroundDrawableResource(R.drawable.background_login);
        // All six buttons share this activity's onClick, which tells them apart by view id.
        views.findView(R.id.loginBtn).setOnClickListener(this);
        views.findView(R.id.signupBtn).setOnClickListener(this);
        views.findView(R.id.forgotPasswordBtn).setOnClickListener(this);
        views.findView(R.id.fbBtn).setOnClickListener(this);
        views.findView(R.id.gpBtn).setOnClickListener(this);
        views.findView(R.id.twitterBtn).setOnClickListener(this);

        // Starts FCM registration when no token is stored yet, so a device key is more likely to
        // exist when a login request is built.
        if(TextUtils.isEmpty(FirebaseUtils.getToken()))
            new RegisterFcmTask(activity).execute();

        // The saved language is checked before the change listener is attached at the end of this
        // method, so this initial check does not trigger setLanguage and a restart; any other
        // stored value leaves the group unchecked.
        if(PreferenceHelper.getLanguage(this,PreferenceHelper.sessionLanguage).equals("en")){
            RadioGroup lang=(RadioGroup)findViewById(R.id.rgLanguage);
            lang.check(R.id.english);
        }
        else if(PreferenceHelper.getLanguage(this,PreferenceHelper.sessionLanguage).equals("sv")){
            RadioGroup lang=(RadioGroup)findViewById(R.id.rgLanguage);
            lang.check(R.id.swedish);
        }
        else if(PreferenceHelper.getLanguage(this,PreferenceHelper.sessionLanguage).equals("no")){
            RadioGroup lang=(RadioGroup)findViewById(R.id.rgLanguage);
            lang.check(R.id.norwegian);
        }
        ((RadioGroup)findViewById(R.id.rgLanguage)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.english: setLanguage("en");
                        restartActivity();
                        break;
                    case R.id.swedish: setLanguage("sv");
                        restartActivity();
                        break;
                    case R.id.norwegian: setLanguage("no");
                        restartActivity();
                        break;
                }
            }
        });
    }

    /**
     * Saves the language code ("en", "sv" or "no" from the radio group) to preferences and applies
     * it to the current locale; the visible text only changes after restartActivity.
     */
    public void setLanguage(String language){
        PreferenceHelper.saveLanguage(SignInActivity.this,PreferenceHelper.sessionLanguage,language);
        LocaleHelper.updateLocale(SignInActivity.this,language);
    }

    private void setupFacebookLogin() {
        // this line is required here so it could be initialized.
        callbackManager = CallbackManager.Factory.create();

        // The layout's LoginButton is driven through performClick from fbBtn, so it must exist in
        // activity_sign_in.
        loginButton = (LoginButton) findViewById(R.id.login_button);
        // Asks only for the public profile and email read permissions; the email is what
        // socialLogin needs to post a login instead of opening the email dialog.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The access token in loginResult stays usable for the Graph request below even
                // though the LoginManager session is logged out first.
                Log.d(LOG_TAG, loginResult.getAccessToken().getUserId() + "");
                //GETTING RESPONSE FROM FACEBOOK AND SENDING IT TO THE SERVER FOR FURTHER OPERATION
                final LoginManager manager = LoginManager.getInstance();
                // Logging out straight away means the Facebook session is not kept; the next tap
                // on fbBtn starts a fresh login.
                manager.logOut();

                // Requests the user's own Graph profile; the callback runs asynchronously after
                // executeAsync below.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject graphObject, GraphResponse response) {
                        try {
                            Log.d(LOG_TAG, "FACBOOK LOGIN SUCCESS" + response.toString());

                            // Each missing field becomes an empty string, so an account without an
                            // email reaches socialLogin with "" and gets the email dialog.
                            String socialId = graphObject.has("id") ? AppUtils.nullToEmpty(graphObject.getString("id")) : "";
                            String email = graphObject.has("email") ? AppUtils.nullToEmpty(graphObject.getString("email")) : "";
                            String gender = graphObject.has("gender") ? AppUtils.nullToEmpty(graphObject.getString("gender")) : "";
                            boolean isMale = gender.equals("male");
                            // The name is built only when both parts exist; trim drops the space
                            // when one part is empty, so "Ann" plus "" gives "Ann".
                            String name = graphObject.has("first_name") && graphObject.has("last_name") ? (AppUtils.nullToEmpty(graphObject.getString("first_name")) + " " + AppUtils.nullToEmpty(graphObject.getString("last_name"))).trim() : "";
                            // Follows picture.data.url from the picture.type(large) field
                            // requested below; a missing inner object throws and ends in the
                            // toast.
                            String profileUrl = graphObject.has("picture") ? (graphObject.getJSONObject("picture").getJSONObject("data").getString("url")) : "";
                            // Passes the email as socialLogin's userName argument, with the
                            // localized FACEBOOK string as the login type.
                            socialLogin(email, name, profileUrl, getString(R.string.FACEBOOK), socialId);

                        } catch (Exception er) {
                            // Any JSON or parsing failure shows the raw exception text to the user
                            // and skips socialLogin.
                            Toast.makeText(activity, er.toString(), Toast.LENGTH_SHORT).show();
                            er.printStackTrace();
                        }

                    }
                });
                Bundle parameters = new Bundle();
                // These fields decide which keys the callback above can find in graphObject.
                parameters.putString("fields", "first_name,last_name,email,birthday,gender,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.d(LOG_TAG, "FACBOOK LOGIN CANCEL");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(LOG_TAG, "FACBOOK LOGIN ERROR: " + exception);

            }
        });
    }

    private void setupGoogleLogin() {
        // Requests email, id and basic profile, which handleGoogleSignInResult reads from the
        // returned account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestProfile()
                .build();

        GoogleApiClient.Builder mGoogleClientBulder = new GoogleApiClient.Builder(this);
        // Auto-manage ties the client's connect and disconnect to this activity's lifecycle and
        // routes connection failures to onConnectionFailed.
        mGoogleClientBulder.enableAutoManage(this, this);
        mGoogleClientBulder.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso);

        mGoogleApiClient = mGoogleClientBulder.build();

    }

    /**
     * Validates the email and password fields, then posts the login request; the reply is handled
     * by handleLoginResponse (request type 2 in handleResponse).
     */
    private void attemptLogin() {
        if(TextUtils.isEmpty(FirebaseUtils.getToken()))
            new RegisterFcmTask(activity).execute();

        PreferenceHelper.saveString(activity, PreferenceHelper.userToken, "dd");
        final String email = views.findEditText(R.id.userName).getText().toString().trim();
        final String password = views.findEditText(R.id.password).getText().toString().trim();

        // Checks run in order and only the first failure is shown: empty email, bad email format,
        // empty password, bad password format, then no network.
        if (email.equals(""))
            showValidationError(R.id.userName, getString(R.string.enter_email));
        else if (!Validator.isValidEmail(email))
            showValidationError(R.id.userName, getString(R.string.enter_valid_email));
        else if (password.equals(""))
            showValidationError(R.id.password, getString(R.string.enter_password));
        else if (!Validator.isValidPassword(password))
            showValidationError(R.id.password, getString(R.string.enter_valid_password_login));
        else if (!AppUtils.isNetworkConnected(activity)) {
            // With no network the whole sv container gets the shake animation instead of a single
            // field.
            showValidationError(R.id.sv, getString(R.string.check_internet));
        } else {
            String deviceKey = FirebaseUtils.getToken();
            // Both fields are trimmed before sending, so a password with leading or trailing
            // spaces is sent without them.
            HashMap<String, Object> params = new HashMap<>();
            params.put("EmailId", email);
            params.put("Password", password);
            params.put("DeviceType", getString(R.string.device_type));
            params.put("DeviceID", AppUtils.getAndroidId(activity));
            params.put("TimeZone", AppUtils.getTimeZoneId());
            params.put("TimeZoneIdentifire", AppUtils.getTimeZoneOffset());
            params.put("DeviceKey", deviceKey);

            // The loader stays up until handleLoginResponse dismisses it.
            loader.show();
            ServerApi.sendPostRequest(activity, ServerApi.loginUrl, params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used when the Google sign-in intent is started from onClick.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignInResult(result);
            } else {
                Toast.makeText(activity, getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show();
                // On a cancelled or failed Google result the chosen account is cleared so the next
                // attempt starts from account selection again.
                mGoogleApiClient.clearDefaultAccountAndReconnect();
            }
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } else {
                Toast.makeText(activity, getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(activity, getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // Ignores taps while a previous tap is less than 1000 ms old, which stops double logins
        // and duplicate screens from rapid taps.
        if (!clickEnabled) {
            return;
        }
        clickEnabled = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, 1000);
        // Each case routes by the tapped button's view id to one of the login, sign-up,
        // password-reset or social flows.
        switch (v.getId()) {

            case R.id.loginBtn:
                attemptLogin();

                break;
            case R.id.signupBtn:
                SignUpActivity.start(activity);
                break;

            case R.id.forgotPasswordBtn:
                new AlertDialogHelper(activity, 1, null).show();
                break;
            case R.id.fbBtn:
                if (AppUtils.isNetworkConnected(activity)) {
                    // Delegates to the hidden Facebook LoginButton so the SDK runs its own login
                    // flow and reports through callbackManager.
                    loginButton.performClick();
                } else {
                    showNoInternetMessage();
                }

                break;
            case R.id.gpBtn:
                if (AppUtils.isNetworkConnected(activity)) {
                    try {
                        // Clears the previously chosen Google account before building the intent,
                        // so the user is offered an account choice again.
                        mGoogleApiClient.clearDefaultAccountAndReconnect();
                        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                        // The result comes back in onActivityResult under request code 1.
                        startActivityForResult(signInIntent, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();

                    }

                } else {
                    showNoInternetMessage();
                }

                break;
            case R.id.twitterBtn:
                if (!AppUtils.isNetworkConnected(activity)) {
                    showNoInternetMessage();
                }
                break;


        }

    }

    /**
     * Handles the login reply in layers: the RP_MESSAGE transport marker, then ResponseCode, then
     * the resp field. Only the fully successful path returns early; every other path falls through
     * to the shared cleanup at the end.
     */
    private void handleLoginResponse(JSONObject response) {
        try {
            if (response != null) {
                // Both of these markers are treated as a transport-level failure and get the
                // generic error message.
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NETWORK_NI_HAI_BHAI")) {
                    showExceptionMessage();
                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    // Only ResponseCode 200 is inspected further; any other code is a generic
                    // error.
                    if (response.getInt("ResponseCode") == 200) {
                        // resp 1 means logged in, 0 carries a server message, 2 opens a dialog,
                        // and any other value is a generic error.
                        if (response.getInt("resp") == 1) {

                            //FETCHING DATA FROM DATA-OBJECT
                            Log.d(LOG_TAG, "handelSignInResponse: OUTPUT received");
                            Log.d(LOG_TAG, "dasasfffffff: " + response.getJSONObject("data").getJSONArray("goal_data"));
                            //INSERT USER DATA INTO THE SHARED PREFERENCES
                            PreferenceHelper.saveString(activity, PreferenceHelper.userId, response.getJSONObject("data").getString("UserID"));

                            // saveGoalData returns -1 on any storage or parsing failure, in which
                            // case the session fields are never written.
                            if (this.saveGoalData(response.getJSONObject("data").getJSONArray("goal_data")) != -1) {

                                PreferenceHelper.saveString(activity, PreferenceHelper.sessionKey, response.getJSONObject("data").getString("LoginSessionKey"));
                                PreferenceHelper.saveString(activity, PreferenceHelper.userName, response.getJSONObject("data").getString("Username"));
                                PreferenceHelper.saveString(activity, PreferenceHelper.userEmail, response.getJSONObject("data").getString("EmailId"));
                                PreferenceHelper.saveString(activity, PreferenceHelper.userPicture, response.getJSONObject("data").getString("UserProfile"));
                                PreferenceHelper.saveString(activity, PreferenceHelper.userRegDate, response.getJSONObject("data").getString("RegistrationDate"));
                                PreferenceHelper.saveString(activity, "ADDITIONAL_FREE_PERIOD_DATE", response.getJSONObject("data").getString("V2InDate"));
                                // HomeActivity is started and this screen finished before the
                                // loader is dismissed; the return skips the failure cleanup below.
                                HomeActivity.launch(activity);
                                finish();
                                loader.dismiss();
                                return;
                            }
                            // Reached only when saving the goals failed after the user id was
                            // already stored.
                            showExceptionMessage();
                        } else if (response.getInt("resp") == 0) {

                            // This one server text is replaced by the localized invalid_login
                            // string; any other message is shown as sent.
                            if (response.getString("Message").equals("Invalid Username or Password")) {
                                showMessage(getString(R.string.invalid_login));
                            } else {

                                showMessage(response.getString("Message"));

                            }
                        } else if (response.getInt("resp") == 2) {
                            // resp 2 gets its own dialog instead of a text message.
                            new AlertDialogHelper(activity, 10, null).show();
                        } else {
                            showExceptionMessage();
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
        } catch (Exception e) {
            e.printStackTrace();
            showExceptionMessage();

        }

        // Every non-success path ends here: the user token is read first, the preferences are
        // cleared, and the token is written back, so session, user and current-goal values do not
        // survive a failed login.
        loader.dismiss();
        // Login did not complete: clear the preferences but keep the token
        String token = PreferenceHelper.getString(activity, PreferenceHelper.userToken);
        PreferenceHelper.clearPrefs(activity);
        PreferenceHelper.saveString(activity, PreferenceHelper.userToken, token);
    }

    /**
     * Same layered checks and success path as handleLoginResponse, but any resp other than 1
     * simply shows the server's Message text.
     */
    private void handleSignUpResponse(JSONObject response) {
        try {
            if (response != null) {
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NETWORK_NI_HAI_BHAI")) {
                    showExceptionMessage();
                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    if (response.getInt("ResponseCode") == 200) {
                        if (response.getInt("resp") == 1) {

                            //FETCHING DATA FROM DATA-OBJECT

                            //INSERT USER DATA INTO THE SHARED PREFERENCES
                            PreferenceHelper.saveString(activity, PreferenceHelper.userId, response.getJSONObject("data").getString("UserID"));
                            if (this.saveGoalData(response.getJSONObject("data").getJSONArray("goal_data")) != -1) {

                                PreferenceHelper.saveString(activity, PreferenceHelper.sessionKey, response.getJSONObject("data").getString("LoginSessionKey"));
                                PreferenceHelper.saveString(activity, PreferenceHelper.userName, response.getJSONObject("data").getString("Username"));
                                PreferenceHelper.saveString(activity, PreferenceHelper.userEmail, response.getJSONObject("data").getString("EmailId"));
                                PreferenceHelper.saveString(activity, PreferenceHelper.userId, response.getJSONObject("data").getString("UserID"));
                                PreferenceHelper.saveString(activity, PreferenceHelper.userPicture, response.getJSONObject("data").getString("UserProfile"));
                                PreferenceHelper.saveString(activity, PreferenceHelper.userRegDate, response.getJSONObject("data").getString("RegistrationDate"));
                                PreferenceHelper.saveString(activity, "ADDITIONAL_FREE_PERIOD_DATE", response.getJSONObject("data").getString("V2InDate"));
                                HomeActivity.launch(activity);
                                finish();
                                loader.dismiss();
                                return;
                            }
                            showExceptionMessage();
                        } else {
                            // Unlike login, no server message is swapped for a localized string
                            // here.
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
        } catch (Exception e) {
            e.printStackTrace();
            showExceptionMessage();

        }

        loader.dismiss();
        // Login did not complete: clear the preferences but keep the token
        String token = PreferenceHelper.getString(activity, PreferenceHelper.userToken);
        PreferenceHelper.clearPrefs(activity);
        PreferenceHelper.saveString(activity, PreferenceHelper.userToken, token);
    }

    /**
     * Posts the text currently in the email field to the resend-verification endpoint; without
     * network it only shows a toast and never shows the loader.
     */
    public void resendVerificationLink(){
        if (AppUtils.isNetworkConnected(activity)) {
            loader.show();
            HashMap<String, Object> params = new HashMap<>();
            params.put("EmailId", views.findEditText(R.id.userName).getText().toString().trim());

            ServerApi.sendPostRequest(activity, ServerApi.resendVerificationLinkUrl, params);
        } else {
            Toast.makeText(activity, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts this screen with the intent that started it; transitions are suppressed on both
     * sides and the old instance is finished, so the user sees the new language without an
     * animation.
     */
    public void restartActivity(){
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Reply handler for request type 5: on ResponseCode 200 it shows the server's Message,
     * otherwise the generic error, and always dismisses the loader.
     */
    private void handleSimpleResponse(JSONObject response) {
        try {
            if (response != null) {
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NETWORK_NI_HAI_BHAI")) {
                    showExceptionMessage();
                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    if (response.getInt("ResponseCode") == 200) {
                        showMessage(response.getString("Message"));
                    } else {
                        showExceptionMessage();
                    }

                } else {
                    showExceptionMessage();
                }
            } else {
                showExceptionMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showExceptionMessage();
        }

        loader.dismiss();
    }

    /**
     * Common end point of the Facebook and Google flows; userName holds the email the provider
     * returned.
     */
    public void socialLogin(String userName, String userFullName, String profileUrl, String loginType, String socialId) {
        // With no email from the provider, the remaining data goes to a dialog instead of the
        // server.
        if (userName.equals("")) {
            // The dialog receives its values by position in this list: full name, profile URL,
            // login type, social id.
            ArrayList<String> socialData = new ArrayList<>();
            socialData.add(userFullName);
            socialData.add(profileUrl);
            socialData.add(loginType);
            socialData.add(socialId);
            new AlertDialogHelper(activity, 3, socialData).show();
        } else {
            String deviceKey = FirebaseUtils.getToken();

            HashMap<String, Object> params = new HashMap<>();
            params.put("EmailId", userName);
            params.put("UserProfile", profileUrl);
            params.put("SocialID", socialId);
            params.put("LoginType", loginType);
            params.put("DeviceType", getString(R.string.device_type));
            params.put("DeviceID", AppUtils.getAndroidId(activity));
            params.put("TimeZone", AppUtils.getTimeZoneId());
            params.put("TimeZoneIdentifire", AppUtils.getTimeZoneOffset());
            params.put("DeviceKey", deviceKey);
            // The request is sent before the loader is shown, the reverse of attemptLogin's order.
            ServerApi.sendPostRequest(activity, ServerApi.socialLoginUrl, params);
            loader.show();

        }
    }

    /**
     * Routes a server reply by request type: 2 login, 3 sign-up, 4 forgot password, 5 simple
     * message; any other type is ignored and the loader is left as it is.
     */
    public void handleResponse(JSONObject response, int requestType) {

        if (requestType == 2) {
            handleLoginResponse(response);
        } else if (requestType == 3) {
            handleSignUpResponse(response);
        } else if (requestType == 4) {
            handleForgotPasswordResponse(response);
        } else if (requestType == 5) {
            handleSimpleResponse(response);
        }

    }

    /**
     * A reply with resp 1 shows the localized success text; otherwise one known server message is
     * mapped to a localized string and any other is shown as sent.
     */
    private void handleForgotPasswordResponse(JSONObject response) {
        try {
            if (response != null) {
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NETWORK_NI_HAI_BHAI")) {
                    showExceptionMessage();
                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    if (response.getInt("ResponseCode") == 200) {
                        if (response.getInt("resp") == 1) {
                            showMessage(getString(R.string.forgot_message_success));
                        } else {
                            // Compared exactly as the server sends it, including the backtick, so
                            // any change in the server text falls back to showing it raw.
                            if (response.getString("Message").equals("Email id doesn`t exist")) {
                                showMessage(getString(R.string.forgot_message_wrong_email));

                            } else {
                                showMessage(response.getString("Message"));
                            }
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
        } catch (Exception e) {
            e.printStackTrace();
            showExceptionMessage();
        }
        loader.dismiss();
    }

    /**
     * Saves the server's goals into local storage and returns 1 on success or -1 as soon as any
     * goal fails; goals handled before a failure are not undone here. Along the way it records in
     * preferences the id of the newest goal whose isdeleted is 0.
     */
    private int saveGoalData(JSONArray goalArray) {
        Date latestGoalDate = null;
        try {
            boolean isV1Available = false;
            for (int i = 0; i < goalArray.length(); i++) {
                int goalStatus;
                JSONObject tempObject = goalArray.getJSONObject(i);
                String id = tempObject.getString("UserGoalDataID");
                goalStatus= tempObject.getInt(("isdeleted"));
                // Only the first "_v_1_" goal is kept; later ones are deleted on the server
                if (id.contains("_v_1_")) {
                    // The first id containing "_v_1_" is kept; for example, with ids a_v_1_x then
                    // b_v_1_y, b_v_1_y is sent to the delete endpoint and skipped.
                    if (!isV1Available)
                        isV1Available = true;
                    else {

                        // Skipped duplicates are neither stored locally nor considered for the
                        // current goal.
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("UserGoalDataID", id);
                        ServerApi.sendPostRequest(activity, ServerApi.deleteGoalStringUrl, param);
                        continue;
                    }
                }

                Log.d(LOG_TAG, "saveDataInDatabase: " + tempObject.getString("GoalString"));

                // First removes every two-character backslash-n sequence, then every remaining
                // backslash, so the text {\"k\":1} becomes {"k":1}.
                String data = tempObject.getString("GoalString").replace("\\n","").replace("\\","");

                Log.d(LOG_TAG, "saveDataInDatabase: data" +data);
                // The image is optional and becomes an empty string when absent, while a missing
                // GoalString, ModifiedDate or isdeleted throws and makes the method return -1.
                String imageUrl = tempObject.optString("GoalImage");
                String dateTime = tempObject.getString("ModifiedDate");
                // The ModifiedDate text is parsed with this pattern, and so is the TIME value read
                // from local rows further down.
                DateFormat mySqlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                Date date = mySqlFormat.parse(dateTime);

                // Only goals with isdeleted 0 can become current: with times T1 < T2, where T2
                // belongs to a deleted goal, the T1 goal stays current.
                if (latestGoalDate == null || date.getTime() > latestGoalDate.getTime()) {
                    if (goalStatus==0)
                    {
                        latestGoalDate = date;
                        PreferenceHelper.saveString(activity, PreferenceHelper.currentGoalId, id);
                    }
                }



                // isAvailableRow is read as -1 for an error, 0 for no stored row, and any other
                // value for an existing row.
                if (GoalOperations.isAvailableRow(activity, id) == -1) {
                    return -1;
                } else if (GoalOperations.isAvailableRow(activity, id) == 0) {
                    if (GoalOperations.insertRow(activity, id, data, imageUrl, dateTime,goalStatus)
                            == -1) {
                        return -1;
                    }
                } else {
                    JSONObject row = GoalOperations.getRow(activity, id);
                    if (row == null) {
                        return -1;
                    } else {
                        Log.d(LOG_TAG, "handelGetDataResponse: " + row.toString());
                        // An existing row is overwritten only when the server's ModifiedDate is
                        // strictly later than its stored TIME; an equal or older server copy
                        // leaves the row untouched.
                        Date date1 = mySqlFormat.parse(row.getString("TIME"));
                        if (date.getTime() > date1.getTime()) {
                            if (GoalOperations.updateRow(activity, id, data, imageUrl, dateTime,goalStatus) <= 0) {
                                return -1;
                            }
                        }
                    }
                }
            }
            // Reached only after every goal was skipped, inserted, updated or left unchanged; an
            // empty array also returns 1.
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a bad date or a missing key, ends here as a failure.
        return -1;
    }

    // FOR GOOGLE API
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        // The chosen account is cleared first, so the next Google sign-in asks for an account
        // again whether or not this one succeeded.
        mGoogleApiClient.clearDefaultAccountAndReconnect();

        Log.d(LOG_TAG, "GOOGLE LOGIN IN SUCCESS :" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();

            String socialId = acct.getId();
            String mEmailTextView = AppUtils.nullToEmpty(acct.getEmail());
            String mName = AppUtils.nullToEmpty(acct.getDisplayName());
            // Appending "" turns a missing photo URL into the text "null", which the check below
            // replaces with an empty string.
            String imgUrl = AppUtils.nullToEmpty(acct.getPhotoUrl() + "");

            // Passes the email as socialLogin's userName argument, so an account with no email
            // gets the email dialog.
            socialLogin(mEmailTextView != null ? mEmailTextView : "", mName != null ? mName : "", imgUrl != null && !imgUrl.equals("null") ? imgUrl : "", getString(R.string.GOOGLE), socialId);
        } else {
            Log.d(LOG_TAG, "GOOGLE SIGN OUT");
        }
    }

    // FOR GOOGLE API
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        // Clears the chosen account and shows the check-internet toast; exceptions from the client
        // are only logged.
        try {
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            Toast.makeText(activity, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shakes the field with the given id and slides in the shared toast text with the message,
     * then hides the toast after four seconds.
     */
    public void showValidationError(int layout_id, String message) {
        // While a message is still showing, new ones are dropped, so only one validation message
        // is visible at a time.
        if (views.findTextView(R.id.toast).getVisibility() == View.VISIBLE)
            return;

        View view = getCurrentFocus();

        AppUtils.hideKeyboard(activity);

        // The validation animation plays on whatever view the id names, a single field or the
        // whole sv container.
        views.findView(layout_id).startAnimation(AnimationUtils.loadAnimation(this, R.anim.validation));
        views.findTextView(R.id.toast).setText(message);


        views.findTextView(R.id.toast).setVisibility(View.VISIBLE);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.toast_translate_open);
        startAnimation.reset();
        views.findView(R.id.toast).clearAnimation();
        views.findView(R.id.toast).startAnimation(startAnimation);

        // After 4000 ms the close animation starts and the toast is set to GONE, which lets the
        // next validation message through the visibility check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Animation startAnimation = AnimationUtils.loadAnimation(activity, R.anim.toast_translate_close);
                    startAnimation.reset();
                    views.findView(R.id.toast).clearAnimation();
                    views.findView(R.id.toast).startAnimation(startAnimation);
                    views.findTextView(R.id.toast).setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4000L);
    }

}
