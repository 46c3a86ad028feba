/*
 * Defines the server endpoint URLs, all built from the system property beldanor.server or a
 * default, and sends requests to them. sendPostRequest posts a parameter map through AQuery, tags
 * the reply with an RP_MESSAGE status and passes it to routeResponse. routeResponse chooses the
 * receiving activity and a numeric request code by comparing the URL with the constants here.
 * syncGoalWithServer instead uploads a goal through HttpClient and reports through handleCallback,
 * which routes to the static appContext set by sendPostRequest. postGoalString sends the same goal
 * fields through sendPostRequest.
 */
package com.beldanor.systems.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.AllSubscriptionListActivity;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.InAppPurchaseActivity;
import com.beldanor.systems.activity.InfoActivity;
import com.beldanor.systems.activity.SignInActivity;
import com.beldanor.systems.activity.SignUpActivity;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.utility.fcmUtility.FirebaseUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 ** This class is used to hit the web services.
 */
public class ServerApi {

    /**
     * defines the base url of the api endpoints
     */
    public static String baseUrl = System.getProperty("beldanor.server", "https://service.example") + "/v1/api/";

    /**
     * defines the root url of the versioned endpoints
     */
    public static String rootUrl = System.getProperty("beldanor.server", "https://service.example") + "/v1/";

    /**
     * defines the base url of the tool endpoints
     */
    public static String toolsUrl = System.getProperty("beldanor.server", "https://service.example") + "/v1/tools/";
    /**
     * Holds the last context given to sendPostRequest. handleCallback routes replies to it, so
     * they reach whichever activity posted most recently, which need not be the context passed to
     * syncGoalWithServer.
     */
    static Context appContext;

    /**
     * defines the URL where signup is possible
     */
    public static String signupUrl = baseUrl + "signup";

    /**
     * defines the URL where login is possible
     */
    public static String loginUrl = baseUrl + "login";

    /**
     * defines the URL where social login is possible
     */
    public static String socialLoginUrl = baseUrl + "social_login_signup";

    /**
     * defines the URL where device information cab be update in server
     */
    public static String updateDeviceInfoUrl = baseUrl + "update_device_info";

    public static String forgotPasswordUrl = baseUrl + "forgot_password";

    public static String getContentUrl = baseUrl + "get_content";

    public static String getGoalStringUrl = baseUrl + "get_goal_string";

    public static String addGoalStringUrl = baseUrl + "add_goal_string";

    public static String changeProfileImageUrl = baseUrl + "change_profile_image";

    public static String resendVerificationLinkUrl = baseUrl + "resend_verification_link";

    public static String deleteGoalStringUrl = baseUrl + "delete_goal_string";

    /**
     * Same string as deleteGoalStringUrl, and routeResponse compares by equals, so replies to
     * either URL go to the same branch.
     */
    public static String deleteGoalStringAltUrl = baseUrl + "delete_goal_string";

    public static String purchaseUrl = toolsUrl + "purchase";

    public static String purchaseDetailsUrl = toolsUrl + "purchase_details";

    public static final String addDailyTaskUrl = rootUrl + "daily_tasks/add";
    public static final String getDailyTasksUrl = rootUrl + "daily_tasks/get";
    public static final String setReminderUrl = rootUrl + "reminder/set";
    public static final String getReminderUrl = rootUrl + "reminder/get";
    public static final String dailyTaskStaticsUrl = rootUrl + "daily_tasks/statics";
    public static final String completedTasksUrl = rootUrl + "daily_tasks/completed_tasks";
    public static final String additionalTrialUrl = rootUrl + "tools/get_additional_trial_for_old_user";

    public  static  String getSelfAssessmentUrl =  baseUrl + "get_self_assessment";

    public  static  String updateSelfAssessmentUrl =  baseUrl + "update_self_assessment";


public static String deleteUserUrl = baseUrl + "delete_user";

    /**
     * defines the key which provides the current language that is selected by user
     */
    public static String languageKey = "Language";


    /**
     * Defines the URL to get questions
     */
    public static String getQuestionsUrl = baseUrl + "get_questions";


