/*
 * Drives the interval timer from a chain of background jobs. Each run of onRunJob queues the next
 * run, then recomputes the timer state from stored preferences, posts the status notification,
 * raises session-change alerts and sends a local broadcast. All timer state lives in preferences:
 * start time, pause start, total pause, session length, repetitions and alarm offset. Each run
 * therefore derives the current session from the wall clock rather than counting runs. The static
 * isRunning flag carries across runs and decides when the status notification alerts, and onRunJob
 * must run first because it sets the context and broadcast manager the other instance methods use.
 */
package com.beldanor.systems.fragment.tools.intervalTimmer.Utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.PreferenceHelper;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

public class IntervalTimerJob extends com.evernote.android.job.Job
{
    /**
     * Set true on the first refresh that finds a run in progress and false when completion is
     * seen. Because it is static it persists across instances in the same process, and each flip
     * is what makes refreshNotification post and sound its notification.
     */
    public static boolean isRunning = false;
    /**
     * Assigned from getContext() at the start of each onRunJob; refreshNotification,
     * updateSessionState and showAlertNotification read it, so they depend on onRunJob having run
     * on this instance.
     */
    Context appContext = null;

    /**
     * Also assigned in onRunJob; broadcastMessage uses it without a null check.
     */
    private androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager;

