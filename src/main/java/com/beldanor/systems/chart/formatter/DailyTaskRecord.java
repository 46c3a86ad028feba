/*
 * Holds one day's entry (morning mood words, timed tasks with done flags, evening mood words, a
 * feedback number and a comment) and converts it between three forms. The first is a local JSON
 * layout written by toString and read by the two-argument constructor. The second is a server
 * layout built in uploadDailyTask and read by the three-argument constructor. The third is rows in
 * TodaysTaskStore, keyed by a yyyy-MM-dd date, whose DATA column loadToday and loadForDate parse
 * with the local-layout constructor. The static fetch and push methods sync reminder settings,
 * correlation data and completed tasks between the server and preference keys, and return at once
 * when the device is offline.
 */
package com.beldanor.systems.chart.formatter;

import android.content.Context;

import com.beldanor.systems.R;
import com.beldanor.systems.data.tables.TodaysTaskStore;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyTaskRecord {

    /**
     * Day in yyyy-MM-dd form when made by the default constructor; otherwise it is whatever string
     * the parsed JSON held.
     */
    private String date;
    /**
     * Null if a JSON constructor fails before reaching this list, in which case toString and
     * uploadDailyTask end in their catch blocks.
     */
    private ArrayList<TextItem> moods;
    private ArrayList<TaskItem> tasks;
    private ArrayList<TextItem> eveningMoods;
    /**
     * Defaults of "" and 0 are kept by a fresh record and by any parse that stops before these
     * keys.
     */
    private String comments = "";
    private int feedback = 0;
    /**
     * Set by every constructor; used for the store, preferences, the network check and string
     * resources.
     */
    private Context context;

    public String getComments() {
        return comments;
    }

    public int getFeedback(){
        return feedback;
    }

    public String getDate(){
        return date;
    }

    public ArrayList<TextItem> getMoods() {
        return moods;
    }

    public ArrayList<TextItem> getEveningMoods() {
        return eveningMoods;
    }

    public ArrayList<TaskItem> getTasks() {
        return tasks;
    }

    /**
     * Writes this record to the local store, then posts it to the server in the server layout.
     * Nothing is returned, and nothing is thrown.
     */
    public void uploadDailyTask() {
        try{

            //Save to offline database
            TodaysTaskStore.saveRow(context, this);

            // The save above runs before this check, so an offline edit is still kept locally and
            // only the post is skipped.
            if (!AppUtils.isNetworkConnected(context)) {
                return;
            }

            JSONObject postDataParams = new JSONObject();

            postDataParams.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
            postDataParams.put("DailyTaskDate", date);

            JSONArray dailyFocus = new JSONArray();

            // Moods are sent as a flat array of strings, not as objects as in the local layout.
            for (int i = 0; i < moods.size(); i++) {
                dailyFocus.put(moods.get(i).getText());
            }

            JSONArray dailyTask = new JSONArray();

            for (int i = 0; i < tasks.size(); i++) {

                JSONObject item = new JSONObject();

                item.put("TaskName", tasks.get(i).getText());
                item.put("TaskTime", tasks.get(i).getTime());
                // The boolean goes out as 1 or 0, and the server-layout constructor reads only 1
                // back as true.
                item.put("TaskStatus", tasks.get(i).isStatus() ? 1 : 0);

                dailyTask.put(item);
            }

            JSONArray dailyFocusInEvening = new JSONArray();

            for (int i = 0; i < eveningMoods.size(); i++) {
                dailyFocusInEvening.put(eveningMoods.get(i).getText());
            }

            postDataParams.put("DailyMoods", dailyFocus);
            postDataParams.put("DailyTasks", dailyTask);
            postDataParams.put("EveningDailyMoods", dailyFocusInEvening);
            postDataParams.put("DailyTaskFeedback", feedback);
            postDataParams.put("DailyTaskComment", comments);
            // The device type comes from a string resource, not from a constant in code.
            postDataParams.put("DailyTaskDeviceType", context.getString(R.string.device_type));

            // The whole payload is nested under a single "input" request parameter.
            HashMap<String, Object> params = new HashMap<>();
            params.put("input", postDataParams);

            // The result of the post is not examined here.
            ServerApi.sendPostRequest(context, ServerApi.addDailyTaskUrl, params);

        } catch(Exception e){
            // Any failure, including a null list left by an earlier failed parse, is printed and
            // swallowed; by then the local save has already run unless saveRow itself threw.
            e.printStackTrace();
        }
    }


    //Load from json object
    public DailyTaskRecord(Context context, JSONObject json){

        // Reads the local layout: date, comments, feedback, plus arrays mood, task and
        // mood_evening of objects with "text" (tasks also "time" and a boolean "status"). A
        // missing key or wrong type stops parsing at that point; fields already set stay set, and
        // later lists stay null.
        try{
            // Context is assigned first so it is set even when the JSON fails to parse.
            this.context = context;

            date = json.getString("date");
            comments = json.getString("comments");
            feedback = json.getInt("feedback");

            // Each list is filled in a local and assigned only after its loop, so a bad element
            // leaves the field null rather than half-filled.
            ArrayList<TextItem> moods = new ArrayList<>();
            JSONArray mood = json.getJSONArray("mood");

            for(int i=0; i<mood.length(); i++){
                JSONObject item = mood.getJSONObject(i);
                moods.add(new TextItem(item.getString("text")));
            }
            this.moods = moods;

            ArrayList<TaskItem> tasks = new ArrayList<>();
            JSONArray task = json.getJSONArray("task");

            for(int i=0; i<task.length(); i++){
                JSONObject item = task.getJSONObject(i);
                tasks.add(new TaskItem(item.getString("text"), item.getString("time"), item.getBoolean("status")));
            }
            this.tasks = tasks;

            ArrayList<TextItem> evenings = new ArrayList<>();
            JSONArray evening = json.getJSONArray("mood_evening");

            for(int i=0; i<evening.length(); i++){
                JSONObject item = evening.getJSONObject(i);
                evenings.add(new TextItem(item.getString("text")));
            }
            this.eveningMoods = evenings;


        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Produces the local layout read by the two-argument constructor and returns "" if anything
     * throws, for example a null list or an item whose own toString is not JSON object text.
     */
    @Override
    public String toString(){

        try{
            JSONObject json = new JSONObject();

            json.put("date", date);
            json.put("feedback", feedback);
            json.put("comments", comments);

            JSONArray mood = new JSONArray();

            for(int i=0; i<moods.size(); i++){
                // Each item's text is re-parsed into a JSONObject so it nests as an object instead
                // of as an escaped string.
                mood.put(new JSONObject(moods.get(i).toString()));
            }

            json.put("mood", mood);

            JSONArray task = new JSONArray();

            for(int i=0; i<tasks.size(); i++){
                task.put(new JSONObject(tasks.get(i).toString()));
            }

            json.put("task", task);

            JSONArray mood_evening = new JSONArray();

            for(int i=0; i<eveningMoods.size(); i++){
                mood_evening.put(new JSONObject(eveningMoods.get(i).toString()));
            }

            json.put("mood_evening", mood_evening);

            return json.toString();

        } catch(Exception e){
            e.printStackTrace();
        }

        // Reached only when the try block threw.
        return "";
    }

    /**
     * A blank record for today's date in the device's default time zone; loadToday returns one of
     * these when the store reports 0 for today.
     */
    public DailyTaskRecord(Context context){
        this.context = context;
        Date date = new Date();
        this.date = new SimpleDateFormat("yyyy-MM-dd").format(date);
        this.moods = new ArrayList<>();
        this.tasks = new ArrayList<>();
        eveningMoods = new ArrayList<>();
    }


    //REMINDER SETTINGS
    public static void fetchReminderSettings(final Context context){

        // Returns at once when offline; otherwise AQuery sends the request asynchronously, and
        // this method returns before the callback runs.
        if(!AppUtils.isNetworkConnected(context)) return;

        com.androidquery.AbstractAQuery<com.androidquery.AQuery> client = new com.androidquery.AQuery(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
        params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(context, PreferenceHelper.sessionLanguage));

        client.ajax(ServerApi.getReminderUrl, params, JSONObject.class, new com.androidquery.callback.AjaxCallback<JSONObject>() {
            @Override
            public void callback(String tag, JSONObject response, com.androidquery.callback.AjaxStatus error) {

                try{

                    // Only a non-null response whose ResponseCode is 200 changes anything; an
                    // exception here, such as a missing ResponseCode, is printed and leaves the
                    // preferences as they were.
                    if(response != null && response.getInt("ResponseCode") == 200){

                        // Each field is optional and is saved only when present, so absent ones
                        // keep their old preference value. The flags map 1 to true and any other
                        // int to false, under the same keys pushReminderSettings reads.
                        if(response.has("IsReminderActive")){
                            boolean status = response.getInt("IsReminderActive") == 1;
                            PreferenceHelper.saveBoolean(context, "TODAYS_TASK_CAN_ALER", status);
                        }

                        if(response.has("IsReminderInEvening")){
                            boolean status = response.getInt("IsReminderInEvening") == 1;
                            PreferenceHelper.saveBoolean(context, "TODAYS_TASK_CAN_ALER_IN_EVENING", status);
                        }

                        if(response.has("IsReminderInMorning")){
                            boolean status = response.getInt("IsReminderInMorning") == 1;
                            PreferenceHelper.saveBoolean(context, "TODAYS_TASK_CAN_ALER_IN_MORNIG", status);
                        }

                        // Times are stored exactly as the server sent them.
                        if(response.has("MorningTime")){
                            String time = response.getString("MorningTime");
                            PreferenceHelper.saveString(context, "TODAYS_TASK_MORNING_TIME", time);
                        }

                        if(response.has("EveningTime")){
                            String time = response.getString("EveningTime");
                            PreferenceHelper.saveString(context, "TODAYS_TASK_EVENING_TIME", time);
                        }

                    }

                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    //FETCH CORRELATION DATA
    public static void fetchCorrelationData(final Context context){

        // Unlike the other fetches, success here is judged by "resp" being 1, not by ResponseCode.
        if(!AppUtils.isNetworkConnected(context)) return;

        com.androidquery.AbstractAQuery<com.androidquery.AQuery> client = new com.androidquery.AQuery(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
        params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(context, PreferenceHelper.sessionLanguage));

        client.ajax(ServerApi.dailyTaskStaticsUrl, params, JSONObject.class, new com.androidquery.callback.AjaxCallback<JSONObject>() {
            @Override
            public void callback(String tag, JSONObject response, com.androidquery.callback.AjaxStatus error) {

                try{

                    if(response != null && response.getInt("resp") == 1){

                        JSONArray data = response.getJSONArray("data");
                        String date = response.getString("last_modified_date");

                        // The array is kept as its JSON text, with the server's last_modified_date
                        // saved beside it.
                        PreferenceHelper.saveString(context, "CORRELATION_DATA", data.toString());
                        PreferenceHelper.saveString(context, "CORRELATION_LAST_DATE", date);
                    }

                } catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    //FETCH COMPLETED TASKS
    public static void fetchCompletedTasks(final Context context){

        if(!AppUtils.isNetworkConnected(context)) return;

        com.androidquery.AbstractAQuery<com.androidquery.AQuery> client = new com.androidquery.AQuery(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
        // Today's date on the device, in the default time zone.
        params.put("CurrentDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(context, PreferenceHelper.sessionLanguage));

        client.ajax(ServerApi.completedTasksUrl, params, JSONObject.class, new com.androidquery.callback.AjaxCallback<JSONObject>() {
            @Override
            public void callback(String tag, JSONObject response, com.androidquery.callback.AjaxStatus error) {

                try{

                    // Both ResponseCode 200 and resp 1 are required before anything is saved.
                    if(response != null && response.getInt("ResponseCode") == 200) {

                        if(response.getInt("resp") == 1) {

                            JSONArray data = response.getJSONArray("data");
                            // The date saved is recomputed when the response arrives, rather than
                            // reused from the request.
                            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                            PreferenceHelper.saveString(context, "COMPLETED_TASK_LIST", data.toString());
                            PreferenceHelper.saveString(context, "COMPLETED_TASK_LIST_DATE", date);
                        }
                    }

                } catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Sends the reminder preferences to the server, with flags as 1 or 0, and returns at once when
     * offline; no response is examined.
     */
    public static void pushReminderSettings(final Context context){

        if(!AppUtils.isNetworkConnected(context)) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("IsReminderActive", PreferenceHelper.getBoolean(context, "TODAYS_TASK_CAN_ALER") ? 1 : 0);
        params.put("IsReminderInEvening", PreferenceHelper.getBoolean(context, "TODAYS_TASK_CAN_ALER_IN_EVENING") ? 1 : 0);
        params.put("IsReminderInMorning", PreferenceHelper.getBoolean(context, "TODAYS_TASK_CAN_ALER_IN_MORNIG") ? 1 : 0);

        // A stored time gets ":00" appended, so a stored "07:30" is sent as "07:30:00", while an
        // empty preference is sent as an empty string; the evening expression below is the same
        // test with the condition inverted.
        String morningTime = PreferenceHelper.getString(context, "TODAYS_TASK_MORNING_TIME").equals("")
                ? ""
                : PreferenceHelper.getString(context, "TODAYS_TASK_MORNING_TIME") + ":00";

        params.put("MorningTime", morningTime);

        String eveningTime = !PreferenceHelper.getString(context, "TODAYS_TASK_EVENING_TIME").equals("")
                ? PreferenceHelper.getString(context, "TODAYS_TASK_EVENING_TIME") + ":00" : "";

        params.put("EveningTime", eveningTime);
        params.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));

        ServerApi.sendPostRequest(context, ServerApi.setReminderUrl, params);
    }

    /**
     * Reads the server layout, using the same key names uploadDailyTask sends. Moods are plain
     * strings, and only a TaskStatus of 1 counts as done. A failure stops parsing at that point,
     * with the same partial-field results as the local-layout constructor.
     */
    public DailyTaskRecord(Context context, JSONObject json, int flag){

        try{
            this.context = context;

            date = json.getString("DailyTaskDate");
            comments = json.getString("DailyTaskComment");
            feedback = json.getInt("DailyTaskFeedback");

            ArrayList<TextItem> moods = new ArrayList<>();
            JSONArray mood = json.getJSONArray("DailyMoods");

            for(int i=0; i<mood.length(); i++){
                moods.add(new TextItem(mood.getString(i)));
            }

            this.moods = moods;

            ArrayList<TaskItem> tasks = new ArrayList<>();
            JSONArray task = json.getJSONArray("DailyTasks");

            for(int i=0; i<task.length(); i++){
                JSONObject item = task.getJSONObject(i);
                tasks.add(new TaskItem(item.getString("TaskName"), item.getString("TaskTime"), item.getInt("TaskStatus") == 1));
            }
            this.tasks = tasks;

            ArrayList<TextItem> evenings = new ArrayList<>();
            JSONArray evening = json.getJSONArray("EveningDailyMoods");

            for(int i=0; i<evening.length(); i++){
                evenings.add(new TextItem(evening.getString(i)));
            }

            this.eveningMoods = evenings;
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    public void setComments(String comments){
        this.comments = comments;
    }

    public void setFeedback(int feedback){
        this.feedback = feedback;
    }

    /**
     * The store's status for today decides the result: -1 gives null, 0 gives a blank record, and
     * any other value parses the row's DATA text. A malformed row can still yield a partly filled
     * record, because the constructor swallows its own errors.
     */
    public static DailyTaskRecord loadToday(Context context){

        Date date = new Date();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(date);
        int status = TodaysTaskStore.isRowAvailable(context, today);

        if(status == -1) return null;
        else if(status == 0) return new DailyTaskRecord(context);
        else{
            try {
                JSONObject json = TodaysTaskStore.getRow(context, today);
                // The stored text is parsed as is, so escape sequences inside strings are kept.
                String data = json.getString("DATA");
                return new DailyTaskRecord(context, new JSONObject(data));
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when the row or its DATA text cannot be read or parsed.
                return null;
            }
        }
    }

    /**
     * Same lookup as loadToday for a given yyyy-MM-dd string, except that 0 also gives null, so a
     * record comes back only for a day already stored.
     */
    public static DailyTaskRecord loadForDate(Context context, String date){

        int status = TodaysTaskStore.isRowAvailable(context, date);

        if(status == -1) return null;
        else if(status == 0) return null;
        else{
            try {
                JSONObject json = TodaysTaskStore.getRow(context, date);
                String data = json.getString("DATA");
                return new DailyTaskRecord(context, new JSONObject(data));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
