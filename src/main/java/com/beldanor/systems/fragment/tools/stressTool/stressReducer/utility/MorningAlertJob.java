/*
 * Runs as a scheduled background job that checks whether a timed morning exercise has run its full
 * length and, if it has, posts a notification that opens HomeActivity. onRunJob stores the context
 * and creates the local broadcast manager, then calls runAlertCheck. runAlertCheck does nothing
 * when no user id is stored; otherwise checkTimerAndAlert compares the stored start time plus
 * duration with the current time. On every such run the current time is also broadcast locally.
 * scheduleAlertJob queues the next run under the tag that MorningAlertJobCreator turns back into
 * this class.
 */
package com.beldanor.systems.fragment.tools.stressTool.stressReducer.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.beldanor.systems.MyApp;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.PreferenceHelper;

import java.util.Date;

public class MorningAlertJob extends Job {
    /**
     * Created in onRunJob, so broadcastAlert can only be used after a run has started.
     */
    private androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager;
    Context appContext = null;

    /**
     * Tapping the notification opens HomeActivity with the FLAG extra set to
     * MORNING_EXCERCISE_ALERT, so the activity can tell it was launched by this alert.
     */
    private void showNotification(Context context){
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("FLAG","MORNING_EXCERCISE_ALERT");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the PendingIntent usable only once, which fits a notification that
        // is auto-cancelled when tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = MyApp.instance.getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setContentText("Morning exercise alert.");
        notificationBuilder.setVibrate(new long[] { 1 });
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));

        notificationBuilder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);
        }
        else
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);

        notificationBuilder.setSound(defaultSoundUri);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, the channel must exist before notify, or the notification is not
            // shown.
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The id is the current time in milliseconds cast to int, so alerts posted at different
        // moments get separate ids and do not replace each other.
        notificationManager.notify((int) new Date().getTime(), notificationBuilder.build());
    }

    /**
     * The alert is due when start + duration <= now, with both values read from preferences in
     * milliseconds. For example, start 1,000,000 and duration 600,000 fire on the first run at or
     * after 1,600,000. Afterwards the start time is reset to 0, so later runs do not alert again.
     * A start time of 0 means no exercise is being timed.
     */
    private void checkTimerAndAlert(Context context) {
        long tempCurrentTime = new Date().getTime();
        long tempModule = PreferenceHelper.getLong(context, "MORNING_EXCERCISE_CURRENT_START_TIME");
        long timeConter = PreferenceHelper.getLong(context, "MORNING_EXCERCISE_CONTER");

        if(tempModule!=0){

            if(tempModule + timeConter <= tempCurrentTime){

                showNotification(context);

                PreferenceHelper.saveLong(context, "MORNING_EXCERCISE_CURRENT_START_TIME", 0);
            }
        }
        else PreferenceHelper.saveLong(context, "MORNING_EXCERCISE_CURRENT_START_TIME", 0);
    }

    private void runAlertCheck(){
        try {
            // With no user id stored, the method returns before both the check and the broadcast.
            if(PreferenceHelper.getString(appContext, PreferenceHelper.userId).equals("")){
                return;
            }

            checkTimerAndAlert(appContext);
            // The broadcast goes out on every run that gets this far, whether or not an alert was
            // shown.
            this.broadcastAlert((new Date()).toString());

        } catch (Exception e) {
            // Exceptions are printed and swallowed, so onRunJob still reports SUCCESS.
            e.printStackTrace();
        }
    }

    @Override
    protected Result onRunJob(Params params) {
        appContext = getContext();

        Log.i("MorningAlertJobService", "MorningAlertJobService onRunJob:" + params.getId());

        appContext = getContext();
        // Must be set before runAlertCheck, because that call reaches broadcastAlert.
        broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext);

        runAlertCheck();

        return Result.SUCCESS;
    }

    /**
     * Sends only within this app's process. A null time sends the intent without the extra.
     */
    public void broadcastAlert(String time) {
        Intent intent = new Intent("com.mobiweb.nolimitgoal.MorningAlertService");
        if (time != null)
            intent.putExtra("com.mobiweb.nolimitgoal.MorningAlertService", time);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Schedules one exact run frequency milliseconds from now and returns the job id.
     * setUpdateCurrent(true) replaces any pending request with the same tag, so at most one is
     * queued. The tag must match the case in MorningAlertJobCreator.
     */
    public static int scheduleAlertJob(long frequency)
    {
        JobRequest.Builder builder = new JobRequest.Builder("MorningAlertJobService");
        builder.setExact(frequency).setUpdateCurrent(true);

        return builder.build().schedule();
    }
}
