/*
 * Computes, stores and syncs questionnaire results. saveResult totals the answers into work,
 * not-work and overall scores, keeps them in preferences, and saves both the raw answers and the
 * scores in local tables keyed by the submission time. It posts the answers right away only when a
 * network is available. syncResults fetches the server's result list and, for each entry, either
 * pulls newer server scores into the local table or resends the local answers when the local copy
 * is newer or the server has no time for it.
 */
package com.beldanor.systems.stress.chart;

import android.content.Context;
import android.util.Log;

import com.beldanor.systems.data.tables.ToolOutputStore;
import com.beldanor.systems.data.tables.YesNoToolInputOperations;
import com.beldanor.systems.yesno.model.YesNoQuestion;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultSync {

    /**
     * Every answer counts toward overAll. Questions of type 1 add to work, and every other type
     * adds to notWork, so work plus notWork always equals overAll.
     */
    public static void saveResult(Context context, ArrayList<YesNoQuestion> questionArrayList, int feeling, String time) {
        try {
            int overAll = 0;
            int notWork = 0;
            int work = 0;
            for (int i = 0; i < questionArrayList.size(); i++) {
                YesNoQuestion question = questionArrayList.get(i);
                // Example: answers 2 (type 1), 3 (type 2) and 1 (type 1) give work = 3, notWork =
                // 3 and overAll = 6.
                if (question.getType() == 1) {
                    work = work + question.getAnswer();
                } else {
                    notWork = notWork + question.getAnswer();
                }


                overAll = overAll + question.getAnswer();

            }

            // The latest totals are also kept in preferences, and each new submission replaces the
            // previous values.
            PreferenceHelper.saveInt(context, "YES_NO_RESULT_OVER_ALL", overAll);
            PreferenceHelper.saveInt(context, "YES_NO_RESULT_NOT_WORK", notWork);
            PreferenceHelper.saveInt(context, "YES_NO_RESULT_WORK", work);

            JSONObject resultData = new JSONObject();
            resultData.put("total_score", overAll);
            resultData.put("work_related_score", work);
            resultData.put("not_work_related_score", notWork);
            resultData.put("feelings", feeling);

            JSONArray answerList = new JSONArray();
            for (int i = 0; i < questionArrayList.size(); i++) {
                answerList.put(new JSONObject(questionArrayList.get(i).toAnswerJson()));
            }

            JSONObject dataObj = new JSONObject();
            dataObj.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
            dataObj.put("Answer", answerList);
            dataObj.put("SubmittedDate", time);
            dataObj.put("Feelings", feeling);

            // Both local rows are written before any network attempt, so an offline submission is
            // still stored and can be sent later by syncResults.
            YesNoToolInputOperations.saveRow(context, dataObj, time);
            ToolOutputStore.saveRow(context, resultData, time, "");

            if (AppUtils.isNetworkConnected(context)) {
                HashMap<String, Object> dataParams = new HashMap<>();
                dataParams.put("input", dataObj);
                ServerApi.sendPostRequest(context, ServerApi.submitQuestionnaireAnswersUrl, dataParams);
            }


        } catch (Exception e) {
            // An exception at any step skips every step after it, so a failure while building the
            // JSON means nothing is saved or sent.
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when offline. Otherwise it asks the server for results, sending the user id,
     * today's date and the session language, and then reconciles each returned item with the local
     * tables inside the async callback.
     */
    public static void syncResults(Context context) {

        if (AppUtils.isNetworkConnected(context)) {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));


            // FromDate is today's date in yyyy-MM-dd, taken from the device clock and default time
            // zone.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            requestParams.put("FromDate", date.format(new Date()));
            requestParams.put(ServerApi.languageKey, PreferenceHelper.getLanguage(context, PreferenceHelper.sessionLanguage));


            com.androidquery.AQuery apiClient = new com.androidquery.AQuery(context);
            apiClient.ajax(ServerApi.calculateQuestionnaireWorkScoreUrl, requestParams, JSONObject.class, new com.androidquery.callback.AjaxCallback<JSONObject>() {
                @Override
                public void callback(String TAG, JSONObject jsonObject, com.androidquery.callback.AjaxStatus apiResponse) {

                    // A null body, such as after a failed request, is silently ignored.
                    if (jsonObject != null) {
                        try {
                            Log.d("Utility", "callback: " + jsonObject.toString());
                            int statusCode = jsonObject.getInt("ResponseCode");
                            int responseStatus = jsonObject.getInt("resp");

                            // Items are processed only when both ResponseCode is 200 and resp is
                            // 1; any other combination leaves local data unchanged.
                            if (statusCode == 200 && responseStatus == 1) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObj = dataArray.getJSONObject(i);
                                    String dbDate = dataObj.getString("date");
                                    String tmpLocalDate = dataObj.getString("time");
                                    // An empty server time is treated as the server lacking this
                                    // result: if a local row exists for the date, its stored input
                                    // is posted again.
                                    if (tmpLocalDate.equals("")) {
                                        if (ToolOutputStore.isRowAvailable(context, dbDate) == 1) {

                                            HashMap<String, Object> dataParams = new HashMap<>();
                                            dataParams.put("input", new JSONObject(YesNoToolInputOperations.getRow(context, dbDate).getString("DATA")));
                                            ServerApi.sendPostRequest(context, ServerApi.submitQuestionnaireAnswersUrl, dataParams);
                                        }
                                    } else {
                                        // Both timestamps are parsed as yyyy-MM-dd HH:mm:ss. The
                                        // server time is converted with AppUtils.toLocalTime
                                        // before the comparison so both sides are compared as
                                        // local time.
                                        if (ToolOutputStore.isRowAvailable(context, dbDate) == 1) {
                                            JSONObject rowObj = ToolOutputStore.getRow(context, dbDate);


                                            Date localDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rowObj.getString("TIME"));


                                            Date serverDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dataObj.getString("time"));
                                            serverDate = AppUtils.toLocalTime(serverDate);


                                            // When the server is newer, its four scores and
                                            // converted time overwrite the local output row for
                                            // that date. The local input row is not touched.
                                            if (serverDate.getTime() > localDate.getTime()) {
                                                // result update from server
                                                JSONObject resultData = new JSONObject();
                                                resultData.put("total_score", dataObj.getInt("total_score"));
                                                resultData.put("work_related_score", dataObj.getInt("work_related_score"));
                                                resultData.put("not_work_related_score", dataObj.getInt("not_work_related_score"));
                                                resultData.put("feelings", dataObj.getInt("feelings"));

                                                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dataObj.getString("time"));
                                                date = AppUtils.toLocalTime(date);

                                                ToolOutputStore.saveRow(context, resultData, dataObj.getString("date"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));

                                            } else if (serverDate.getTime() < localDate.getTime()) {
                                                // data update to server
                                                HashMap<String, Object> dataParams = new HashMap<>();
                                                // When the local copy is newer, its stored input is
                                                // posted to the server. Equal timestamps fall
                                                // through both branches and nothing happens.
                                                dataParams.put("input", new JSONObject(YesNoToolInputOperations.getRow(context, dbDate).getString("DATA")));
                                                ServerApi.sendPostRequest(context, ServerApi.submitQuestionnaireAnswersUrl, dataParams);
                                            }
                                        } else {
                                            // A date with no local row is filled in from the
                                            // server scores and converted time.
                                            JSONObject resultData = new JSONObject();
                                            resultData.put("total_score", dataObj.getInt("total_score"));
                                            resultData.put("work_related_score", dataObj.getInt("work_related_score"));
                                            resultData.put("not_work_related_score", dataObj.getInt("not_work_related_score"));
                                            resultData.put("feelings", dataObj.getInt("feelings"));

                                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dataObj.getString("time"));
                                            date = AppUtils.toLocalTime(date);
                                            ToolOutputStore.saveRow(context, resultData, dataObj.getString("date"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                                        }

                                    }


                                }

                            }
                        } catch (Exception e) {
                            // Because the try wraps the whole loop, a failed parse or a missing
                            // key stops every item after it, while items already handled keep
                            // their changes.
                            e.printStackTrace();

                        }


                    }


                }
            });
        }


    }


}