    /**
     * Derives the current session and its time left from stored timestamps, fires session alerts
     * through updateSessionState, and posts the status notification under id -2 only when the
     * running state changes. All times are milliseconds; elapsed time excludes the accumulated
     * pause total, so pauses shift sessions forward instead of using them up.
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

        // Elapsed active time of the run; meaningless when no start time is stored, which the
        // branch below handles.
        long now = new Date().getTime() - intervalTimerStartTime - intervalTimerTotalPauseTime;
        long sessionNo = intervalTimerRepetition;
        // Time left across all sessions, e.g. 3 repetitions of 60000 ms with 70000 ms elapsed
        // leave 180000 - 70000 = 110000.
        long remaining = sessionNo * intervalTimerTotalTime - now;

        // Alarm offset within a session, in milliseconds.
        long alarmTime = ((PreferenceHelper.getInt(ctx, PreferenceHelper.intervalTimerAHour) * 60 * 60) + (PreferenceHelper.getInt(ctx, PreferenceHelper.intervalTimerAMinute) * 60) + (PreferenceHelper.getInt(ctx, PreferenceHelper.intervalTimerASecond))) * 1000;

        // Each session is active for its first alarmTime ms and break for the rest; a 60000 ms
        // session with a 20000 ms offset gives breakTime 40000.
        long breakTime = intervalTimerTotalTime - alarmTime;

        // A stored start time of 0 means no run is in progress.
        if (intervalTimerStartTime != 0)
        {
            // A non-zero pause start means the timer is paused now.
            if (intervalTimerPauseStartTime == 0)
            {
                if (remaining <= 0)
                {
                    // No time is left, so all the sessions have completed.
                    cancelJob();
                    // The cancelJob call above removes the run that onRunJob queued just before
                    // this pass, which ends the job chain; progress shows the last session.
                    sessionProgress = intervalTimerRepetition + "/" + intervalTimerRepetition;
                    statusText = "All session completed.";
                }
                else
                {
                    // Whole sessions still ahead are taken off the count: continuing the example,
                    // 110000 / 60000 = 1, so currentSession = 3 - 1 = 2. At an exact boundary such
                    // as 120000 left it yields session 1 with 0 ms remaining.
                    long currentSession = sessionNo - remaining / intervalTimerTotalTime;
                    // Reduces the total to the time left in the current session: 110000 - 1 *
                    // 60000 = 50000.
                    remaining = remaining - ((sessionNo - currentSession) * intervalTimerTotalTime);
                    long shownTime = remaining;
                    // More than breakTime left means the active part is still running: 50000 left
                    // with breakTime 40000 shows 10000 ms of active time. Otherwise the whole
                    // remainder is break.
                    if (remaining > breakTime)
                    {
                        sessionType = "Active Time";
                        shownTime = remaining - breakTime;
                    }
                    // Splits the shown time into fields; hours wrap at 24.
                    long leftTime = shownTime / 1000;
                    long seconds = (leftTime) % 60;
                    long minutes = (leftTime / 60) % 60;
                    long hours = (leftTime / 60 / 60) % 24;
                    // The countdown is not shown in this notification.
                    String timer = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                    sessionProgress = currentSession + "/" + intervalTimerRepetition;
                    // Hands the 1-based current session to updateSessionState instead of the
                    // repetition count.
                    sessionNo = currentSession;
                    // An empty status keeps the text to phase and progress, e.g. "Active Time:
                    // Session 2/3."
                    statusText = "";
                }
            }
            else
            {
                // While paused, the time is frozen at the moment the pause started.
                long pausedAt = intervalTimerPauseStartTime - intervalTimerStartTime - intervalTimerTotalPauseTime;
                // The session index is zero-based here: a pause at 70000 ms elapsed in 60000 ms
                // sessions gives session 1 and sessionLeft 60000 - 10000 = 50000, shown as session
                // 2.
                long session = pausedAt / intervalTimerTotalTime;
                long sessionLeft = intervalTimerTotalTime - (pausedAt - session * intervalTimerTotalTime);
                remaining = sessionLeft;

                // Same active/break split as the running branch, applied to the frozen remainder.
                long leftTime = (sessionLeft > breakTime ? sessionLeft - breakTime : sessionLeft) / 1000;
                long seconds = (leftTime) % 60;
                long minutes = (leftTime / 60) % 60;
                long hours = (leftTime / 60 / 60) % 24;
                // The countdown is not shown in this notification.
                String timer = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                sessionNo = session + 1;
                sessionProgress = sessionNo + "/" + intervalTimerRepetition;
                statusText = "";
            }
        }
        else
        {
            // Sentinel values for no run; updateSessionState is skipped, and the text falls back
            // to the default phase with empty progress.
            remaining = -1;
            sessionNo = -1;
            statusText = "";
            sessionProgress = "";
        }
        // Posts session change alerts when the alarm is enabled and a run is active.
        if (intervalTimerStartTime != 0)
            updateSessionState(sessionNo, remaining);

        // Tapping opens HomeActivity with an extra marking the interval timer; CLEAR_TOP closes
        // activities above an existing HomeActivity instead of stacking a new one.
        resultIntent = new Intent(ctx, HomeActivity.class);
        resultIntent.putExtra("FLAG", "INTERVAL_TIMER_FLAG");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and the same intent are also used by showAlertNotification, so both
        // notifications resolve to one PendingIntent.
        resultPendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final String NOTIFICATION_CHANNEL_ID = appContext.getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder mBuilder = null;
        mBuilder = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID);

        // Title and text switch on the exact completion string assigned above, so that string must
        // stay in step with these checks.
        mBuilder.setContentTitle(statusText.equals("All session completed.") ? "Interval Timer Stopped" : "Interval Timer Running");
        mBuilder.setContentText(statusText.equals("All session completed.") ? statusText : sessionType + ":" + statusText + " Session " + sessionProgress + ".");
        mBuilder.setAutoCancel(true);
        // Only a post that is not already showing makes sound; reposts under the same id stay
        // silent.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher));
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.it_icon : R.mipmap.it_icon);

        // Alerts happen only on transitions: entering the running state from not running, or
        // completing while marked running. Repeated refreshes in the same state leave isNeedAlert
        // false.
        boolean isNeedAlert = false;
        if (statusText.equals("All session completed."))
        {
            if (isRunning)
            {
                isNeedAlert = true;
                isRunning = false;
            }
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
            // Creating a channel with an id that already exists is allowed and keeps the settings
            // the user changed.
            NotificationChannel defaultChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, defaultName, importance);
            mNotificationManager.createNotificationChannel(defaultChannel);
            // On API 26 and later the channel, not the builder, carries the sound, so the ringtone
            // is played directly when an alert is due.
            if (isNeedAlert && (mNotificationManager.areNotificationsEnabled()) && (defaultChannel.getImportance() != NotificationManager.IMPORTANCE_NONE))
            {
                try
                {
                    Ringtone r = RingtoneManager.getRingtone(appContext, alarmSound);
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
            // Before API 26 the builder's sound is used, set only when alerting.
            if (isNeedAlert)
                mBuilder.setSound(alarmSound);
            else
                mBuilder.setSound((alarmSound = null));
        }
        // Because posting is tied to alerts, the status notification's text is not updated between
        // transitions.
        if (isNeedAlert)
        {
            mNotificationManager.notify(-2, mBuilder.build());
        }
    }

    /**
     * Uses the same tag as scheduleJob and IntervalTimerJobCreator, so all three must change together.
     */
    public static void cancelJob()
    {
        JobManager.instance().cancelAllForTag("IntervalTimerJobService");
    }

