/*
 * Keeps daily feeling scores in step between the local TimeTestInputStore table, keyed by a date
 * string, and the server. saveFeeling writes one score locally and posts it when a network is
 * available, while syncFeelings downloads the history and, per date, either pulls the server entry
 * into the local table or pushes the local row back, choosing by comparing update times. Both
 * methods return nothing: failures are caught and printed, and uploads go through
 * ServerApi.sendPostRequest without their result being checked here.
 */
package com.beldanor.systems.chart.marker;

import android.content.Context;
import android.util.Log;

import com.beldanor.systems.data.tables.TimeTestInputStore;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeelingSync {

    /**
     * Stores a score only when no row exists for the date or the incoming timestamp is newer than
     * the stored one, so an older submission cannot overwrite a newer one; e.g. stored Timestamp
     * 1700 and incoming 1650 leaves the row untouched and sends nothing.
     */
    public static void saveFeeling(Context context, int timestamp, int score, String date) {
        try {
            // This object becomes the row's DATA payload; syncFeelings later reads the same three
            // keys back from it.
            JSONObject object = new JSONObject();
            object.put("SubmitDate", date);
            object.put("Timestamp", timestamp);
            object.put("Feelings", score);

            // Only a count of exactly 1 leads to the timestamp comparison; 0 or any other count
            // goes straight to saving.
            int count = TimeTestInputStore.isRowAvailable(context, date);
            if (count == 1) {
                // check which one latest
                JSONObject obj = TimeTestInputStore.getRow(context, date);

                JSONObject dataObj = new JSONObject(obj.getString("DATA"));
                // Equal timestamps count as not newer, so submitting the same timestamp twice
                // neither saves nor uploads.
                if (dataObj.getInt("Timestamp") < timestamp) {
                    // The row is written before any upload, so the score is kept locally even when
                    // offline.
                    TimeTestInputStore.saveRow(context, object, date, "");
                    // Offline, the score stays local only; a later syncFeelings can push it if the
                    // server history lists that date with no update time or an older one.
                    if (AppUtils.isNetworkConnected(context)) {
                        // send to server
                        HashMap<String, Object> params = new HashMap<>();
                        // The server receives the stored payload's three fields plus the user id
                        // from preferences.
                        params.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
                        params.put("Timestamp", timestamp);
                        params.put("SubmitDate", date);
                        params.put("Feelings", score);
                        ServerApi.sendPostRequest(context, ServerApi.submitTestUrl, params);
                    }
                }
            } else {
                // A date with no single existing row is always written, with no timestamp check.
                TimeTestInputStore.saveRow(context, object, date, "");
                if (AppUtils.isNetworkConnected(context)) {
                    // send to server
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
                    params.put("Timestamp", timestamp);
                    params.put("SubmitDate", date);
                    params.put("Feelings", score);
                    ServerApi.sendPostRequest(context, ServerApi.submitTestUrl, params);
                }
            }
        } catch (Exception e) {
            // Any failure, such as DATA not being valid JSON or lacking Timestamp, is printed and
            // ends the call without saving or sending.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing offline. Online it requests the user's history, sending the user id, session
     * language and today's date as yyyy-MM-dd in the device's default time zone; all merging
     * happens later in the asynchronous callback.
     */
    public static void syncFeelings(Context context) {
        if (AppUtils.isNetworkConnected(context)) {
            // fetch all record and save in local db, new one to cloud if local is late
            HashMap<String, Object> params = new HashMap<>();
            params.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
            params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(context, PreferenceHelper.sessionLanguage));
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

            params.put("SubmitDate", fmt.format(new Date()));

            AQuery apiClient = new AQuery(context);

            // The callback runs once the request completes, after syncFeelings has already
            // returned.
            apiClient.ajax(ServerApi.getHistoryUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String s, JSONObject jsonObject, AjaxStatus apiResponse) {
                    try {
                        if (jsonObject != null) {
                            Log.d("Utility", "callback: " + jsonObject.toString());
                            // Only ResponseCode 200 with resp 1 is processed; a null body or any
                            // other code leaves local data untouched.
                            if (jsonObject.getInt("ResponseCode") == 200) {
                                int result = jsonObject.getInt("resp");
                                if (result == 1) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject dataObj = jsonArray.getJSONObject(i);
                                        String submitDate = dataObj.getString("date");

                                        String appUpdate = dataObj.getString("updateTime");
                                        // An empty updateTime means the server has no update time
                                        // for that date, so an existing local row is posted to the
                                        // server and nothing is written locally.
                                        if (appUpdate.equals("")) {
                                            int count = TimeTestInputStore.isRowAvailable(context, submitDate);
                                            if (count == 1) {
                                                JSONObject object = TimeTestInputStore.getRow(context, submitDate);
                                                JSONObject todayRecord = new JSONObject(object.getString("DATA"));
                                                HashMap<String, Object> submitParams = new HashMap<>();
                                                submitParams.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
                                                submitParams.put("Timestamp", todayRecord.getInt("Timestamp"));
                                                submitParams.put("Feelings", todayRecord.getInt("Feelings"));
                                                submitParams.put("SubmitDate", todayRecord.getString("SubmitDate"));
                                                ServerApi.sendPostRequest(context, ServerApi.submitTestUrl, submitParams);
                                            }
                                        } else {
                                            // With a server update time present, the local row for
                                            // the date decides between pulling, pushing or
                                            // creating.
                                            int count = TimeTestInputStore.isRowAvailable(context, submitDate);
                                            if (count == 1) {
                                                JSONObject object = TimeTestInputStore.getRow(context, submitDate);
                                                JSONObject todayRecord = new JSONObject(object.getString("DATA"));

                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                // The local TIME column and the server updateTime
                                                // share the pattern yyyy-MM-dd HH:mm:ss; the server
                                                // value goes through AppUtils.toLocalTime so both
                                                // are compared as local times.
                                                Date checkTime = format.parse(object.getString("TIME"));
                                                Date recordTime = AppUtils.toLocalTime(format.parse(dataObj.getString("updateTime")));

                                                // A newer server time replaces the local row and
                                                // stamps TIME with the server time; e.g. local 10:00
                                                // and server 10:05 give a local row stamped 10:05,
                                                // so the next sync sees equal times and does
                                                // nothing.
                                                if (recordTime.getTime() > checkTime.getTime()) {
                                                    // update local db
                                                    JSONObject saveObj = new JSONObject();
                                                    saveObj.put("Timestamp", dataObj.getInt("time"));
                                                    saveObj.put("Feelings", dataObj.getInt("feelings"));
                                                    saveObj.put("SubmitDate", dataObj.getString("date"));
                                                    // serverTime holds the same value as recordTime,
                                                    // parsed a second time.
                                                    Date serverTime = AppUtils.toLocalTime(format.parse(dataObj.getString("updateTime")));
                                                    TimeTestInputStore.saveRow(context, saveObj, dataObj.getString("date"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(serverTime));
                                                } else if (recordTime.getTime() < checkTime.getTime()) {
                                                    // update cloud db
                                                    HashMap<String, Object> submitParams = new HashMap<>();
                                                    // An older server time sends the local payload back;
                                                    // equal times match neither branch and nothing
                                                    // happens.
                                                    submitParams.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
                                                    submitParams.put("Timestamp", todayRecord.getInt("Timestamp"));
                                                    submitParams.put("Feelings", todayRecord.getInt("Feelings"));
                                                    submitParams.put("SubmitDate", todayRecord.getString("SubmitDate"));
                                                    ServerApi.sendPostRequest(context, ServerApi.submitTestUrl, submitParams);
                                                }
                                            } else {
                                                // create new record
                                                JSONObject newObj = new JSONObject();
                                                // No local row for this date: the server entry is
                                                // stored as a new row, stamped with the server's
                                                // update time converted to local time.
                                                newObj.put("Timestamp", dataObj.getInt("time"));
                                                newObj.put("Feelings", dataObj.getInt("feelings"));
                                                newObj.put("SubmitDate", dataObj.getString("date"));
                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                Date serverTime = AppUtils.toLocalTime(format.parse(dataObj.getString("updateTime")));
                                                TimeTestInputStore.saveRow(context, newObj, dataObj.getString("date"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(serverTime));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The try wraps the whole loop, so one bad entry, e.g. an unparsable time,
                        // stops the processing of every entry after it in this sync.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
