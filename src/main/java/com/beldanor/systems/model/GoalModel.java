/*
 * Holds one goal's state and converts it to and from a flat JSON string: title, date, importance
 * and element arrays, boolean criteria flags, a page marker, per-area task, milestone and impact
 * arrays, and current and earlier evaluation scores. toString writes the JSON, and fromJson
 * rebuilds a model from it with a default for each missing key. Task and milestone dates and the
 * goal date are normalized on the way in through normalizeTaskList and formatDate. saveGoal and
 * saveGoalResult write the JSON, the image and a UTC timestamp through GoalOperations.saveRow,
 * then upload the goal when its page marker equals DONE. loadCurrentGoal uses the currentGoalData
 * and currentGoalId preferences to move a pending JSON string into the table and then resume the
 * stored goal or start a new one, and the methods that take a Context expect an Activity, since
 * their failure paths cast it and call finish.
 */
package com.beldanor.systems.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.tracking.TrackingIdBuilder;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.RepeatDateUtils;
import com.beldanor.systems.util.ServerApi;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JSON from toString leaves out goal_image. Saving passes the image to GoalOperations.saveRow
 * as a separate argument, and fromJson takes it back as a separate parameter, so the JSON string
 * and the image must be stored and loaded together.
 */
public class GoalModel implements Serializable {


    /**
     * Values for page_name. A new model starts at TQM, and fromJson falls back to TQM when the key
     * is absent. DONE is the one value that changes behavior in this class: saveGoal,
     * saveGoalResult and loadAndSync send the goal to the server only when page_name equals DONE.
     */
    public static final String TQM = "TQM";
    public static final String DONE = "DONE";
    public static final String FORM1 = "FORM1";
    public static final String FORM2 = "FORM2";
    public static final String FORM3 = "FORM3";
    public static final String FORM4 = "FORM4";
    public static final String FORM5 = "FORM5";
    public static final String CONGRATULATIONS = "CONGRATULATIONS";
    public static final String TEST_PRESENTATION = "TEST_PRESENTATION";
    public static final String SELF_ASSESSMENT_INTRO = "SELF_ASSESSMENT_INTRO";
    public static final String EVALUATION = "EVALUATION";

    private static final String TAG = "GoalModel";
    /**
     * Fields start as empty strings or empty arrays rather than null, so a fresh model serializes
     * without error. fromJson overwrites every field, using the stored value when the key is
     * present and a default otherwise.
     */
    private String goal_id = "";
    private String goal_title = "";
    private String goal_image = "";
    /**
     * The importance array and the pushing and pulling arrays are stored exactly as given. Unlike
     * the task and milestone lists, no setter normalizes them.
     */
    private JSONArray goal_importance = new JSONArray();
    private String goal_date = "";
    private JSONArray pushing_elements = new JSONArray();
    private JSONArray pulling_elements = new JSONArray();
    private boolean status = false;
    /**
     * Each flag is written by toString under a key spelled exactly like the field, and fromJson
     * reads back the same key. Renaming a field therefore means changing the key string in both
     * methods, or stored goals lose the value and load with false.
     */
    private boolean Specific = false;
    private boolean Measurable = false;
    private boolean Attainable = false;
    private boolean Realistic = false;
    private boolean TimePhased = false;
    private boolean PositiveStated = false;
    private boolean Understood = false;
    private boolean Relevant = false;
    private boolean Ethical = false;
    private boolean Legal = false;
    private boolean EnvironmentalSound = false;
    private boolean Agreed = false;
    private boolean Challenging = false;
    /**
     * Carried in the JSON as page_name. The save methods compare it with DONE to decide whether to
     * upload.
     */
    private String page_name = TQM;
    /**
     * Scores for each area. A fresh model holds 0, but fromJson supplies 1 for a missing current
     * score and 0 for a missing Old score. A model loaded from JSON that lacks these keys
     * therefore differs from a newly built one.
     */
    private int personalDevelopmentEvaluation = 0;
    private int familyEvaluation = 0;
    private int friendEvaluation = 0;
    private int financeEvaluation = 0;
    private int careerEvaluation = 0;
    private int healthEvaluation = 0;
    /**
     * The earlier scores are kept beside the current ones. Nothing in this class copies values
     * between the two sets; each is only set, serialized and restored.
     */
    private int personalDevelopmentEvaluationOld = 0;
    private int familyEvaluationOld = 0;
    private int friendEvaluationOld = 0;
    private int financeEvaluationOld = 0;
    private int careerEvaluationOld = 0;
    private int healthEvaluationOld = 0;

    /**
     * The task and milestone setters pass their input through normalizeTaskList. Every object they
     * store therefore has string time and date keys, each of which may be empty.
     */
    private JSONArray personalDevelopmentTaskList = new JSONArray();
    private JSONArray familyTaskList = new JSONArray();
    private JSONArray friendTaskList = new JSONArray();
    private JSONArray financeTaskList = new JSONArray();
    private JSONArray careerTaskList = new JSONArray();
    private JSONArray healthTaskList = new JSONArray();

