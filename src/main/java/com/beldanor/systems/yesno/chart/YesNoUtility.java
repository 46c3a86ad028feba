/*
 * Saves a finished yes/no questionnaire locally and on the server, and reconciles stored daily
 * results with the server. submitResults sums the answer codes into work, non-work and overall
 * scores, keeps them in preferences, and writes an input row (the answers) and an output row (the
 * scores) keyed by the submitted date. It then posts the input when online. syncResultsFromServer
 * fetches the server's results and, date by date, either pulls the server scores into the output
 * table or re-posts the stored input row, depending on whose time is later.
 */
package com.beldanor.systems.yesno.chart;

import android.content.Context;
import android.util.Log;

import com.beldanor.systems.data.tables.YesNoToolInputTable;
import com.beldanor.systems.data.tables.YesNoToolOutputTable;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.yesno.model.YesNoQuestion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class YesNoUtility {

    /**
     * Any exception is printed and swallowed, so the caller gets no signal, and steps already
     * done, such as the preference writes, stay done.
     */
    public static void submitResults(final Context context, ArrayList<YesNoQuestion> questions, int feelings, String submittedDate){
        try{
            int over_all = 0, work = 0, not_work = 0;
            // Scores are plain sums of answer codes, with yes counting 2 and no 1. With the 25
            // default questions (11 of type 1, 14 of type 2) all yes, work is 22, not_work 28 and
            // over_all 50; all no gives 11, 14 and 25.
            for(int i = 0 ; i < questions.size(); i++) {
                YesNoQuestion question = questions.get(i);
                // Only type 1 counts as work; every other type goes to not_work.
                if(question.getType() == 1)
                    work += question.getAnswer();
                else
                    not_work += question.getAnswer();
                over_all+= question.getAnswer();
            }
            PreferenceHelper.saveInt(context, "YES_NO_RESULT_OVER_ALL",over_all);
            PreferenceHelper.saveInt(context, "YES_NO_RESULT_NOT_WORK",not_work);
            PreferenceHelper.saveInt(context, "YES_NO_RESULT_WORK",work);


            JSONObject output = new JSONObject();
            output.put("total_score",over_all);
            output.put("work_related_score",work);
            output.put("not_work_related_score",not_work);
            output.put("feelings",feelings);

            JSONArray answerArray = new JSONArray();
            for(YesNoQuestion question : questions)
                answerArray.put(new JSONObject(question.toString()));

            JSONObject input = new JSONObject();
            input.put("UserID",PreferenceHelper.getString(context,PreferenceHelper.userId));
            input.put("Answer",answerArray);
            input.put("SubmittedDate",submittedDate);
            input.put("Feelings",feelings);

            // Both rows are written before any network call, so a submission made offline is still
            // stored and can be re-posted by syncResultsFromServer when the server lists that
            // date.
            YesNoToolInputTable.saveRow(context, input, submittedDate);
            // Saved with an empty time argument, unlike rows built from server data, which carry a
            // formatted time.
            YesNoToolOutputTable.saveRow(context, output, submittedDate, "");

            if(AppUtils.isNetworkConnected(context)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("input", input);
                ServerApi.sendPostRequest(context, ServerApi.submitAnswersUrl, params);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing offline. The request runs asynchronously through AQuery, so this returns before
     * any table changes, and all handling happens in the callback.
     */
    public static void syncResultsFromServer(final Context context){
        if(AppUtils.isNetworkConnected(context)){
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("UserID",PreferenceHelper.getString(context,PreferenceHelper.userId));
            // FromDate is today's date as yyyy-MM-dd in the device's default time zone.
            parameters.put("FromDate",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            parameters.put(ServerApi.languageKey,PreferenceHelper.getLanguage(context,PreferenceHelper.sessionLanguage));
            new com.androidquery.AQuery(context).ajax(ServerApi.calculateWorkScoreUrl,parameters, JSONObject.class, new com.androidquery.callback.AjaxCallback<JSONObject>() {
                @Override
                public void callback(String requestUrl, JSONObject jsonObject, com.androidquery.callback.AjaxStatus apiResponse) {
                    // One try wraps the whole loop, so an error on any row, such as a missing key
                    // or a time that won't parse, stops processing of all later rows.
                    try{
                        if(jsonObject != null) {
                            Log.d("YesNoUtility","callback: "+jsonObject.toString());
                            // Rows are handled only when ResponseCode is 200 and resp is 1; any
                            // other response is ignored silently.
                            if(jsonObject.getInt("ResponseCode") == 200){
                                if (jsonObject.getInt("resp") == 1){
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    for(int i = 0 ; i < array.length(); i++){
                                        JSONObject object = array.getJSONObject(i);
                                        String rowDate = object.getString("date");
                                        String serverTime = object.getString("time");
                                        // When the server's time for a date is empty, the stored
                                        // input row is re-posted if a local output row exists;
                                        // otherwise the date is skipped.
                                        if(serverTime.equals("")){
                                            if(YesNoToolOutputTable.isRowAvailable(context, rowDate) == 1){
                                                JSONObject row = YesNoToolInputTable.getRow(context, rowDate);
                                                JSONObject inputJson = new JSONObject(row.getString("DATA"));
                                                HashMap<String,Object> params = new HashMap<>();
                                                params.put("input",inputJson);
                                                ServerApi.sendPostRequest(context, ServerApi.submitAnswersUrl, params);
                                            }
                                        }else {
                                            if(YesNoToolOutputTable.isRowAvailable(context, rowDate)==1){
                                                //Row is available compare time.
                                                JSONObject row_ = YesNoToolOutputTable.getRow(context, rowDate);
                                                // The local TIME is parsed as it is, while the
                                                // server time first goes through
                                                // AppUtils.toLocalTime; the two are compared in
                                                // epoch milliseconds.
                                                Date openTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row_.getString("TIME"));
                                                Date infoTime = AppUtils.toLocalTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(object.getString("time")));
                                                // A strictly later server time wins; equal times
                                                // change nothing on either side.
                                                if(infoTime.getTime() > openTime.getTime()){
                                                    //Server data is newer, keep it
                                                    JSONObject toSave = new JSONObject();
                                                    toSave.put("total_score",object.getInt("total_score"));
                                                    toSave.put("work_related_score",object.getInt("work_related_score"));
                                                    toSave.put("not_work_related_score",object.getInt("not_work_related_score"));
                                                    toSave.put("feelings",object.getInt("feelings"));
                                                    Date date = AppUtils.toLocalTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(object.getString("time")));
                                                    // Only the output table takes the server scores; the
                                                    // local input row for that date is left as it was.
                                                    YesNoToolOutputTable.saveRow(context, toSave, object.getString("date"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                                                }else if(infoTime.getTime() < openTime.getTime()){
                                                    //Update server with local data.
                                                    HashMap<String,Object> params = new HashMap<>();
                                                    // The local time is later, so the stored input row
                                                    // for this date is re-posted.
                                                    params.put("input", new JSONObject(YesNoToolInputTable.getRow(context, rowDate).getString("DATA")));
                                                    ServerApi.sendPostRequest(context, ServerApi.submitAnswersUrl, params);
                                                }
                                            }else{
                                                // There is no local row for this date, so the server
                                                // scores and time are stored as a new output row.
                                                JSONObject toSave = new JSONObject();
                                                toSave.put("total_score",object.getInt("total_score"));
                                                toSave.put("work_related_score",object.getInt("work_related_score"));
                                                toSave.put("not_work_related_score",object.getInt("not_work_related_score"));
                                                toSave.put("feelings",object.getInt("feelings"));
                                                Date date = AppUtils.toLocalTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(object.getString("time")));
                                                YesNoToolOutputTable.saveRow(context, toSave, object.getString("date"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
