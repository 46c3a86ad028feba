/*
 * Runs a started service that repeats the morning-exercise check about once a second. A Timer
 * fires each task, and the task hands its work to the main-thread Handler. onCreate puts the
 * service in the foreground on Android O and later, creates the local broadcast manager and queues
 * the first task with no delay. Each task queues the next one a second later, then runs
 * checkExerciseTimeout and broadcasts the current time. The loop ends when no user id is stored,
 * when checkExerciseTimeout calls stopSelf after the alert fires or when no start time is set, or
 * when onDestroy cancels the timer.
 */
package com.beldanor.systems.fragment.tools.stressTool.stressReducer.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.PreferenceHelper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MorningAlertService extends Service {
    /**
     * Created when the service is constructed, which is on the main thread, so the task bodies run
     * there rather than on the Timer thread.
     */
    private Handler handler = new Handler();
    private Timer timer = null;
    private androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager;

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getString(com.beldanor.systems.R.string.default_notification_channel_id);
            NotificationCompat.Builder notification =
                    new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setContentTitle("")
                            .setContentText("");

            Notification notif = notification.build();
            // The notification id is the current milliseconds modulo 10000, so it falls in 0 to
            // 9999.
            startForeground((int) (System.currentTimeMillis() % 10000), notif);
        }

        broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
        }

        //Run every 1 seconds
        timer.schedule(new AlertTimerTask(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling drops tasks still waiting on the Timer.
            timer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed. The recreated
        // service runs onCreate again, which restarts the loop.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Holds one tick of the loop. The Timer thread only posts the work to the handler.
     */
    class AlertTimerTask extends TimerTask {
        private Context context;
        @Override
        public void run() {
            // run on the handler's thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        context = getBaseContext();
                        if(PreferenceHelper.getString(context, PreferenceHelper.userId).equals("")){
                            // Returning here, before the next task is scheduled, ends the loop for
                            // good.
                            return;
                        }

                        // schedule the next check in one second
                        timer.schedule(new AlertTimerTask(), 1000);

                        checkExerciseTimeout();

                        broadcastAlert(new Date().toString());

                    } catch (Exception e) {
                        // An exception after the schedule call leaves the loop running. One before
                        // it ends the loop.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Uses the same rule as the job: the alert is due when start + duration <= now. For example,
     * start 5,000 and duration 3,000 alert on the first tick at or after 8,000. It then resets the
     * start time and stops the service. A start time of 0 also stops the service, because nothing
     * is being timed.
     */
    private void checkExerciseTimeout() {
        Context context = getBaseContext();
        long tempCurrentTime = new Date().getTime();
        long tempModule = PreferenceHelper.getLong(context, "MORNING_EXCERCISE_CURRENT_START_TIME");
        long timeConter = PreferenceHelper.getLong(context, "MORNING_EXCERCISE_CONTER");

        if(tempModule!=0){

            if (tempModule + timeConter <= tempCurrentTime) {

                this.showAlertNotification();

                PreferenceHelper.saveLong(context, "MORNING_EXCERCISE_CURRENT_START_TIME", 0L);
                stopSelf();
            }
        } else {
            PreferenceHelper.saveLong(context, "MORNING_EXCERCISE_CURRENT_START_TIME", 0L);
            stopSelf();
        }
    }

    /**
     * Receivers get the current time on every tick by registering for this action with
     * LocalBroadcastManager.
     */
    public void broadcastAlert(String time) {
        Intent intent = new Intent("com.beldanor.systems.MorningAlertService");
        if (time != null)
            intent.putExtra("com.beldanor.systems.MorningAlertService", time);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Builds the same alert as the job: tapping it opens HomeActivity with the
     * MORNING_EXCERCISE_ALERT extra. On O and later the channel is created first.
     */
    private void showAlertNotification(){
        Context context = getBaseContext();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("FLAG","MORNING_EXCERCISE_ALERT");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(com.beldanor.systems.R.string.default_notification_channel_id);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText("Morning exercise alert.");
        notificationBuilder.setVibrate(new long[] { 1 });
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));

        notificationBuilder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(com.beldanor.systems.R.mipmap.stopwatch);
        }
        else
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);

        notificationBuilder.setSound(defaultSoundUri);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // A time-based id keeps each alert separate rather than replacing an earlier one.
        notificationManager.notify((int) new Date().getTime(), notificationBuilder.build());
    }
}