    private JSONArray personalDevelopmentMileStoneList = new JSONArray();
    private JSONArray familyMileStoneList = new JSONArray();
    private JSONArray friendMileStoneList = new JSONArray();
    private JSONArray financeMileStoneList = new JSONArray();
    private JSONArray careerMileStoneList = new JSONArray();
    private JSONArray healthMileStoneList = new JSONArray();

    /**
     * Impact lists are stored as given, with no date or time normalization.
     */
    private JSONArray personalDevelopmentImpactList = new JSONArray();
    private JSONArray familyImpactList = new JSONArray();
    private JSONArray friendImpactList = new JSONArray();
    private JSONArray financeImpactList = new JSONArray();
    private JSONArray careerImpactList = new JSONArray();
    private JSONArray healthImpactList = new JSONArray();
    private boolean Recorded = false;

    public boolean isAgreed() {
        return Agreed;
    }

    public boolean isAttainable() {
        return Attainable;
    }

    public boolean isChallenging() {
        return Challenging;
    }

    public boolean isEnvironmentalSound() {
        return EnvironmentalSound;
    }

    public boolean isEthical() {
        return Ethical;
    }

    public boolean isLegal() {
        return Legal;
    }

    public boolean isMeasurable() {
        return Measurable;
    }

    public boolean isPositiveStated() {
        return PositiveStated;
    }

    public boolean isRealistic() {
        return Realistic;
    }

    public boolean isRecorded() {
        return Recorded;
    }

    public boolean isRelevant() {
        return Relevant;
    }

    public boolean isSpecific() {
        return Specific;
    }

    public boolean isStatus() {
        return status;
    }

    public boolean isTimePhased() {
        return TimePhased;
    }

    public boolean isUnderstood() {
        return Understood;
    }

    public void setCareerEvaluationOld(int careerEvaluationOld) {
        this.careerEvaluationOld = careerEvaluationOld;
    }

    public void setFinanceEvaluation(int financeEvaluation) {
        this.financeEvaluation = financeEvaluation;
    }

    public void setFriendEvaluation(int friendEvaluation) {
        this.friendEvaluation = friendEvaluation;
    }

    public void setFriendEvaluationOld(int friendEvaluationOld) {
        this.friendEvaluationOld = friendEvaluationOld;
    }

    public void setHealthEvaluation(int healthEvaluation) {
        this.healthEvaluation = healthEvaluation;
    }

    public void setHealthEvaluationOld(int healthEvaluationOld) {
        this.healthEvaluationOld = healthEvaluationOld;
    }

    public void setPersonalDevelopmentEvaluation(int personalDevelopmentEvaluation) {
        this.personalDevelopmentEvaluation = personalDevelopmentEvaluation;
    }

