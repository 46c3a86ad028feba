/*
 * Static helpers shared across the app's screens: device and window services (network, keyboard,
 * vibration, notifications), date and time-zone formatting, image rotation from EXIF data, fonts
 * for menus and tabs, and checks on the goal rows read through GoalOperations. Several helpers
 * cast the given Context to Activity or BaseActivity, so they must be called with an Activity
 * context. rescheduleBackgroundJobs reads timer state from PreferenceHelper and re-creates the
 * reminder, interval-timer and morning-alert jobs from it. restartToSplash clears those same
 * preferences before it restarts the app.
 */
package com.beldanor.systems.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.BaseActivity;
import com.beldanor.systems.activity.SplashActivity;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.fragment.tools.intervalTimmer.Utility.IntervalTimerJob;
import com.beldanor.systems.fragment.tools.stressTool.stressReducer.utility.MorningAlertJob;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.reminderUtility.ReminderTimeJob;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class AppUtils {
    /**
     * True for strings of at most 25 characters; a null argument throws.
     */
    public static boolean isWithinMaxLength(String str) {
        return str.length() <= 25;
    }


    public static void setAdjustPanMode(Context context)
    {
        // The context must be an Activity. This replaces the window's whole soft-input mode with
        // ADJUST_PAN, so the window pans to keep the focused view visible.
        Activity activity=((Activity)context);
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Replaces every dash with a slash, e.g. "12-05-2020" becomes "12/05/2020"; empty input is
     * returned unchanged and null throws.
     */
    public static String normalizeDateSeparator(String dateToNormalize) {
        if (!dateToNormalize.equals("")) {
            if(dateToNormalize.contains("-")){
                dateToNormalize = dateToNormalize.replace("-", "/");
            }
        }
        return dateToNormalize;
    }

    /**
     * Reports false when there is no active network, as well as when the active network is not
     * connected.
     */
    public static boolean isNetworkConnected(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Empty paths and http or https URLs count as remote; any other path is local only if a file
     * exists at it.
     */
    public static boolean isLocalFile(String filePath) {
        if (TextUtils.isEmpty(filePath) || filePath.startsWith("http://") || filePath.startsWith("https://")) {
            return false;
        }
       return new File(filePath).exists();
    }

    /**
     * Clears stored preferences first, then starts the splash screen with flags that clear the
     * existing task, so no old screen stays on the back stack. It then finishes this activity and
     * cancels every notification the app has posted.
     */
    public static void restartToSplash(BaseActivity activity) {
        PreferenceHelper.clearPrefs(activity);
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Rewraps the menu item's current title in a span covering its whole length, so the asset font
     * replaces the default typeface for every character.
     */
    public static void setMenuItemFont(Context context, MenuItem mNewTab) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue Light.ttf");
        SpannableString mNewTitle = new SpannableString(mNewTab.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mNewTab.setTitle(mNewTitle);
    }

    /**
     * The context must be a BaseActivity. When the current goal's status flag is set, editing is
     * refused and a message is shown.
     */
    public static boolean isEditAllowed(Context context) {
        if (GoalModel.loadCurrentGoal(context).isStatus()) {
            ((BaseActivity) context).showMessage(context.getString(R.string.cant_eidit));
            return false;
        }
        return true;
    }

    /**
     * Returns -1 when there are no rows or a row's DATA cannot be parsed. It returns 1 as soon as
     * a row has no page_name or one other than "DONE". It returns 0 when every row is done,
     * including an empty list.
     */
    public static int hasUnfinishedPage(Context context) {
        ArrayList<JSONObject> pages = GoalOperations.getRows(context);
        if (pages == null) {
            return -1;
        } else {
            for (int i = 0; i < pages.size(); i++) {
                try {
                    JSONObject pageJDO = pages.get(i);
                    JSONObject valueObj = new JSONObject(pageJDO.getString("DATA"));
                    if (valueObj.has("page_name")) {
                        if (!valueObj.getString("page_name").equals("DONE")) {
                            return 1;
                        }
                    } else {
                        return 1;
                    }

                } catch (Exception e) {
                    return -1;
                }
            }
        }
        return 0;
    }

    public static String getCurrentDateTimeSlash() {
        Log.d("Utility", "getCurrentTime: In");
        // Uses the device's default time zone and locale, e.g. "05/12/2020 14:03:09".
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        Log.d("Utility", "getCurrentTime() returned: " + currentDateandTime);
        return currentDateandTime;
    }

    public static String getCurrentDateTimeIso() {
        Log.d("Utility", "getCurrentTime: In");
        // Same clock as getCurrentDateTimeSlash, year first with dashes, e.g. "2020-12-05
        // 14:03:09".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        Log.d("Utility", "getCurrentTime() returned: " + currentDateandTime);
        return currentDateandTime;
    }

    /**
     * Shifts the instant by the default zone's offset at that instant. For example, in a +05:30
     * zone 19,800,000 ms are added; toUtcTime subtracts the same amount.
     */
    public static Date toLocalTime(Date time) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        String tzS = tz.getID();
        TimeZone tz2 = TimeZone.getTimeZone(tzS);
        int offsetFromUTC = tz2.getOffset(time.getTime());
        return new Date(time.getTime() + offsetFromUTC);
    }

    public static Date toUtcTime(Date time) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        String tzS = tz.getID();
        TimeZone tz2 = TimeZone.getTimeZone(tzS);
        int offsetFromUTC = tz2.getOffset(time.getTime());
        return new Date(time.getTime() - offsetFromUTC);
    }


    /**
     * Always reschedules the reminder job. Interval-timer work is touched only when a timer is
     * set: a start time of -1 cancels its notification. Otherwise it is rescheduled unless the
     * session is 1 and the start time is 0.
     */
    public static void rescheduleBackgroundJobs(Context context) {
        ReminderTimeJob.schedule();


        Log.i("Utility", "Utility executeProcess:"+
                PreferenceHelper.getBoolean(context, PreferenceHelper.intervalTimerIsSet));
        if (PreferenceHelper.getBoolean(context, PreferenceHelper.intervalTimerIsSet)) {
            if (PreferenceHelper.getLong(context, PreferenceHelper.intervalTimerStartTime) == -1) {
                IntervalTimerJob.cancelNotification(context, -1);
            } else if (PreferenceHelper.getInt(context, PreferenceHelper.intervalTimerCurrentSession) != 1 || PreferenceHelper.getLong(context, PreferenceHelper.intervalTimerStartTime) != 0) {
                IntervalTimerJob.scheduleJob();
            }
        }
        // A morning alert is re-armed only while its countdown has time left. Example: start
        // 1,000, counter 600,000, now 61,000 gives diff 60,000 and schedules 540,000 ms.
        long currentTime = new Date().getTime();
        long startTIme = PreferenceHelper.getLong(context, "MORNING_EXCERCISE_CURRENT_START_TIME");
        long currentCounter = PreferenceHelper.getLong(context, "MORNING_EXCERCISE_CONTER");
        if (startTIme != 0 && (startTIme + currentCounter) > currentTime) {
            long diff = (currentTime - startTIme);
            long remainingCounter = currentCounter - diff;
            MorningAlertJob.scheduleAlertJob(remainingCounter);
        }
    }

    /**
     * The Date is the current instant whatever calendar zone built it, and the formatter uses the
     * default zone, so the result is the device's current UTC offset.
     */
    public static String getTimeZoneOffset() {
        Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ZZZZZ", Locale.getDefault());
        String timezoneOffset = simpleDateFormat.format(date);
        Log.i("getDisplayName", "TimeZoneIdentifire:" + timezoneOffset);
        return timezoneOffset;
    }

    public static String getTimeZoneId() {
        String tz = null;
        TimeZone timezone = TimeZone.getDefault();
        tz = timezone.getID();
        Log.i("getDisplayName", "TimeZone:" + tz);
        return tz;
    }

    /**
     * Converts the EXIF orientation tag to clockwise degrees. A missing tag and the mirrored
     * orientations give 0. Reading the file can throw IOException.
     */
    public static int getExifRotation(String filepath) throws IOException {
        int rotation;
        ExifInterface exif = new ExifInterface(filepath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;

            default:
                rotation = 0;
                break;
        }

        return rotation;
    }

    /**
     * On a nonzero rotation the original bitmap is recycled and a new rotated one returned, so
     * callers must use only the return value. If EXIF reading fails, the original is returned
     * unrotated.
     */
    public static Bitmap rotateBitmapByExif(Bitmap originalBitmap, File file) {
        if (originalBitmap == null) {
            return null;
        }

        try {

            int rotation = getExifRotation(file.getAbsolutePath());
            if (rotation == 0) {
                return originalBitmap;
            } else {
                Matrix matrix = new Matrix();
                // Rotates about the bitmap's centre; createBitmap then sizes the result to the
                // rotated bounds, so 90 and 270 swap width and height.
                matrix.postRotate(rotation, originalBitmap.getWidth() / 2f,
                        originalBitmap.getHeight() / 2f);
                Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                        originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                originalBitmap.recycle();
                return rotatedBitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return originalBitmap;
        }
    }

    /**
     * Wraps the single ID in a one-element list because AlertDialogHelper takes a list of IDs.
     */
    public static void submitSingleItem(final Context context ,String itemID){
        ArrayList<String> arr=new ArrayList<String>();
        arr.add(itemID);
        AlertDialogHelper helper= new AlertDialogHelper(context,2,arr);
        helper.show();
    }

    public static String getAndroidId(Context mContext){
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns an empty string if the app's own package cannot be found.
     */
    public static String getAppVersionName(Context mContext) {
        String versionName = "";
        PackageInfo pInfo = null;
        try {
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = pInfo.versionName;
            int versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
    /**
     * Mirrors hasUnfinishedPage's null handling: -1 when no rows are available, otherwise the
     * number of rows.
     */
    public static int getRecordCount(Context mContext) {
       ArrayList<JSONObject> tempGoals=GoalOperations.getRows(mContext);
        if (tempGoals ==null){
            return -1;
        }else {
            return tempGoals.size();
        }
    }
    /**
     * Relies on the TabLayout's first child being the strip of tab views. Only TextViews that are
     * direct children of each tab get the bold font.
     */
    public static void applyTabFont(TabLayout tabLayout, Context mContext){
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "Helvetica Neu Bold.ttf");
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(font);
                }
            }
        }
    }
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Vibrates for 100 milliseconds.
     */
    public static void vibrateDevice(Activity activity){
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
    }
    /**
     * The context must be an Activity; nothing happens when no view has focus.
     */
    public static void hideKeyboard(Context context) {
        View focusedView=((Activity)context).getCurrentFocus();
        if(focusedView!=null) {
            InputMethodManager inputManager = (InputMethodManager)context.
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

}