    /**
     * Skips the pass when no user id is stored; otherwise refreshes, then broadcasts the current
     * date string. Exceptions are printed so one failing pass does not escape the worker thread.
     */
    private void runSessionCheck()
    {
        try
        {
            if (TextUtils.isEmpty(PreferenceHelper.getString(appContext, PreferenceHelper.userId)))
                return;
            refreshNotification(appContext);
            broadcastMessage(new Date().toString());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * One pass: if intervalTimerIsSet is set, a worker queues the next run, checks the session and
     * sleeps while this thread waits. Otherwise the job cancels itself. SUCCESS is returned in
     * every case, including interruption.
     */
    @Override
    protected com.evernote.android.job.Job.Result onRunJob(final com.evernote.android.job.Job.Params params)
    {
        Log.i("IntervalTimerJobService", "IntervalTimerJobService onRunJob:" + params.getId());
        appContext = getContext();
        broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext);
        // The latch keeps onRunJob from returning until the worker finishes its pass and its
        // one-second sleep, so each run lasts about a second.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        if (PreferenceHelper.getBoolean(appContext, PreferenceHelper.intervalTimerIsSet))
        {
            // scheduleJob runs before runSessionCheck so that a completed timer can cancel the
            // queued run from inside refreshNotification; in the other order the run would be
            // queued after the cancel.
            new Thread()
            {
                @Override
                public void run()
                {
                    Log.i("IntervalTimerJobService", "IntervalTimerJobService onRunJob:Runnable run");
                    scheduleJob();
                    runSessionCheck();
                    SystemClock.sleep(1000);
                    countDownLatch.countDown();
                }
            }.start();
            try
            {
                countDownLatch.await();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // With the timer flag cleared, cancelling stops any queued runs; this run still
            // returns SUCCESS.
            cancelJob();
        }
        return com.evernote.android.job.Job.Result.SUCCESS;
    }

    // Queues the next run of this job.
    public static int scheduleJob()
    {
        // The tag must match cancelJob. startNow asks for the run as soon as possible, so with
        // each run's one-second wait the chain ticks roughly once a second; the job id from
        // schedule() is returned.
        JobRequest.Builder requestBuilder = new JobRequest.Builder("IntervalTimerJobService");
        requestBuilder.startNow();
        return requestBuilder.build().schedule();
    }

    public void broadcastMessage(String message)
    {
        // Receivers filter on this action; the extra, when present, carries the message under the
        // same key. A null message still sends the broadcast, just without the extra.
        Intent intent = new Intent("com.mobiweb.nolimitgoal.intervalTimer");

        if (message != null)
        {
            intent.putExtra("com.mobiweb.nolimitgoal.intervalTimer", message);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Turns the computed session and its remainder into one-time alerts, remembering the last
     * announced session and phase in preferences. Returns at once when the alarm preference is
     * off.
     */
    private void updateSessionState(long sessionNo, long sessionRemainingTime)
    {
        // 2 = break time, 1 = active time
        long sessionType;

        boolean is_alarm = PreferenceHelper.getBoolean(appContext, PreferenceHelper.intervalTimerAlarm);
        if (!is_alarm)
            return;

        int alarmTimeHour = PreferenceHelper.getInt(appContext, PreferenceHelper.intervalTimerAHour);
        int alarmTimeMinute = PreferenceHelper.getInt(appContext, PreferenceHelper.intervalTimerAMinute);
        int alarmTimeSecond = PreferenceHelper.getInt(appContext, PreferenceHelper.intervalTimerASecond);

        long intervalTimerTotalTime = PreferenceHelper.getLong(appContext, PreferenceHelper.intervalTimerTotalTime);

        // Elapsed time in the session beyond the alarm offset counts as break: a 60000 ms session
        // with a 20000 ms offset and 50000 ms left has 10000 ms elapsed, so it is active (1).
        if ((intervalTimerTotalTime - sessionRemainingTime) > (((alarmTimeHour * 60 * 60) + (alarmTimeMinute * 60) + (alarmTimeSecond)) * 1000))
            sessionType = 2;
        else
            sessionType = 1;


        // Only a session number higher than the stored one counts, so each session announces once;
        // session 1 is stored without an alert.
        if (sessionNo > PreferenceHelper.getLong(appContext, PreferenceHelper.intervalTimerSession))
        {
            PreferenceHelper.saveLong(appContext, PreferenceHelper.intervalTimerSession, sessionNo);

            if (sessionNo != 1)
                showAlertNotification("Session " + sessionNo + ", Active Time started.");
        }

        // Both phases are stored, but only the switch into break alerts; the switch back to active
        // is announced by the session check above.
        if (PreferenceHelper.getLong(appContext, PreferenceHelper.intervalTimerSessionType) != sessionType)
        {
            PreferenceHelper.saveLong(appContext, PreferenceHelper.intervalTimerSessionType, sessionType);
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
        try
        {
            // Exceptions from the lookup or cancel are printed, not thrown.
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null)
                mNotificationManager.cancel(notifyId);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a sounding alert under id -2, the same id refreshNotification uses, so an alert and
     * the status notification replace each other.
     */
    public void showAlertNotification(String message)
    {
        Uri alarmSound;
        PendingIntent resultPendingIntent;
        Intent resultIntent;
        resultIntent = new Intent(appContext, HomeActivity.class);
        resultIntent.putExtra("FLAG", "INTERVAL_TIMER_FLAG");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultPendingIntent = PendingIntent.getActivity(appContext, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        final String NOTIFICATION_CHANNEL_ID = appContext.getString(R.string.default_notification_channel_id);

        alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, NOTIFICATION_CHANNEL_ID);

        mBuilder.setContentTitle("Interval Timer Alert");
        mBuilder.setContentText(message);
        mBuilder.setAutoCancel(true);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher));
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.it_icon : R.mipmap.it_icon);
        // The builder sound serves devices before API 26; on later versions the channel decides,
        // and the ringtone below is played directly.
        mBuilder.setSound(alarmSound);


        NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // If API level 26 or higher, create the NotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Create the NotificationChannel, but only on API 26+ because the NotificationChannel class is new and not in the support library
            CharSequence defaultName = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel defaultChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, defaultName, importance);
            mNotificationManager.createNotificationChannel(defaultChannel);
        }

        try
        {
            // Plays the default notification sound on every alert regardless of channel settings;
            // failures are only printed.
            Ringtone r = RingtoneManager.getRingtone(appContext, alarmSound);
            r.play();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        mNotificationManager.notify(-2, mBuilder.build());
    }

}