    public void setPersonalDevelopmentEvaluationOld(int personalDevelopmentEvaluationOld) {
        this.personalDevelopmentEvaluationOld = personalDevelopmentEvaluationOld;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Stores the array as given, like the other impact setters.
     */
    public void setHealthImpactList(JSONArray healthImpactList) {
        this.healthImpactList = healthImpactList;
    }

    public String getGoalId() {
        return goal_id;
    }

    /**
     * Stores the result of normalizeTaskList, which is a new array holding the same edited task
     * objects, or null when any element fails to normalize. A null argument throws before
     * normalization begins.
     */
    public void setHealthTaskList(JSONArray healthTaskList) {
        this.healthTaskList = normalizeTaskList(healthTaskList);
    }

    public void setPersonalDevelopmentImpactList(JSONArray personalDevelopmentImpactList) {
        this.personalDevelopmentImpactList = personalDevelopmentImpactList;
    }

    public JSONArray getHealthImpactList() {
        return healthImpactList;
    }

    public JSONArray getHealthMileStoneList() {
        return healthMileStoneList;
    }

    public JSONArray getHealthTaskList() {
        return healthTaskList;
    }

    /**
     * Builds the JSON that the save methods store and that fromJson reads. The key strings are the
     * contract between the two. Any exception while building it turns the result into the literal
     * "error", which saveGoal, saveGoalResult and loadAndSync check for before going on.
     */
    @Override
    public String toString() {
        try {
            JSONObject SD = new JSONObject();
            SD.put("goal_id", goal_id);
            SD.put("status", status);
            SD.put("page_name", page_name);
            SD.put("goal_title", goal_title);
            SD.put("goal_date", goal_date);
            SD.put("goal_importance", goal_importance);
            SD.put("pushing_elements", pushing_elements);
            SD.put("pulling_elements", pulling_elements);
            SD.put("Specific", Specific);
            SD.put("Measurable", Measurable);
            SD.put("Attainable", Attainable);
            SD.put("Realistic", Realistic);
            SD.put("TimePhased", TimePhased);
            SD.put("PositiveStated", PositiveStated);
            SD.put("Understood", Understood);
            SD.put("Relevant", Relevant);
            SD.put("Ethical", Ethical);
            SD.put("Legal", Legal);
            SD.put("EnvironmentalSound", EnvironmentalSound);
            SD.put("Agreed", Agreed);
            SD.put("Challenging", Challenging);
            // Recorded is written with the criteria flags, although it has no getter-driven role
            // in this class beyond being stored and restored.
            SD.put("Recorded", Recorded);

            // Eighteen area arrays follow, six areas each with a task, a milestone and an impact
            // list. Each key matches the name fromJson looks up.
            SD.put("personalDevelopmentTaskList", personalDevelopmentTaskList);
            SD.put("familyTaskList", familyTaskList);
            SD.put("friendTaskList", friendTaskList);
            SD.put("financeTaskList", financeTaskList);
            SD.put("careerTaskList", careerTaskList);
            SD.put("healthTaskList", healthTaskList);

            SD.put("personalDevelopmentMileStoneList", personalDevelopmentMileStoneList);
            SD.put("familyMileStoneList", familyMileStoneList);
            SD.put("friendMileStoneList", friendMileStoneList);
            SD.put("financeMileStoneList", financeMileStoneList);
            SD.put("careerMileStoneList", careerMileStoneList);
            SD.put("healthMileStoneList", healthMileStoneList);

            SD.put("personalDevelopmentImpactList", personalDevelopmentImpactList);
            SD.put("familyImpactList", familyImpactList);
            SD.put("friendImpactList", friendImpactList);
            SD.put("financeImpactList", financeImpactList);
            SD.put("careerImpactList", careerImpactList);
            SD.put("healthImpactList", healthImpactList);

            SD.put("personalDevelopmentEvaluation", personalDevelopmentEvaluation);
            SD.put("careerEvaluation", careerEvaluation);
            SD.put("familyEvaluation", familyEvaluation);
            SD.put("friendEvaluation", friendEvaluation);
            SD.put("financeEvaluation", financeEvaluation);
            SD.put("healthEvaluation", healthEvaluation);

            SD.put("personalDevelopmentEvaluationOld", personalDevelopmentEvaluationOld);
            SD.put("careerEvaluationOld", careerEvaluationOld);
            SD.put("familyEvaluationOld", familyEvaluationOld);
            SD.put("friendEvaluationOld", friendEvaluationOld);
            SD.put("financeEvaluationOld", financeEvaluationOld);
            SD.put("healthEvaluationOld", healthEvaluationOld);
            // Produces compact JSON with no indentation. This exact string is what saveRow stores
            // as the row's data.
            return SD.toString();
        } catch (Exception e) {
            // Sentinel return checked by callers. A real JSON string can never equal it, because
            // it would start with a brace.
            return "error";
        }
    }

    /**
     * Kept as given, with no normalization.
     */
    public void setPushingElements(JSONArray pushing_elements) {
        this.pushing_elements = pushing_elements;
    }

    public JSONArray getPersonalDevelopmentMileStoneList() {
        return personalDevelopmentMileStoneList;
    }

    public JSONArray getPersonalDevelopmentTaskList() {
        return personalDevelopmentTaskList;
    }

    public JSONArray getPullingElements() {
        return pulling_elements;
    }

    public JSONArray getPushingElements() {
        return pushing_elements;
    }

    public JSONArray getCareerMileStoneList() {
        return careerMileStoneList;
    }

    public JSONArray getFamilyMileStoneList() {
        return familyMileStoneList;
    }

    public JSONArray getFinanceImpactList() {
        return financeImpactList;
    }

    public JSONArray getFinanceMileStoneList() {
        return financeMileStoneList;
    }

    public JSONArray getFinanceTaskList() {
        return financeTaskList;
    }

    public JSONArray getFriendImpactList() {
        return friendImpactList;
    }

    public JSONArray getFriendMileStoneList() {
        return friendMileStoneList;
    }

    public JSONArray getFriendTaskList() {
        return friendTaskList;
    }

    public String getGoalImage() {
        return goal_image;
    }

    public void setTimePhased(boolean timePhased) {
        TimePhased = timePhased;
    }

    /**
     * Milestones use the same normalization as tasks, so they get the same time and date handling
     * and the same null-on-failure result.
     */
    public void setHealthMileStoneList(JSONArray healthMileStoneList) {
        this.healthMileStoneList = normalizeTaskList(healthMileStoneList);
    }

    public JSONArray getGoalImportance() {
        return goal_importance;
    }

    public String getGoalTitle() {
        return goal_title;
    }

    public void setPersonalDevelopmentMileStoneList(JSONArray personalDevelopmentMileStoneList) {
        this.personalDevelopmentMileStoneList = normalizeTaskList(personalDevelopmentMileStoneList);
    }

    public void setPersonalDevelopmentTaskList(JSONArray personalDevelopmentTaskList) {
        this.personalDevelopmentTaskList = normalizeTaskList(personalDevelopmentTaskList);
    }

    public void setPullingElements(JSONArray pulling_elements) {
        this.pulling_elements = pulling_elements;
    }

    public String getPageName() {
        return page_name;
    }

    public void setCareerMileStoneList(JSONArray careerMileStoneList) {
        this.careerMileStoneList = normalizeTaskList(careerMileStoneList);
    }

    public void setFamilyMileStoneList(JSONArray familyMileStoneList) {
        this.familyMileStoneList = normalizeTaskList(familyMileStoneList);
    }

    public void setFinanceImpactList(JSONArray financeImpactList) {
        this.financeImpactList = financeImpactList;
    }

    public void setFinanceMileStoneList(JSONArray financeMileStoneList) {
        this.financeMileStoneList = normalizeTaskList(financeMileStoneList);
    }

    public void setFinanceTaskList(JSONArray financeTaskList) {
        this.financeTaskList = normalizeTaskList(financeTaskList);
    }

    public void setFriendImpactList(JSONArray friendImpactList) {
        this.friendImpactList = friendImpactList;
    }

    public void setFriendMileStoneList(JSONArray friendMileStoneList) {
        this.friendMileStoneList = normalizeTaskList(friendMileStoneList);
    }

    public void setFriendTaskList(JSONArray friendTaskList) {
        this.friendTaskList = normalizeTaskList(friendTaskList);
    }

    public void setGoalImportance(JSONArray goal_importance) {
        this.goal_importance = goal_importance;
    }


    public String getGoalDate() {
        return goal_date;
    }

    public void setUnderstood(boolean Understood) {
        this.Understood = Understood;
    }

    public void setAttainable(boolean attainable) {
        Attainable = attainable;
    }


    public void setGoalId(String goal_id) {
        this.goal_id = goal_id;
    }

    /**
     * Drops any pending JSON in currentGoalData, then saves a blank model. That model has an empty
     * goal_id and page_name TQM, so saveGoal stores it under an empty id and does not upload it.
     * The currentGoalId preference is not changed here.
     */
    public static void reset(Context context) {
        // Clearing first means the next loadCurrentGoal call finds no pending string to move into
        // the table.
        PreferenceHelper.saveString(context, PreferenceHelper.currentGoalData, "");
        GoalModel goalModel = new GoalModel();
        goalModel.saveGoal(context);
    }

    /**
     * Returns the goal to work on, or null after finishing the activity on a failure. First it
     * moves any pending JSON from preferences into the table. Then it either creates a model with
     * a new id, when no current id is stored, or rebuilds the stored row identified by
     * currentGoalId.
     */
    public static GoalModel loadCurrentGoal(Context mContext) {
        // A non-empty currentGoalData string is written as a row under its own goal_id, with an
        // empty image and the saved modifiedDate timestamp, before anything is loaded.
        if (!PreferenceHelper.getString(mContext, PreferenceHelper.currentGoalData).equals("")) {
            try {
                String data = PreferenceHelper.getString(mContext, PreferenceHelper.currentGoalData);
                // new JSONObject(data) and getString("goal_id") throw when the string is not JSON
                // or lacks goal_id. Either case lands in the catch, which finishes the activity.
                long val = GoalOperations.saveRow(mContext, new JSONObject(data).getString("goal_id"), data,
                        "", PreferenceHelper.getString(mContext, PreferenceHelper.modifiedDate), 0);
                // saveRow returning -1 is treated as a failed write here, just as in the save
                // methods.
                if (val == -1) {
                    ((Activity) mContext).finish();
                    return null;
                }
                // The preference is cleared only after a successful write, so a failed write keeps
                // the string for the next call.
                PreferenceHelper.saveString(mContext, PreferenceHelper.currentGoalData, "");
            } catch (Exception e) {
                e.printStackTrace();
                ((Activity) mContext).finish();
                return null;
            }
        }
        String currentGoalId = PreferenceHelper.getString(mContext, PreferenceHelper.currentGoalId);
        // An empty id means no goal is in progress. The new model is returned without being saved;
        // only its id is persisted.
        if (currentGoalId.equals("")) {
            GoalModel goalModel = new GoalModel();
            // A null row list is treated as a table failure. The list's size feeds the id below.
            ArrayList goalList = GoalOperations.getRows(mContext);
            if (goalList == null) {
                ((Activity) mContext).finish();
                return null;
            }
            // TrackingIdBuilder receives the current row count as a string. For example, with 3
            // stored rows it is called with "3".
            goalModel.setGoalId(TrackingIdBuilder.build(mContext, goalList.size() + "")
            );
            // Storing the id now means later calls look this id up with getRow instead of
            // generating another one.
            PreferenceHelper.saveString(mContext, PreferenceHelper.currentGoalId, goalModel
                    .getGoalId());
            return goalModel;
        }
        // A missing row for the stored id finishes the activity.
        JSONObject row = GoalOperations.getRow(mContext, currentGoalId);
        if (row == null) {
            ((Activity) mContext).finish();
            return null;
        }
        try {
            // DATA holds the toString JSON and GOAL_IMAGE the image saved beside it. When fromJson
            // fails it returns null, and that null is returned as is, without finishing the
            // activity.
            JSONObject SD = new JSONObject(row.getString("DATA"));
            String goalImage = row.getString("GOAL_IMAGE");
            return GoalModel.fromJson(SD, goalImage);
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) mContext).finish();
            return null;
        }
    }

    public void setEthical(boolean ethical) {
        Ethical = ethical;
    }

    public void setMeasurable(boolean measurable) {
        Measurable = measurable;
    }

    public void setPositiveStated(boolean positiveStated) {
        PositiveStated = positiveStated;
    }

    public void setRealistic(boolean realistic) {
        Realistic = realistic;
    }

    public void setRecorded(boolean Recorded) {
        this.Recorded = Recorded;
    }

    public void setRelevant(boolean relevant) {
        Relevant = relevant;
    }

    public void setSpecific(boolean specific) {
        Specific = specific;
    }

    /**
     * Every goal date goes through formatDate, including dates read by fromJson. After one pass
     * the first slash sits at index 2, so later passes leave the date unchanged.
     */
    public void setGoalDate(String goal_date) {
        this.goal_date = formatDate(goal_date);
    }

    /**
     * Returns "" for an empty input, the reformatted date for a year-first input, and the
     * slash-separated input for any other shape. It returns the original string when parsing
     * fails. A null input throws inside the try, is caught, and null is returned.
     */
    public static String formatDate(String oldDate) {
        try {
            if (oldDate.equals(""))
                return "";
            // Dashes become slashes and outer spaces are dropped. For example, " 2021-03-05 "
            // becomes "2021/03/05", whose first slash is at index 4.
            String date = oldDate.replace("-", "/").trim();
            int index = date.indexOf("/");
            // A first slash at index 4 means a four-character leading field. Such a string is
            // parsed with the first pattern and written back with the second.
            if (index == 4) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/mm/dd");
                Date d1 = sdf.parse(date);
                sdf = new SimpleDateFormat("dd/mm/yyyy");
                return sdf.format(d1);
            } else {
                // Any other shape keeps its field order. For example, "05-03-2021" is returned as
                // "05/03/2021".
                return date;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. It returns the untouched input with its dashes and
        // spaces, not the slash-converted string.
        return oldDate;
    }

    public void setFamilyEvaluation(int familyEvaluation) {
        this.familyEvaluation = familyEvaluation;
    }

    public void setPageName(String page_name) {
        this.page_name = page_name;
    }

    /**
     * Saves like saveGoal, but reports the upload result. It returns true only when page_name is
     * DONE and ServerApi.syncGoalWithServer returns true. False covers both a saved goal that is
     * not DONE and every failure path, three of which also finish the activity.
     */
    public boolean saveGoalResult(Context mContext) {

        try {
            // GoalModel.this is the same object as this, so this is the ordinary toString JSON.
            String data = GoalModel.this.toString();
            Log.d(TAG, "saveData: In" + data);
            // A serialization failure stops the save before any timestamp or row is written.
            if (data.equals("error")) {
                ((Activity) mContext).finish();
                return false;
            }


            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            System.out.println(dateFormat.format(cal.getTime()) + "\n");

            // The current device time is converted by RepeatDateUtils.convertToUtc using the
            // calendar's zone, then formatted as yyyy-MM-dd HH:mm:ss with a 24-hour clock.
            long milliSecs = RepeatDateUtils.convertToUtc(cal.getTimeInMillis(), cal.getTimeZone());
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(milliSecs);
            System.out.println("toUTC: " + dateFormat.format(cal2.getTime()) + "\n");
            // The timestamp goes into preferences before saveRow reads it back. The same
            // preference also stamps the pending string moved into the table by loadCurrentGoal.
            PreferenceHelper.saveString(mContext, PreferenceHelper.modifiedDate, dateFormat.format(cal2.getTime()));


            // Writes the row keyed by goal_id, with the JSON, the image and the timestamp. A
            // return of -1 is the failure signal checked below.
            long val = GoalOperations.saveRow(mContext, getGoalId(), data, getGoalImage(),
                    PreferenceHelper.getString(mContext, PreferenceHelper.modifiedDate));
            if (val == -1) {
                ((Activity) mContext).finish();
                return false;
            }


            Log.d(TAG, "saveData: Update");
            // The emptiness check runs before equals, so an empty page_name skips the upload.
            if (!TextUtils.isEmpty(getPageName()) && getPageName().equals(DONE)) {
                return ServerApi.syncGoalWithServer(mContext, getGoalId());
            }
        } catch (Exception e) {
            ((Activity) mContext).finish();
        }
        // Reached when the goal is not DONE or when an exception was caught.
        return false;
    }

    public JSONArray getCareerTaskList() {
        return careerTaskList;
    }

    public void setCareerTaskList(JSONArray careerTaskList) {
        this.careerTaskList = normalizeTaskList(careerTaskList);
    }

    public void setChallenging(boolean challenging) {
        Challenging = challenging;
    }

    public void setFinanceEvaluationOld(int financeEvaluationOld) {
        this.financeEvaluationOld = financeEvaluationOld;
    }

    public JSONArray getFamilyTaskList() {
        return familyTaskList;
    }

    public void setFamilyTaskList(JSONArray familyTaskList) {
        this.familyTaskList = normalizeTaskList(familyTaskList);
    }

    /**
     * Normalizes every task object so that it carries a trimmed time and a date passed through
     * formatDate. A date longer than 10 characters with no time key is split into its date and
     * time parts. The objects are edited in place and collected into a new array. Any failure
     * makes the whole result null.
     */
    public static JSONArray normalizeTaskList(JSONArray tempTaskList) {

        // Logging happens before the try, so a null argument throws NullPointerException out of
        // this method instead of returning null.
        Log.d(TAG, "getTaskMilestoneList---->: In" + tempTaskList.toString());
        try {
            // The new array holds the same JSONObject instances as the input. The caller's
            // elements are therefore modified too.
            JSONArray taskList = new JSONArray();
            for (int i = 0; i < tempTaskList.length(); i++) {
                // An element that is not a JSONObject makes getJSONObject throw, which discards
                // all the work and returns null.
                JSONObject task = tempTaskList.getJSONObject(i);
                // With a time key, the time is trimmed. The date is trimmed, separator-normalized,
                // cut to its first 10 characters, then passed to formatDate. A normalized date of
                // 10 characters or fewer is formatted whole.
                if (task.has("time")) {
                    task.put("time", task.getString("time").trim());
                    if (task.has("date")) {
                        String date = AppUtils.normalizeDateSeparator(task.getString("date").trim());
                        task.put("date", formatDate(date.length() > 10 ? date.substring(0, 10) : date));
                    } else {
                        task.put("date", "");
                    }
                } else {
                    // With no time key, time starts empty and may be filled from the tail of the
                    // date below.
                    task.put("time", "");
                    if (task.has("date")) {
                        String date = task.getString("date").trim();

                        // A longer value is treated as a date followed by a time. For example,
                        // "05/03/2021 10:30" stores the first 10 characters of the normalized
                        // string as the date, and " 10:30" trimmed to "10:30" as the time.
                        if (date.length() > 10) {
                            task.put("date", formatDate(AppUtils.normalizeDateSeparator(date).substring(0, 10)));
                            // The time is cut from the trimmed raw string, not from the
                            // separator-normalized one.
                            task.put("time", date.substring(10).trim());
                        } else {
                            // A value of 10 characters or fewer is treated as a date only, and
                            // time stays "".
                            task.put("date", formatDate(AppUtils.normalizeDateSeparator(date)));
                        }
                    } else {
                        // With neither key present, both date and time end up as "".
                        task.put("date", "");
                    }
                }
                Log.d(TAG, "getTaskMilestoneList: " + task.toString());
                taskList.put(task);
            }
            Log.d(TAG, "getTaskMilestoneList---->: out" + taskList.toString());

            return taskList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers that store this value keep null in the field.
        return null;
    }

    public void setLegal(boolean legal) {
        Legal = legal;
    }

    public JSONArray getPersonalDevelopmentImpactList() {
        return personalDevelopmentImpactList;
    }

    public void setFamilyEvaluationOld(int familyEvaluationOld) {
        this.familyEvaluationOld = familyEvaluationOld;
    }

    public JSONArray getFamilyImpactList() {
        return familyImpactList;
    }

    public void setFamilyImpactList(JSONArray familyImpactList) {
        this.familyImpactList = familyImpactList;
    }

    public void setEnvironmentalSound(boolean environmentalSound) {
        EnvironmentalSound = environmentalSound;
    }

    public void setGoalTitle(String goal_title) {
        this.goal_title = goal_title;
    }


    /**
     * Reloads the row for trackingId and uploads it through ServerApi.postGoalString when its
     * page_name is DONE; otherwise it only logs. A missing row makes getString on null throw, and
     * a null from fromJson makes toString throw. Both reach the catch and finish the activity.
     */
    public static void loadAndSync(Context mContext, String trackingId) {
        try {
            JSONObject row = GoalOperations.getRow(mContext, trackingId);
            String data = row.getString("DATA");
            String goalImage = row.getString("GOAL_IMAGE");
            JSONObject SD = new JSONObject(data);
            GoalModel goalModel = GoalModel.fromJson(SD, goalImage);
            // Serializing again confirms that the rebuilt model can produce JSON before it is
            // sent.
            if (goalModel.toString().equals("error")) {
                ((Activity) mContext).finish();
                return;
            }
            if (!TextUtils.isEmpty(goalModel.getPageName()) && goalModel.getPageName().equals(DONE)) {
                ServerApi.postGoalString(mContext, trackingId);

                Log.d(TAG, "data on : new on server ");
            } else {
                Log.d(TAG, "data on : pending ");
            }

        } catch (Exception e) {
            ((Activity) mContext).finish();
        }
    }


    public void setCareerEvaluation(int careerEvaluation) {
        this.careerEvaluation = careerEvaluation;
    }

    public JSONArray getCareerImpactList() {
        return careerImpactList;
    }

    public void setCareerImpactList(JSONArray careerImpactList) {
        this.careerImpactList = careerImpactList;
    }

    public void setAgreed(boolean agreed) {
        Agreed = agreed;
    }

    public void setGoalImage(String goal_image) {
        this.goal_image = goal_image;
    }

    /**
     * Rebuilds a model from toString JSON plus the separately stored image. Every key except
     * goal_id is optional and has a default. Any exception, such as a value of the wrong type,
     * makes it return null instead of a partly filled model.
     */
    public static GoalModel fromJson(JSONObject SD, String goalImage) {


        GoalModel goalModel = new GoalModel();
        try {

            // goal_id has no default, so JSON without it throws and the method returns null.
            goalModel.setGoalId(SD.getString("goal_id"));
            goalModel.setStatus(SD.has("status") ? SD.getBoolean("status") : false);

            //---------Save Step
            goalModel.setPageName(SD.has("page_name") ? SD.getString("page_name") : TQM);

            //-------Goal Detail
            goalModel.setGoalTitle(SD.has("goal_title") ? SD.getString("goal_title") : "");
            // The image is taken from the caller, not from the JSON.
            goalModel.setGoalImage(goalImage);
            // Goes through setGoalDate, so the date is reformatted by formatDate while loading.
            goalModel.setGoalDate(SD.has("goal_date") ? SD.getString("goal_date") : "");
            goalModel.setGoalImportance(SD.has("goal_importance") ? SD.getJSONArray
                    ("goal_importance") : new JSONArray());
            goalModel.setPushingElements(SD.has("pushing_elements") ? SD.getJSONArray
                    ("pushing_elements") : new JSONArray());
            goalModel.setPullingElements(SD.has("pulling_elements") ? SD.getJSONArray
                    ("pulling_elements") : new JSONArray());

            //-----SMART
            goalModel.setSpecific(SD.has("Specific") ? SD.getBoolean("Specific") : false);
            goalModel.setMeasurable(SD.has("Measurable") ? SD.getBoolean("Measurable") : false);
            goalModel.setAttainable(SD.has("Attainable") ? SD.getBoolean("Attainable") : false);
            goalModel.setRealistic(SD.has("Realistic") ? SD.getBoolean("Realistic") : false);
            goalModel.setTimePhased(SD.has("TimePhased") ? SD.getBoolean("TimePhased") : false);
            goalModel.setPositiveStated(SD.has("PositiveStated") ? SD.getBoolean("PositiveStated")
                    : false);

            //------Step
            goalModel.setUnderstood(SD.has("Understood") ? SD.getBoolean("Understood") : false);
            goalModel.setRelevant(SD.has("Relevant") ? SD.getBoolean("Relevant") : false);
            goalModel.setEthical(SD.has("Ethical") ? SD.getBoolean("Ethical") : false);
            goalModel.setLegal(SD.has("Legal") ? SD.getBoolean("Legal") : false);
            goalModel.setEnvironmentalSound(SD.has("EnvironmentalSound") ? SD.getBoolean
                    ("EnvironmentalSound") : false);
            goalModel.setAgreed(SD.has("Agreed") ? SD.getBoolean("Agreed") : false);
            goalModel.setChallenging(SD.has("Challenging") ? SD.getBoolean("Challenging") : false);
            goalModel.setRecorded(SD.has("Recorded") ? SD.getBoolean("Recorded") : false);


            //----Task List
            goalModel.setPersonalDevelopmentTaskList(SD.has("personalDevelopmentTaskList") ? SD
                    .getJSONArray("personalDevelopmentTaskList") : new JSONArray());
            // Task and milestone lists pass through normalizeTaskList via their setters, while the
            // impact lists are kept as stored.
            goalModel.setPersonalDevelopmentMileStoneList(SD.has("personalDevelopmentMileStoneList") ? SD
                    .getJSONArray("personalDevelopmentMileStoneList") : new JSONArray());
            goalModel.setPersonalDevelopmentImpactList(SD.has("personalDevelopmentImpactList") ? SD
                    .getJSONArray("personalDevelopmentImpactList") : new JSONArray());

            goalModel.setCareerTaskList(SD.has("careerTaskList") ? SD
                    .getJSONArray("careerTaskList") : new JSONArray());
            goalModel.setCareerMileStoneList(SD.has("careerMileStoneList") ? SD
                    .getJSONArray("careerMileStoneList") : new JSONArray());
            goalModel.setCareerImpactList(SD.has("careerImpactList") ? SD
                    .getJSONArray("careerImpactList") : new JSONArray());

            goalModel.setFamilyTaskList(SD.has("familyTaskList") ? SD
                    .getJSONArray("familyTaskList") : new JSONArray());
            goalModel.setFamilyMileStoneList(SD.has("familyMileStoneList") ? SD
                    .getJSONArray("familyMileStoneList") : new JSONArray());
            goalModel.setFamilyImpactList(SD.has("familyImpactList") ? SD
                    .getJSONArray("familyImpactList") : new JSONArray());

            goalModel.setHealthTaskList(SD.has("healthTaskList") ? SD
                    .getJSONArray("healthTaskList") : new JSONArray());
            goalModel.setHealthMileStoneList(SD.has("healthMileStoneList") ? SD
                    .getJSONArray("healthMileStoneList") : new JSONArray());
            goalModel.setHealthImpactList(SD.has("healthImpactList") ? SD
                    .getJSONArray("healthImpactList") : new JSONArray());

            goalModel.setFinanceTaskList(SD.has("financeTaskList") ? SD
                    .getJSONArray("financeTaskList") : new JSONArray());
            goalModel.setFinanceMileStoneList(SD.has("financeMileStoneList") ? SD
                    .getJSONArray("financeMileStoneList") : new JSONArray());
            goalModel.setFinanceImpactList(SD.has("financeImpactList") ? SD
                    .getJSONArray("financeImpactList") : new JSONArray());

            goalModel.setFriendTaskList(SD.has("friendTaskList") ? SD
                    .getJSONArray("friendTaskList") : new JSONArray());
            goalModel.setFriendMileStoneList(SD.has("friendMileStoneList") ? SD
                    .getJSONArray("friendMileStoneList") : new JSONArray());
            goalModel.setFriendImpactList(SD.has("friendImpactList") ? SD
                    .getJSONArray("friendImpactList") : new JSONArray());


            // A missing current score defaults to 1, not to the 0 that a new model holds.
            goalModel.setCareerEvaluation(SD.has("careerEvaluation") ? SD.getInt
                    ("careerEvaluation") : 1);
            goalModel.setPersonalDevelopmentEvaluation(SD.has("personalDevelopmentEvaluation") ?
                    SD.getInt("personalDevelopmentEvaluation") : 1);
            goalModel.setFamilyEvaluation(SD.has("familyEvaluation") ? SD.getInt
                    ("familyEvaluation") : 1);
            goalModel.setFriendEvaluation(SD.has("friendEvaluation") ? SD.getInt
                    ("friendEvaluation") : 1);
            goalModel.setHealthEvaluation(SD.has("healthEvaluation") ? SD.getInt
                    ("healthEvaluation") : 1);
            goalModel.setFinanceEvaluation(SD.has("financeEvaluation") ? SD
                    .getInt("financeEvaluation") : 1);

            // A missing Old score defaults to 0.
            goalModel.setCareerEvaluationOld(SD.has("careerEvaluationOld") ? SD.getInt
                    ("careerEvaluationOld") : 0);
            goalModel.setPersonalDevelopmentEvaluationOld(SD.has
                    ("personalDevelopmentEvaluationOld") ?
                    SD.getInt("personalDevelopmentEvaluationOld") : 0);
            goalModel.setFamilyEvaluationOld(SD.has("familyEvaluationOld") ? SD.getInt
                    ("familyEvaluationOld") : 0);
            goalModel.setFriendEvaluationOld(SD.has("friendEvaluationOld") ? SD.getInt
                    ("friendEvaluationOld") : 0);
            goalModel.setHealthEvaluationOld(SD.has("healthEvaluationOld") ? SD.getInt
                    ("healthEvaluationOld") : 0);
            goalModel.setFinanceEvaluationOld(SD.has("financeEvaluationOld") ? SD
                    .getInt("financeEvaluationOld") : 0);
            return goalModel;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any parse failure. loadCurrentGoal returns this null directly to its
        // caller.
        return null;
    }

    /**
     * Saves the same way as saveGoalResult but returns nothing. For a DONE goal it calls
     * ServerApi.postGoalString and ignores any result. Every failure path finishes the activity.
     */
    public void saveGoal(Context mContext) {
        try {
            // A serialization failure finishes the activity before anything is written.
            String data = GoalModel.this.toString();
            Log.d(TAG, "saveData: In" + data);
            if (data.equals("error")) {
                ((Activity) mContext).finish();
                return;
            }


            // Same UTC timestamp step as in saveGoalResult. It must run before saveRow, which
            // reads the timestamp from preferences.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            System.out.println(dateFormat.format(cal.getTime()) + "\n");

            long milliSecs = RepeatDateUtils.convertToUtc(cal.getTimeInMillis(), cal.getTimeZone());
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(milliSecs);
            System.out.println("toUTC: " + dateFormat.format(cal2.getTime()) + "\n");
            PreferenceHelper.saveString(mContext, PreferenceHelper.modifiedDate, dateFormat.format(cal2.getTime()));

            // A return of -1 from saveRow is handled as a failed write, and the activity is
            // finished.
            long val = GoalOperations.saveRow(mContext, getGoalId(), data, getGoalImage(),
                    PreferenceHelper.getString(mContext, PreferenceHelper.modifiedDate));
            if (val == -1) {
                ((Activity) mContext).finish();
                return;
            }
            Log.d(TAG, "saveData: Update");
            if (!TextUtils.isEmpty(getPageName()) && getPageName().equals(DONE)) {

                // The upload happens only after a successful row write, so the server is sent the
                // goal that has just been stored.
                ServerApi.postGoalString(mContext, getGoalId());
            }
        } catch (Exception e) {
            ((Activity) mContext).finish();
        }
    }
}
