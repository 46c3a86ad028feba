/*
 * Keeps the user's stress records as a JSONArray in a single StressedOutStore row and mirrors them
 * to the server. saveEntry appends or replaces one record, then saves the whole array.
 * saveSentences stores an array that is already built. Both upload the full array with action
 * "replace" when a network is present. syncFromServer fetches the server copy and compares its
 * update time, converted to local time, with the stored row's TIME to decide which side wins.
 */
package com.beldanor.systems.stress.data;

import android.content.Context;

import com.beldanor.systems.data.tables.StressedOutStore;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StressRecords {

    /**
     * A position of -1 appends; any other value replaces the record at that zero-based index.
     * Example: with three stored records, position 1 yields old0, new, old2. A position outside
     * 0..length-1 leaves the array unchanged, but it is still saved and uploaded.
     */
    public static void saveEntry(Context context, String stress, String reduction, int level, int position) {
        try {
            JSONObject newRecord = new JSONObject();
            newRecord.put("stress", stress);
            newRecord.put("reduction", reduction);
            newRecord.put("level", level);

            JSONObject currentRow = StressedOutStore.getRow(context);
            JSONArray array;
            // With no stored row yet, the list starts empty.
            if (currentRow == null) array = new JSONArray();
            else array = new JSONArray(currentRow.getString("DATA"));

            if (position == -1) {
                array.put(newRecord);
            } else {
                JSONArray updatedArray = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    if (position == i) updatedArray.put(newRecord);
                    else updatedArray.put(array.getJSONObject(i));
                }

                array = updatedArray;
            }

            // The local row is written, with an empty time string, before any upload is attempted,
            // so the change is kept even when offline.
            StressedOutStore.saveRow(context, array, "");
            if (AppUtils.isNetworkConnected(context)) {
                HashMap<String, Object> params = new HashMap<>();

                JSONObject input = new JSONObject();
                // The whole array is sent, not just the changed record, and the server is told to
                // replace its copy.
                input.put("sentence", array);
                input.put("user_id", PreferenceHelper.getString(context, PreferenceHelper.userId));
                input.put("action", "replace");
                params.put("input", input);

                ServerApi.sendPostRequest(context, ServerApi.setStressedOutWordsUrl, params);
            }
        } catch (Exception e) {
            // Any failure, including JSON or store errors, is only printed; the caller is not
            // told.
            e.printStackTrace();
        }
    }

    /**
     * Stores the array with time timeStamp, then uploads the full array with "replace" when connected.
     * Errors are only printed.
     */
    public static void saveSentences(Context context, JSONArray array, String timeStamp) {
        try {
            StressedOutStore.saveRow(context, array, timeStamp);
            if (AppUtils.isNetworkConnected(context)) {
                JSONObject input = new JSONObject();
                HashMap<String, Object> params = new HashMap<>();

                input.put("sentence", array);
                input.put("user_id", PreferenceHelper.getString(context, PreferenceHelper.userId));
                input.put("action", "replace");
                params.put("input", input);

                ServerApi.sendPostRequest(context, ServerApi.setStressedOutWordsUrl, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request runs asynchronously, so this method returns before the store changes.
     */
    public static void syncFromServer(Context context) {
        HashMap<String, Object> json = new HashMap<>();
        json.put("user_id", PreferenceHelper.getString(context, PreferenceHelper.userId));
        json.put(ServerApi.languageKey, PreferenceHelper.getLanguage(context, PreferenceHelper.sessionLanguage));
        new com.androidquery.AQuery(context).ajax(ServerApi.getStressedOutWordsUrl, json, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                try {
                    if (jsonObject != null) {
                        // Both ResponseCode 200 and resp 1 must hold; otherwise the local row is
                        // left as it is.
                        if (jsonObject.getInt("ResponseCode") == 200 &&
                                jsonObject.getInt("resp") == 1) {

                            // "sentence" holds the JSON array encoded as a string, so it is parsed
                            // a second time.
                            JSONArray array = new JSONArray(jsonObject.getJSONObject("data").getString("sentence"));

                            String updatedTime = jsonObject.getJSONObject("data").getString("updated_time");
                            // The server time is shifted by AppUtils.toLocalTime, then formatted
                            // and parsed again with the same pattern, so it is compared at the
                            // same second precision as the stored TIME.
                            Date timeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(updatedTime);
                            String textForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(AppUtils.toLocalTime(timeDate));
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(textForm);

                            JSONObject currentRow = StressedOutStore.getRow(context);
                            if (currentRow == null) {

                                StressedOutStore.saveRow(context, array, textForm);
                            } else {
                                String time = currentRow.getString("TIME");
                                Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);

                                // If the local copy is newer, it is pushed up via saveSentences,
                                // which also rewrites the row with an empty time. If the server
                                // copy is newer, it overwrites the local one with its local time.
                                // Equal times change nothing.
                                if (date2.getTime() > date.getTime()) {

                                    saveSentences(context, new JSONArray(currentRow.getString("DATA")), "");
                                } else if (date2.getTime() < date.getTime()) {

                                    StressedOutStore.saveRow(context, array, textForm);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A time string that fails to parse ends here, leaving the store untouched.
                    e.printStackTrace();
                }
            }
        });
    }
}
