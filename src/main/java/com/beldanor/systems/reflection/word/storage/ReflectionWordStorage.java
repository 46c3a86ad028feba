/*
 * Saves two word lists, "important" and "worry", as one JSON object through
 * ReflectionToolDataOperations together with a time string. When the device is online, the same
 * save is also sent to the server. The load methods read that row back: the time from "TIME", and
 * each list from its array inside the JSON held in "DATA". Every method catches its exceptions, so
 * a failure gives null or a possibly empty list instead of throwing.
 */
package com.beldanor.systems.reflection.word.storage;

import android.content.Context;

import com.beldanor.systems.data.tables.ReflectionToolDataOperations;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReflectionWordStorage {

    public static void saveWords(Context activity, ArrayList<String> important, ArrayList<String> worry, String time) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < important.size(); i++) {
                array.put(important.get(i));
            }
            JSONArray array2 = new JSONArray();
            for (int i = 0; i < worry.size(); i++) {
                array2.put(worry.get(i));
            }
            JSONObject object = new JSONObject();
            object.put("important", array);
            object.put("worry", array2);
            // saveRow is called before "action" and "user_id" are added, so when it runs the
            // object holds only the two arrays.
            ReflectionToolDataOperations.saveRow(activity, object, time);
            object.put("action", "replace");
            object.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
            // When offline, nothing is sent or queued here. The request body wraps the object
            // under the "input" key.
            if (AppUtils.isNetworkConnected(activity)) {
                HashMap<String, Object> input = new HashMap<>();
                input.put("input", object);
                ServerApi.sendPostRequest(activity, ServerApi.setBalanceToolWordsUrl, input);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String loadTime(Context activity) {
        try {
            // Returns null if the row is missing or cannot be read, because the exception that
            // follows is caught here.
            return ReflectionToolDataOperations.getRow(activity).getString("TIME");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<String> loadWorryWords(Context activity) {
        ArrayList<String> words = new ArrayList<>();
        try {
            JSONObject jsonData = new JSONObject(ReflectionToolDataOperations.getRow(activity).getString("DATA"));
            JSONArray array = jsonData.getJSONArray("worry");
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally means that on any error the words collected so far are
            // returned. When there is no stored row, the result is an empty list.
            return words;
        }
    }

    public static ArrayList<String> loadImportantWords(Context activity) {
        ArrayList<String> words = new ArrayList<>();
        try {
            JSONObject jsonData = new JSONObject(ReflectionToolDataOperations.getRow(activity).getString("DATA"));
            JSONArray array = jsonData.getJSONArray("important");
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return words;
        }
    }
}
