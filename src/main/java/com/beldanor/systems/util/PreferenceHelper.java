/*
 * Static typed read and write helpers over two private SharedPreferences files. The main file
 * holds session, user, goal, notification and interval-timer values, and a separate file is
 * reached only through getLanguage and saveLanguage. Each getter returns a fixed default when the
 * key is absent. Each saver writes one key and commits synchronously, so the value is stored when
 * the call returns. The public String fields are key names that callers pass in, but the helpers
 * accept any key.
 */
package com.beldanor.systems.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    /**
     * Key names for interval-timer state, passed as the key argument to the getters and savers
     * below.
     */
    public static String intervalTimerBackground = "INTERVAL_TIMER_BACKGROUND";
    public static String intervalTimerStartTime = "INTERVAL_TIMER_START_TIME";
    public static String intervalTimerPauseStartTime = "INTERVAL_TIMER_PAUSE_START_TIME";
    public static String intervalTimerPauseEndTime = "INTERVAL_TIMER_PAUSE_END_TIME";
    public static String intervalTimerTotalPauseTime = "INTERVAL_TIMER_TOTAL_PAUSE_TIME";
    public static String intervalTimerSession = "INTERVAL_TIMER_SESSION";
    public static String intervalTimerSessionType = "INTERVAL_TIMER_SESSION_TYPE";
    public static String sessionLanguage = "SESSION_LANGUAGE";

    /**
     * Names of the two backing files. languagePrefsFileName is used only by the language helpers,
     * so clearPrefs leaves that file untouched.
     */
    private static String prefsFileName = "NO_LIMIT_GOAL_Shared_Preference";
    private static String languagePrefsFileName = "NO_LIMIT_GOAL_Shared_Preference_language";

    /**
     * Key names for the signed-in user's session and profile values, all kept in the main file.
     */
    public static String sessionKey = "SESSION_KEY";
    public static String userToken = "USER_TOKEN";
    public static String userName = "USER_NAME";
    public static String userPicture = "USER_PIC";
    public static String userEmail = "USER_EMAIL";
    public static String userId = "USER_ID";
    public static String userRegDate = "USER_REG_DATE";
    public static String currentGoalData = "CURRENT_GOAL_DATA";

    public static String currentGoalId = "CURRENT_GOAL_ID";

    public static String modifiedDate = "MODIFIED_DATE";

    public static String notificationId = "NOTIFICATION_ID";
    public static String RANDOM_NOTIFICATION_CAN_ALERT = "RANDOM_NOTIFICATION_CAN_ALERT";

    /**
     * Key names for the interval-timer settings, including the repetition count, the current
     * session, the total time, and the A_ and B_ hour, minute and second values.
     */
    public static String intervalTimerIsSet = "INTERVAL_TIMER_IS_SET";
    public static String intervalTimerRepetition = "INTERVAL_TIMER_REPETITION";
    public static String intervalTimerCurrentSession = "INTERVAL_TIMER_CURRENT_SESSION";
    public static String intervalTimerTotalTime = "INTERVAL_TIMER_TOTAL_TIME";
    public static String intervalTimerAHour = "INTERVAL_TIMER_A_H";
    public static String intervalTimerAMinute = "INTERVAL_TIMER_A_M";
    public static String intervalTimerASecond = "INTERVAL_TIMER_A_S";
    public static String intervalTimerBHour = "INTERVAL_TIMER_B_H";
    public static String intervalTimerBMinute = "INTERVAL_TIMER_B_M";
    public static String intervalTimerBSecond = "INTERVAL_TIMER_B_S";
    public static String intervalTimerVoiceKeeper = "INTERVAL_TIMER_VOICE_KEEPER";
    public static String intervalTimerAlarm = "INTERVAL_TIMER_ALARM";

    /**
     * commit blocks until the write finishes and returns a success flag, which is not read here.
     */
    public static void saveBoolean(Context c, String key, boolean value) {
        SharedPreferences.Editor mEditor = getPrefsEditor(c);
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Returns a new editor on every call, and changes made through it are lost unless the caller
     * commits or applies them.
     */
    public static SharedPreferences.Editor getPrefsEditor(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return settings.edit();

    }

    public static SharedPreferences.Editor getLanguagePrefsEditor(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(languagePrefsFileName, Context.MODE_PRIVATE);
        return settings.edit();

    }

    public static SharedPreferences getLanguagePrefs(Context mContext) {
        return mContext.getSharedPreferences(languagePrefsFileName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(Context mContext) {
        return mContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }


    /**
     * Absent keys read as 0, so a stored 0 and a missing value cannot be told apart.
     */
    public static long getLong(Context c, String key) {
        SharedPreferences prefs = c.getSharedPreferences(prefsFileName,
                Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);

    }

    /**
     * A missing key comes back as an empty string rather than null.
     */
    public static String getString(Context c, String key) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(c);
        return prefs.getString(key, "");

    }

    public static void saveString(Context c, String key, String value) {
        SharedPreferences.Editor mEditor = getPrefsEditor(c);
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * Reads from the language file and defaults to "en" when the key was never saved.
     */
    public static String getLanguage(Context c, String key) {
        SharedPreferences prefs = getLanguagePrefs(c);
        return prefs.getString(key, "en");

    }
    /**
     * Absent keys read as false.
     */
    public static boolean getBoolean(Context c, String key) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(c);
        return prefs.getBoolean(key, false);

    }


    public static void saveLanguage(Context c, String key, String value) {
        SharedPreferences.Editor mEditor = getLanguagePrefsEditor(c);
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * Absent keys read as 0, the same as getLong.
     */
    public static int getInt(Context c, String key) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(c);
        return prefs.getInt(key, 0);

    }

    public static void saveInt(Context c, String key, int value) {
        SharedPreferences.Editor mEditor = getPrefsEditor(c);
        mEditor.putInt(key, value);
        mEditor.commit();
    }


    /**
     * Writes to the same main file as getPrefsEditor, opened directly here.
     */
    public static void saveLong(Context c, String key, long value) {
        SharedPreferences prefs = c.getSharedPreferences(prefsFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putLong(key, value);
        mEditor.commit();

    }

    /**
     * Empties the main file only. Both editor passes below target that same file, and the language
     * file keeps its values.
     */
    public static void clearPrefs(Context c) {
        SharedPreferences.Editor mEditor = getPrefsEditor(c);
        mEditor.remove(prefsFileName);
        mEditor.clear();
        mEditor.commit();

        SharedPreferences.Editor prefs;
        prefs = c.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
        prefs.clear().commit();

    }
}