    /**
     * Defines the URL to submit answers to the server
     */
    public static String submitAnswersUrl = baseUrl + "submit_answers";

    /**
     * Defines the URL to calculate the work score.
     */
    public static String calculateWorkScoreUrl = baseUrl + "calculate_work_score";


    public static String getQuestionnairesUrl = baseUrl + "get_questionnaires";
    public static String submitQuestionnaireAnswersUrl = baseUrl + "submit_questionnaire_answers";
    public static String calculateQuestionnaireWorkScoreUrl = baseUrl + "calculate_questionnaire_work_score";

    public static final String submitTestUrl = baseUrl + "submit_test";

    public static final String getHistoryUrl = baseUrl + "get_history";

    public static final String setBalanceToolWordsUrl = baseUrl + "set_balance_tool_words";
    public static final String getBalanceToolWordsUrl = baseUrl + "get_balance_tool_words";

    public static final String setStressedOutWordsUrl = baseUrl + "set_stressed_out_words";
    public static final String getStressedOutWordsUrl = baseUrl + "get_stressed_out_words";

    public static final String timeControlSetIdealTaskUrl = toolsUrl + "time_control_set_ideal_task";
    public static final String timeControlSetRealTaskUrl = toolsUrl + "time_control_set_real_task";
    public static final String timeControlGetDataUrl = toolsUrl + "time_control_get_data";

