/*
 * Posts reminder notifications from a periodic background job that schedule() queues with the
 * android-job library at a 15-minute interval. Each run reads the clock once as "dd/MM/yyyy
 * HH:mm". If a user id is stored, that one string goes to two checks: a count of today's
 * unfinished tasks due in the current minute, and a match against the morning and evening alert
 * times saved in preferences. A match posts a notification that opens HomeActivity with a FLAG
 * extra naming the alert kind. Fixed notification ids keep the kinds apart: -5 for due tasks, -3
 * for morning and -4 for evening.
 */
package com.beldanor.systems.reminderUtility;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.beldanor.systems.MyApp;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.chart.formatter.TaskItem;
import com.beldanor.systems.util.PreferenceHelper;

import java.util.concurrent.TimeUnit;

@TargetApi(14)
public class ReminderTimeJob extends Job {

    static {
        TimeUnit.MINUTES.toMillis(1);
    }

    /**
     * Set from getContext() at the start of each run and read only by checkTimeAndAlert; the
     * notification methods use their own local MyApp.instance context instead.
     */
    private Context context=null;


    /**
     * Counts today's tasks that are due in the given minute and not yet done (isStatus() false),
     * then posts one notification for the total. A task time must include seconds: for a clock
     * reading ending in 14:30, only a task time of exactly "14:30:00" after trimming matches.
     * Nothing is posted when the count is zero.
     */
    private void countDueTasksAt(String hhmm) {
        DailyTaskRecord dailyTodayTasks = DailyTaskRecord.loadToday(MyApp.instance);
        int dueTasksCount = 0;
        for (int i = 0; i < dailyTodayTasks.getTasks().size(); i++) {
            TaskItem taskItem = dailyTodayTasks.getTasks().get(i);
            // substring(10) keeps the " HH:mm" part of "dd/MM/yyyy HH:mm"
            if (taskItem.getTime().trim().equals(hhmm.substring(10).trim() + ":00")) {
                if (!taskItem.isStatus()) {
                    dueTasksCount++;
                }
            }
        }
        if (dueTasksCount != 0) {
            showDueTasksNotification(dueTasksCount + "");
        }

    }


