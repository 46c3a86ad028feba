/*
 * Runs the interval timer as a long-lived service. A one-shot Timer task hands work to the
 * main-thread handler, which refreshes an ongoing status notification, raises session-change
 * alerts and broadcasts a local tick, then schedules the next task one second later. All timer
 * state comes from preferences: start time, pause start, total pause, session length, repetitions
 * and alarm offset. Each tick therefore recomputes the session from the wall clock. The status
 * notification uses id -1 and alerts use id -2, and the static isRunning flag decides when a
 * status update sounds.
 */
package com.beldanor.systems.fragment.tools.intervalTimmer.Utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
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

public class IntervalTimerService extends Service
{
    /**
     * Created on the thread that constructs the service, normally the main thread, so TickTask's
     * work runs there rather than on the Timer thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds the background thread that fires TickTask; each task schedules the next, so one task
     * is pending at a time.
     */
    private Timer timer = null;
    private androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager;
    /**
     * Turns true on the first tick that sees a run and false on completion; being static, it
     * outlives a single service instance within the process.
     */
    public static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent arg0)
    {
        // The service is started, not bound.
        return null;
    }

    @Override
    public void onCreate()
    {
        // On API 26 and later the service goes to the foreground with a blank notification. Its id
        // comes from the clock, e.g. 1700000012345 % 10000 = 2345, which stays between 0 and 9999
        // and so apart from -1 and -2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setContentTitle("");
            notificationBuilder.setContentText("");
            Notification notification = notificationBuilder.build();
            startForeground((int) (System.currentTimeMillis() % 10000), notification);
        }

        this.broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);
        // A fresh instance has a null timer, so a new Timer is created here.
        if (timer != null)
        {
            timer.cancel();
        }
        else
        {
            // recreate new
            timer = new Timer();
        }

        // schedule task
        timer.schedule(new TickTask(), 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // restarts the tick chain.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling the timer stops the tick chain; both the status (-1) and alert (-2)
        // notifications are then removed.
        if (timer != null)
        {
            timer.cancel();
            cancelNotification(getApplicationContext(), -1);
            cancelNotification(getApplicationContext(), -2);
        }
    }

    /**
     * Posts an alert under id -2 with the default sound set on the builder; on API 26 and later
     * the channel's settings govern sound, and no ringtone is played directly here.
     */
    public void showAlertNotification(String message)
    {
        Uri alarmSound;
        PendingIntent resultPendingIntent;
        Intent resultIntent;
        resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
        resultIntent.putExtra("FLAG", "INTERVAL_TIMER_FLAG");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        final String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);

        alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);

        mBuilder.setContentTitle("Interval Timer Alert");
        mBuilder.setContentText(message);
        mBuilder.setAutoCancel(true);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher));
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.it_icon : R.mipmap.it_icon);
        mBuilder.setSound(alarmSound);


        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // If API level 26 or higher, create the NotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Create the NotificationChannel, but only on API 26+ because the NotificationChannel class is new and not in the support library
            CharSequence defaultName = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel defaultChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, defaultName, importance);
            mNotificationManager.createNotificationChannel(defaultChannel);
        }
        mNotificationManager.notify(-2, mBuilder.build());
    }

    public void broadcastMessage(String message)
    {
        // Same action and extra key as the job's broadcast, so receivers get one stream; a null
        // message sends the intent without the extra.
        Intent intent = new Intent("com.mobiweb.nolimitgoal.intervalTimer");

        if (message != null)
        {
            intent.putExtra("com.mobiweb.nolimitgoal.intervalTimer", message);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Same session arithmetic as the job variant, but the countdown goes into the text, and the
     * ongoing notification is reposted under id -1 on every tick. Times are milliseconds, with
     * accumulated pauses left out of elapsed time.
     */
    private void refreshNotification(Context ctx)
    {
        Uri alarmSound;
        PendingIntent resultPendingIntent;
        Intent resultIntent;
        String sessionProgress;
        String statusText;
        String sessionType = "Break Time";


        int intervalTimerRepetition = PreferenceHelper.getInt(ctx, PreferenceHelper.intervalTimerRepetition);
        long intervalTimerTotalTime = PreferenceHelper.getLong(ctx, PreferenceHelper.intervalTimerTotalTime);
        long intervalTimerStartTime = PreferenceHelper.getLong(ctx, PreferenceHelper.intervalTimerStartTime);
        long intervalTimerPauseStartTime = PreferenceHelper.getLong(ctx, PreferenceHelper.intervalTimerPauseStartTime);
        long intervalTimerTotalPauseTime = PreferenceHelper.getLong(ctx, PreferenceHelper.intervalTimerTotalPauseTime);

        long now = new Date().getTime() - intervalTimerStartTime - intervalTimerTotalPauseTime;
        long sessionNo = intervalTimerRepetition;
        // Time left across all sessions; e.g. 3 sessions of 60000 ms with 70000 ms elapsed leave
        // 110000.
        long remaining = sessionNo * intervalTimerTotalTime - now;

        // Alarm offset within a session, in milliseconds.
        long alarmTime = ((PreferenceHelper.getInt(ctx, PreferenceHelper.intervalTimerAHour) * 60 * 60) + (PreferenceHelper.getInt(ctx, PreferenceHelper.intervalTimerAMinute) * 60) + (PreferenceHelper.getInt(ctx, PreferenceHelper.intervalTimerASecond))) * 1000;

        // Break part of each session, after the alarm offset: 60000 - 20000 = 40000.
        long breakTime = intervalTimerTotalTime - alarmTime;

        if (intervalTimerStartTime != 0)
        {
            if (intervalTimerPauseStartTime == 0)
            {
                if (remaining > 0)
                {
                    // 110000 / 60000 = 1 session still ahead, so this is session 2; the next line
                    // leaves 50000 ms in it.
                    long currentSession = sessionNo - remaining / intervalTimerTotalTime;
                    remaining = remaining - ((sessionNo - currentSession) * intervalTimerTotalTime);
                    long shownTime = remaining;
                    // More than breakTime left means the active part is running: 50000 - 40000 =
                    // 10000 ms, displayed as 00:00:10.
                    if (remaining > breakTime)
                    {
                        sessionType = "Active Time";
                        shownTime = remaining - breakTime;
                    }
                    // Hours wrap at 24, so longer remainders display modulo a day.
                    long leftTime = shownTime / 1000,
                            seconds = leftTime % 60,
                            minutes = (leftTime / 60) % 60,
                            hours = (leftTime / 60 / 60) % 24;
                    statusText = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                    sessionProgress = currentSession + "/" + intervalTimerRepetition;
                    sessionNo = currentSession;
                }
                else
                {
                    // No time is left, so all the sessions have completed.
                    sessionProgress = intervalTimerRepetition + "/" + intervalTimerRepetition;
                    // Nothing is cancelled here; the service keeps ticking and reposts the
                    // completed text each second.
                    statusText = "All session completed.";
                }
            }
            else
            {
                // While paused, the time is frozen at the moment the pause started.
                long pausedAt = intervalTimerPauseStartTime - intervalTimerStartTime - intervalTimerTotalPauseTime;
                // Zero-based: pausedAt 70000 gives session 1 and sessionLeft 50000, shown as
                // session 2.
                long session = pausedAt / intervalTimerTotalTime;
                long sessionLeft = intervalTimerTotalTime - (pausedAt - session * intervalTimerTotalTime);
                remaining = sessionLeft;

                long leftTime = (sessionLeft > breakTime ? sessionLeft - breakTime : sessionLeft) / 1000,
                        seconds = leftTime % 60,
                        minutes = (leftTime / 60) % 60,
                        hours = (leftTime / 60 / 60) % 24;
                statusText = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                sessionNo = session + 1;
                sessionProgress = sessionNo + "/" + intervalTimerRepetition;
            }
        }
        else
        {
            // No run: sentinel values, no session alerts, and the text shows the default phase
            // with an empty countdown and progress.
            remaining = -1;
            sessionNo = -1;
            statusText = "";
            sessionProgress = "";
        }
        // Posts session change alerts when the alarm is enabled and a run is active.
        if (intervalTimerStartTime != 0)
            updateSessionState(sessionNo, remaining);

        resultIntent = new Intent(ctx, HomeActivity.class);
        resultIntent.putExtra("FLAG", "INTERVAL_TIMER_FLAG");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultPendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder mBuilder = null;
        mBuilder = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID);

        // Title and text depend on the exact completion string assigned above.
        mBuilder.setContentTitle(statusText.equals("All session completed.") ? "Interval Timer Stopped" : "Interval Timer Running");
        mBuilder.setContentText(statusText.equals("All session completed.") ? statusText : sessionType + ":" + statusText + " Session " + sessionProgress + ".");
        // Ongoing and not auto-cancelled, so the user cannot swipe it away while the service runs;
        // onDestroy removes it.
        mBuilder.setAutoCancel(false);
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setOngoing(true);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher));
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.it_icon : R.mipmap.it_icon);

        // Alerts happen only on transitions: into running from not running, or completion while
        // marked running.
        boolean isNeedAlert;
        if (statusText.equals("All session completed."))
        {
            if (isRunning)
            {
                isRunning = false;
                isNeedAlert = true;
            }
            else
                isNeedAlert = false;
        }
        else
        {
            isNeedAlert = !isRunning;
            isRunning = true;
        }

        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // If API level 26 or higher, create the NotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Create the NotificationChannel, but only on API 26+ because the NotificationChannel class is new and not in the support library
            CharSequence defaultName = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel defaultChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, defaultName, importance);
            mNotificationManager.createNotificationChannel(defaultChannel);
            // On API 26 and later the channel carries the sound, so the ringtone is played
            // directly when an alert is due.
            if (isNeedAlert && (mNotificationManager.areNotificationsEnabled()) && (defaultChannel.getImportance() != NotificationManager.IMPORTANCE_NONE))
            {
                try
                {
                    Ringtone r = RingtoneManager.getRingtone(this, alarmSound);
                    r.play();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // Before API 26 the builder sound is set only for an alert, so routine ticks stay
            // silent.
            if (isNeedAlert)
                mBuilder.setSound(alarmSound);
            else
                mBuilder.setSound((alarmSound = null));
        }
        // Posted on every tick so the countdown stays current; setOnlyAlertOnce keeps the repeats
        // silent.
        mNotificationManager.notify(-1, mBuilder.build());
        // On completion any session alert under id -2 is cleared.
        if (statusText.equals("All session completed."))
        {
            cancelNotification(ctx, -2);
        }
    }

    /**
     * Announces each new session and each switch into break once, remembering the last announced
     * session and phase in preferences. Returns at once when the alarm preference is off.
     */
    private void updateSessionState(long sessionNo, long sessionRemainingTime)
    {
        // 2 = break time, 1 = active time
        long sessionType;

        boolean is_alarm = PreferenceHelper.getBoolean(getBaseContext(), PreferenceHelper.intervalTimerAlarm);
        if (!is_alarm)
            return;

        int alarmTimeHour = PreferenceHelper.getInt(getBaseContext(), PreferenceHelper.intervalTimerAHour);
        int alarmTimeMinute = PreferenceHelper.getInt(getBaseContext(), PreferenceHelper.intervalTimerAMinute);
        int alarmTimeSecond = PreferenceHelper.getInt(getBaseContext(), PreferenceHelper.intervalTimerASecond);

        long intervalTimerTotalTime = PreferenceHelper.getLong(getBaseContext(), PreferenceHelper.intervalTimerTotalTime);

        // Time past the alarm offset within the session counts as break. Example: 60000 - 50000 =
        // 10000 ms elapsed is not above 40000, so this is active time. Both the running and the
        // paused case pass a per-session remainder.
        if ((intervalTimerTotalTime - sessionRemainingTime) > (((alarmTimeHour * 60 * 60) + (alarmTimeMinute * 60) + alarmTimeSecond) * 1000))
            sessionType = 2;
        else
            sessionType = 1;

        // Only a session higher than the stored one alerts; session 1 is recorded without an
        // alert.
        if (sessionNo > PreferenceHelper.getLong(getBaseContext(), PreferenceHelper.intervalTimerSession))
        {
            PreferenceHelper.saveLong(getBaseContext(), PreferenceHelper.intervalTimerSession, sessionNo);
            if (sessionNo != 1)
                showAlertNotification("Session " + sessionNo + ", Active Time started.");
        }

        // Both phases are stored; only entering break alerts, since a new session already
        // announces active time.
        if (PreferenceHelper.getLong(getBaseContext(), PreferenceHelper.intervalTimerSessionType) != sessionType)
        {
            PreferenceHelper.saveLong(getBaseContext(), PreferenceHelper.intervalTimerSessionType, sessionType);
            if (sessionType == 2)
                showAlertNotification("Session " + sessionNo + ", Break Time started.");
        }
    }

    /**
     * Cancels the notification with the given id.
     *
     * @param ctx      context used to reach the notification service
     * @param notifyId id of the notification to cancel
     */

    public static void cancelNotification(Context ctx, int notifyId)
    {
        // Called from onDestroy and on completion in refreshNotification; exceptions from the
        // lookup or cancel reach the caller.
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyId);
    }

    // Refreshes the notification and reschedules itself every second while a user is signed in.
    class TickTask extends TimerTask
    {
        /**
         * Reassigned on each tick before use.
         */
        private Context context;

        /**
         * Runs on the Timer thread and only hands the work to the handler, so preference reads,
         * notification updates and broadcasts happen on the handler's thread.
         */
        @Override
        public void run()
        {
            // post a runnable to the handler
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        context = getBaseContext();
                        // With no user id stored the tick returns before rescheduling, which ends
                        // the chain until the service is created again.
                        if (PreferenceHelper.getString(context, PreferenceHelper.userId).equals(""))
                            return;
                        refreshNotification(getApplicationContext());
                        // Scheduling follows the refresh, so the one-second spacing is measured
                        // from here, and a tick that throws before this line schedules no further
                        // tick.
                        timer.schedule(new TickTask(), 1000);
                        broadcastMessage(new Date().toString());
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
}