    /**
     * this method sends request to server
     * and delivers the response to the "routeResponse" method of this class
     *
     * @param context     reference to activity that is used to request bind with this library
     * @param apiType     defines the API that needs to be call to perform the request which is
     *                    defined as constant in this class
     * @param androidJson contains all the data required by the server
     */
    public static void sendPostRequest(final Context context,
                                       final String apiType,
                                       HashMap<String, Object> androidJson) {

        // The caller's map is modified in place, so it still carries the Language entry after the
        // call.
        androidJson.put(languageKey, PreferenceHelper.getLanguage(context, PreferenceHelper.sessionLanguage));
        Log.d("API", "sendRequestToServerPOST_PARAM: url===>" + apiType);
        Log.d("API", "sendRequestToServerPOST_PARAM: PARAMETER" + "==>" + androidJson.keySet());
        // Stored before the request so that handleCallback can route later replies without a
        // context argument.
        appContext = context;
        try {
            AQuery apiClient = new AQuery(context);

            // The AjaxCallback runs after the reply arrives, and routeResponse matches its url
            // against the constants to pick a handler.
            apiClient.ajax(apiType, androidJson, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus response) {
                    try {
                        Log.d("API", "callback: " + "In");
                        if (json != null) {
                            Log.d("API", "callback: " + "OUTPUT==>" + json.length());
                            // Any RP_MESSAGE sent by the server is overwritten, so handlers see
                            // ALL_OKAY for every parsed reply, whatever its content.
                            json.put("RP_MESSAGE", "ALL_OKAY");

                            routeResponse(context, url, json);

                        } else {
                            Log.d("API", "callback: " + "json null");
                            Log.d("API", "callback: " + "STATUS" + "====>" + response.getCode());
                            JSONObject jsonObject = new JSONObject();
                            // Status code -101 gets its own RP_MESSAGE; every other failure
                            // without JSON is tagged ERROR.
                            if (response.getCode() == -101) {
                                jsonObject.put("RP_MESSAGE", "NETWORK_NI_HAI_BHAI");
                            } else {
                                jsonObject.put("RP_MESSAGE", "ERROR");
                            }

                            routeResponse(context, url, jsonObject);
                        }
                    } catch (Exception ex) {
                        // An exception here, including one thrown inside routeResponse by a
                        // handler or a wrong cast, routes again with null json. Handlers must
                        // therefore accept null as well as the tagged objects.
                        ex.printStackTrace();
                        routeResponse(context, url, null);
                        Log.d("API", "callback: " + "EXCEPTION" + "==>" + ex.getMessage());
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures before the request is queued are routed at once, with apiType as the URL.
            routeResponse(context, apiType, null);
        }

    }

    /**
     * Sends the stored goal through HttpClient and waits for the result. It returns true only when
     * the reply has status 200 and a JSON body; a missing goal row, another status, a null
     * response or any exception gives false. The reply is routed through handleCallback and
     * therefore through appContext, not through the context passed here.
     */
    public static boolean syncGoalWithServer(Context context, String goal_id) {

        JSONObject jsonObject = GoalOperations.getRow(context, goal_id);

        if (jsonObject != null) {
            try {
                String token = FirebaseUtils.getToken();

                ArrayList<NameValuePair> params=new ArrayList<>();

                ArrayList<NameValuePair> files=new ArrayList<>();


                params.add(new BasicNameValuePair("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId)));
                // getString throws when DATA, or later GOAL_IMAGE, is absent; this skips the
                // request and returns false without calling handleCallback.
                params.add(new BasicNameValuePair("GoalString", jsonObject.getString("DATA")));
                params.add(new BasicNameValuePair("DeviceType", context.getString(R.string.device_type)));
                params.add(new BasicNameValuePair("DeviceId", AppUtils.getAndroidId(context)));

                // The device id is sent under both DeviceId and DeviceID.
                params.add(new BasicNameValuePair("DeviceID", AppUtils.getAndroidId(context)));
                params.add(new BasicNameValuePair("GoalID", goal_id));
                params.add(new BasicNameValuePair("TimeZone", AppUtils.getTimeZoneId()));
                params.add(new BasicNameValuePair("TimeZoneIdentifire", AppUtils.getTimeZoneOffset()));
                params.add(new BasicNameValuePair("DeviceKey", token));

                String image=jsonObject.getString("GOAL_IMAGE");
                // Only a path accepted by AppUtils.isLocalFile is attached as the goal_image file;
                // otherwise no image is sent.
                if(AppUtils.isLocalFile(image)){
                    files.add(new BasicNameValuePair("goal_image",image));
                }

                HttpClient httpClient=new HttpClient();
                HttpClient.HttpResponse httpResponse=httpClient.sendRequest(addGoalStringUrl,params,files,null);



                if(httpResponse!=null){
                    if(httpResponse.getStatusCode()==200){
                        JSONObject responseJson=new JSONObject(httpResponse.getBody());

                        // A non-empty GoalImage from the server replaces the stored image of the
                        // goal, together with the modifiedDate preference value.
                        if(responseJson.has("data")){
                            JSONObject data=responseJson.getJSONObject("data");
                            if(data.has("GoalImage")){
                                String image1 = data.optString("GoalImage");
                                if (!TextUtils.isEmpty(image1)) {
                                    GoalOperations.updateGoalImage(context, goal_id, image1, PreferenceHelper.getString(context,
                                            PreferenceHelper.modifiedDate));
                                }
                            }
                        }


                        // The parsed reply is passed on before returning true. An exception in the
                        // image update above returns false without routing.
                        handleCallback(addGoalStringUrl, responseJson);
                        return true;
                    }else{
                        handleCallback(addGoalStringUrl, null);
                    }
                }else{
                    handleCallback(addGoalStringUrl, null);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Dispatches by exact equals on the URL and passes a request code that tells the activity
     * which call replied. The same code can mean different calls in different activities; for
     * example, 1 is the goal-string reply in HomeActivity but the content reply in InfoActivity.
     * Branches without an instanceof check cast directly and throw ClassCastException for any
     * other context, while checked branches do nothing for unexpected contexts. URLs with no
     * branch, including addGoalStringUrl, are ignored. api must be non-null.
     */
    public static void routeResponse(Context context, String api, JSONObject json) {

        if (api.equals(signupUrl)) {

            ((SignUpActivity) context).onResponse(json, 1);
        } else if (api.equals(loginUrl)) {

            ((SignInActivity) context).handleResponse(json, 2);
        } else if (api.equals(deleteGoalStringAltUrl)) {

            // SignInActivity also deletes goals (duplicate first-version goals) and wants no reply.
            if (context instanceof HomeActivity)
                ((HomeActivity) context).handleResponse(json, 6);
        } else if (api.equals(getSelfAssessmentUrl)) {

            ((HomeActivity) context).handleResponse(json, 7);
        }
        else if (api.equals(updateSelfAssessmentUrl)) {
            if(context instanceof HomeActivity)
            {
                ((HomeActivity) context).handleResponse(json, 8);
            }
        }
        else if (api.equals(resendVerificationLinkUrl)) {

            ((SignInActivity) context).handleResponse(json, 5);
        } else if (api.equals(socialLoginUrl)) {

            ((SignInActivity) context).handleResponse(json, 3);
        } else if (api.equals(forgotPasswordUrl)) {

            if (context instanceof SignInActivity) {
                ((SignInActivity) context).handleResponse(json, 4);
            } else if (context instanceof HomeActivity) {
                ((HomeActivity) context).handleResponse(json, 4);
            }
        } else if (api.equals(getContentUrl)) {

            if (context instanceof InfoActivity) {
                ((InfoActivity) context).handleResponse(json, 1);
            } else if (context instanceof HomeActivity) {
                ((HomeActivity) context).handleResponse(json, 3);
            }
        } else if (api.equals(getGoalStringUrl)) {

            if (context instanceof HomeActivity) {
                ((HomeActivity) context).handleResponse(json, 1);
            }
        } else if (api.equals(purchaseUrl)) {

            ((InAppPurchaseActivity) context).handleServerResponse(json, 5);
        } else if (api.equals(purchaseDetailsUrl)) {
            // Purchase details replies reach HomeActivity with code 5 or
            // AllSubscriptionListActivity with code 1.
            if (context instanceof HomeActivity) {
                ((HomeActivity) context).handleResponse(json, 5);
            } else if (context instanceof AllSubscriptionListActivity) {
                ((AllSubscriptionListActivity) context).onResponse(json, 1);
            }
        }
    }


    /**
     * Asynchronous counterpart of syncGoalWithServer: it builds the same fields from the stored
     * goal, without the image, and posts them through sendPostRequest, which also adds Language.
     * Nothing is sent when the goal row is missing or DATA cannot be read.
     */
    public static void postGoalString(Context context, String goal_id){
        JSONObject jsonObject = GoalOperations.getRow(context, goal_id);

        if (jsonObject != null) {
            try {
                HashMap<String, Object> androidJson = new HashMap<String, Object>();
                String token = FirebaseUtils.getToken();
                androidJson.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
                androidJson.put("GoalString", jsonObject.getString("DATA"));
                androidJson.put("DeviceType", context.getString(R.string.device_type));
                androidJson.put("DeviceId", AppUtils.getAndroidId(context));
                androidJson.put("DeviceID", AppUtils.getAndroidId(context));
                androidJson.put("GoalID", goal_id);
                androidJson.put("TimeZone", AppUtils.getTimeZoneId());
                androidJson.put("TimeZoneIdentifire", AppUtils.getTimeZoneOffset());
                androidJson.put("DeviceKey", token);

                sendPostRequest(context, addGoalStringUrl, androidJson);

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }



    /**
     * Applies the same tagging as the sendPostRequest callback to replies obtained elsewhere and
     * routes them through appContext. Unlike that callback, a null json is always tagged ERROR,
     * since there is no status code to inspect.
     */
    public static void handleCallback(String url, JSONObject json) {

        try {
            Log.d("API", "callback: " + "In");
            if (json != null) {
                Log.d("API", "callback: " + "OUTPUT==>" + json.length());
                json.put("RP_MESSAGE", "ALL_OKAY");

                routeResponse(appContext, url, json);

            } else {
                Log.d("API", "callback: " + "STATUS" + "====>" + "Error");
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("RP_MESSAGE", "ERROR");


                routeResponse(appContext, url, jsonObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            routeResponse(appContext, url, null);
            Log.d("API", "callback: " + "EXCEPTION" + "==>" + ex.getMessage());
        }
    }
}