    /**
     * Posts the due-tasks notification, which opens HomeActivity with FLAG DUE_TODAYS_TASK_ALERT;
     * dueTasks is the count already turned into text.
     */
    private void showDueTasksNotification(String dueTasks) {
        Context context = MyApp.instance;
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("FLAG", "DUE_TODAYS_TASK_ALERT");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code -5 matches the notification id, and FLAG_ONE_SHOT lets this intent be sent
        // only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, -5,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = MyApp.instance.getString(R.string.default_notification_channel_id);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new
                NotificationCompat.Builder(context, channelId)
                .setContentTitle(MyApp.instance.getString(R.string.app_name))
                .setContentText("Today's Task : " + dueTasks + " Task due!")
                .setVibrate(new long[]{1}).setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);
        }
        notificationBuilder.setSound(notificationSound);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification needs a channel; creating a channel whose id already
        // exists keeps that channel's current importance, so IMPORTANCE_HIGH applies only when it
        // is first created.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Reusing -5 replaces an earlier due-tasks notification that is still shown, rather than
        // adding a second one.
        notificationManager.notify(-5/* ID of notification */, notificationBuilder.build());
    }


    /**
     * Called by the job library on each periodic run; it always reports SUCCESS, even when
     * checkTimeAndAlert stops early or catches an exception.
     */
    @Override
    protected Result onRunJob(Params params) {
        context = getContext();
        Log.i("TimeJobService", "TimeJobService onRunJob:" + params.getId());

        checkTimeAndAlert();
        return Result.SUCCESS;
    }

    private void checkTimeAndAlert() {

        try {
            // An empty stored user id skips both checks, so no reminders are posted until a user
            // id is saved.
            if (PreferenceHelper.getString(context, PreferenceHelper.userId).equals("")) {
                Log.d("TimeJobService", "SharedPreferencesMethod.USER_ID is empty");
                return;
            }
            Log.d("TimeJobService", "SharedPreferencesMethod.USER_ID:" + PreferenceHelper.getString(context, PreferenceHelper.userId) + " :" + DateFormat.format("dd/MM/yyyy HH:mm:ss", (new java.util.Date())).toString());

            // The clock is read once and the same string goes to both checks, so both test the
            // same minute even if the run crosses into the next one.
            String hhmm = DateFormat.format("dd/MM/yyyy HH:mm", (new java.util.Date())).toString();
            countDueTasksAt(hhmm);
            checkScheduledAlerts(hhmm);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queues the periodic job only when no request with this tag exists yet, so repeated calls do
     * not add duplicates. Because runs are 15 minutes apart, a check against one exact minute
     * matches only when a run falls in that minute.
     */
    public static void schedule() {
        if (!com.evernote.android.job.JobManager.instance().getAllJobRequestsForTag("TimeJobService").isEmpty()) {
            return;
        }
        JobRequest.Builder builder = new JobRequest.Builder("TimeJobService");
        builder.setPeriodic(TimeUnit.MINUTES.toMillis(15));
        builder.setUpdateCurrent(true);
        builder.setRequirementsEnforced(true);
        builder.build().schedule();
    }

    /**
     * Posts the morning or evening alert when the TODAYS_TASK_CAN_ALER switch and that period's
     * own switch are both on, and the saved time equals the current minute. The comparison does
     * not trim hhmm.substring(10), so it only matches a saved time in the same " HH:mm" form,
     * leading space included. An empty or null saved time is skipped.
     */
    private void checkScheduledAlerts(String hhmm) {

        if (PreferenceHelper.getBoolean(MyApp.instance, "TODAYS_TASK_CAN_ALER")) {
            if (PreferenceHelper.getBoolean(MyApp.instance, "TODAYS_TASK_CAN_ALER_IN_MORNIG")) {
                String morningtime = PreferenceHelper.getString(MyApp.instance, "TODAYS_TASK_MORNING_TIME");
                if (TextUtils.isEmpty(morningtime) == false) {
                    if (hhmm.substring(10).equals(morningtime)) {
                        showAlert(MyApp.instance.getString(R.string.app_name), MyApp.instance.getString(R.string.todaystaskMoringAlert), -3);
                    }
                }
            }

            if (PreferenceHelper.getBoolean(MyApp.instance, "TODAYS_TASK_CAN_ALER_IN_EVENING")) {
                String eveningtime = PreferenceHelper.getString(MyApp.instance, "TODAYS_TASK_EVENING_TIME");
                if (TextUtils.isEmpty(eveningtime) == false) {
                    if (hhmm.substring(10).equals(eveningtime)) {

                        showAlert(MyApp.instance.getString(R.string.app_name), MyApp.instance.getString(R.string.todaystaskEveningAlert), -4);
                    }
                }
            }

        }


    }

    /**
     * Posts a morning or evening alert with the given title and text; the id also picks the FLAG
     * extra, where -3 means morning and any other id, including -4, means evening.
     */
    private void showAlert(String title, String description, int notificationId) {
        Context context = MyApp.instance;

        Intent intent = new Intent(context, HomeActivity.class);
        if (notificationId == -3) {
            intent.putExtra("FLAG", "TODAYS_TASK_MORNING_ALERT");
        } else {
            intent.putExtra("FLAG", "TODAYS_TASK_EVENING_ALERT");
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        String channelId = MyApp.instance.getString(R.string.default_notification_channel_id);
        // The notification id is the request code, so each alert's intent keeps its own FLAG extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new
                NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(description)
                .setVibrate(new long[]{1}).setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);
        }
        notificationBuilder.setSound(notificationSound);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Morning and evening use different ids, so both can be shown at once, and a repeat of
        // either replaces its own earlier notification.
        notificationManager.notify(notificationId/* ID of notification */, notificationBuilder.build());
    }
}
