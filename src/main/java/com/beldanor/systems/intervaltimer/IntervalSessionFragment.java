/*
 * Runs an interval session screen whose state lives only in preferences: start time, open pause
 * start, summed pause time, cycle length, repetitions and active duration. Every redraw recomputes
 * the countdown from those stored timestamps and the wall clock, so a rebuilt screen shows the
 * same session. initViews picks a state from the stored start time: 0 means not started, -1 means
 * completed, and any other value is the start in epoch milliseconds. While a session is in
 * progress, a one-second CountDownTimer and a local broadcast receiver both call updateSessionUi,
 * and the start and pause buttons rewrite the stored timestamps.
 */
package com.beldanor.systems.intervaltimer;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.ToolsFragment;
import com.beldanor.systems.fragment.tools.intervalTimmer.Utility.IntervalTimerJob;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.Date;

public class IntervalSessionFragment extends Fragment implements View.OnClickListener {
   private CustomTextView startButton;
   private CustomTextView pauseButton;
   private HomeActivity activity;
   private View rootView;
   /**
    * Created in initViews and registered only between onStart and onStop. Each broadcast stops the
    * per-second timer and redraws once, so from then on redraws follow the broadcasts.
    */
   BroadcastReceiver timeReceiver;
   /**
    * Holds only the four-second pre-start countdown, which onPause cancels.
    */
   private CountDownTimer countDownTimer;

   /**
    * Kept in a field so an older refresh timer can be cancelled before a new one starts, so two
    * timers never redraw the same views at once.
    */
   private CountDownTimer sessionTimer;

   /**
    * The field is nulled after cancelling, so calling this twice, or before any timer exists, does
    * nothing.
    */
   private void cancelSessionTimer() {
      if (sessionTimer != null) {
         sessionTimer.cancel();
         sessionTimer = null;
      }
   }

   public IntervalSessionFragment() {

   }

   public static IntervalSessionFragment newInstance() {
      IntervalSessionFragment fragment = new IntervalSessionFragment();

      return fragment;
   }

   // Shows the remaining time of the current active or break phase and the session count.
   private void updateSessionUi() {
      // totalTime is one cycle in milliseconds; repetitions times totalTime is the whole session.
      // It is divided by below, so a zero value would throw ArithmeticException.
      int timerRepetition = PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerRepetition);
      long totalTime = (long) PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerTotalTime);
      long startTime = (long) PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerStartTime);
      long pauseStartTime = PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerPauseStartTime);
      long totalPauseOffset = PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerTotalPauseTime);
      long currentTime = new Date().getTime();
      // Elapsed time is wall-clock time since the start minus all finished pauses. The next line
      // turns it into time left across all repetitions, e.g. 3 × 90000 − 100000 = 170000 ms.
      long spentTime = (((currentTime - startTime) - totalPauseOffset));
      spentTime = (((long) (timerRepetition) * totalTime)) - spentTime;
      // Running means a start is stored and no pause is open. A completed session (start time -1)
      // also lands here, and because its remaining time is negative it goes straight to the
      // completion branch again.
      if (startTime != 0 && pauseStartTime == 0) {
         if (spentTime > 0) {
            Log.d("ITGetFragment", "handelUIUpdate: spent_time>0==>");
            // The cycle number here is 1-based. With 170000 ms left and 90000 ms cycles, one whole
            // cycle is still ahead, giving 3 − 1 = 2. The next line removes that future cycle:
            // 170000 − 90000 = 80000 ms left in cycle 2.
            long CurrentSession = (long) (((timerRepetition)) - spentTime / totalTime);
            spentTime = spentTime - ((timerRepetition - CurrentSession) * totalTime);
            int spentAHour = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerAHour);
            int spentAMinute = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerAMinute);
            int spentASecond = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerASecond);
            spentAHour = spentAHour * 60 * 60;
            spentAMinute = spentAMinute * 60;
            totalTime = PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerTotalTime);
            // diff is the cycle length minus the active duration, i.e. the part of the cycle after
            // the active phase. With 60 s active, 90000 − 60000 = 30000 ms.
            long diff = totalTime - ((spentAHour + spentAMinute + spentASecond) * 1000);

            ((CustomTextView) rootView.findViewById(R.id.sessionstatus)).setText(getSessionStatus(activity, (spentTime)));
            long seconds = spentTime;
            // In the active phase the cycle remainder still includes the trailing diff, so diff is
            // removed to show only active time left. 80000 ms left is 10000 ms into the cycle,
            // which is Active, so 80000 − 30000 = 50000 ms shows as 00:00:50.
            if (getSessionStatus(activity, (spentTime)).equals("Active Time"))
               seconds = seconds - diff;
            seconds = seconds / 1000;

            // Hours wrap at 24, so a duration of a day or more shows only the hours past the last
            // full day.
            long hh = seconds / 3600 % 24;
            long mm = seconds / 60;
            mm = mm % 60;
            seconds = seconds % 60;
            mm = mm % 60;
            ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText(String.format("%02d", hh));
            ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText(String.format("%02d", mm));
            ((CustomTextView) rootView.findViewById(R.id.its_a_s)).setText(String.format("%02d", seconds));
            ((CustomTextView) rootView.findViewById(R.id.sessionCount)).setText(CurrentSession + "/" + timerRepetition);
            // Running layout: Stop and Pause are shown, and the completion banner and go button
            // are hidden.
            rootView.findViewById(R.id.itg_bottom_tab).setVisibility(View.VISIBLE);

            ((CustomTextView) rootView.findViewById(R.id.itg_start)).setText(getString(R.string.its_Stop));
            ((CustomTextView) rootView.findViewById(R.id.itg_pause)).setText(getString(R.string.its_pause));
            ((CustomTextView) rootView.findViewById(R.id.itg_start)).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.itg_pause)).setVisibility(View.VISIBLE);


            rootView.findViewById(R.id.sessioncomplete).setVisibility(View.GONE);
            rootView.findViewById(R.id.itg_go_btn).setVisibility(View.GONE);
         } else {
            // No time left: the countdown shows zeros, the count shows the last session, and the
            // completion layout replaces the buttons.
            Log.d("ITGetFragment", "handelUIUpdate: spent_time else==>");
            ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText("00");
            ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText("00");
            ((CustomTextView) rootView.findViewById(R.id.its_a_s)).setText("00");
            ((CustomTextView) rootView.findViewById(R.id.sessionCount)).setText(timerRepetition + "/" + timerRepetition);
            rootView.findViewById(R.id.itg_bottom_tab).setVisibility(View.GONE);
            rootView.findViewById(R.id.sessioncomplete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.itg_go_btn).setVisibility(View.VISIBLE);
            // Storing -1 marks the session completed, which initViews checks for the next time the
            // view is built.
            IntervalTimerJob.cancelJob();
            setStartTime(-1);
            ((CustomTextView) rootView.findViewById(R.id.sessionstatus)).setText(getSessionStatus(activity, spentTime));

         }

      } else if (startTime != 0 && pauseStartTime != 0) {
         Log.d("ITGetFragment", "handelUIUpdate: pauseStartTime else ==>");
         // Elapsed time is frozen at the pause start, so the display holds still while paused.
         // Here the cycle index is 0-based: 100000 ms with 90000 ms cycles gives 1 and 10000 ms
         // into the cycle, so 80000 ms are left and the count shows 1 + 1 = 2.
         long pasutdSpentTime = pauseStartTime - startTime - totalPauseOffset;
         long CurrentSession = (long) (pasutdSpentTime / totalTime);
         pasutdSpentTime = pasutdSpentTime - (CurrentSession * totalTime);
         pasutdSpentTime = totalTime - pasutdSpentTime;
         ((CustomTextView) rootView.findViewById(R.id.sessionstatus)).setText(getSessionStatus(activity, (pasutdSpentTime)));
         int spentAHour = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerAHour);
         int spentAMinute = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerAMinute);
         int spentASecond = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerASecond);
         spentAHour = spentAHour * 60 * 60;
         spentAMinute = spentAMinute * 60;
         totalTime = PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerTotalTime);
         long diff = totalTime - ((spentAHour + spentAMinute + spentASecond) * 1000);

         long seconds = pasutdSpentTime;
         // Here the phase is decided by comparing the cycle remainder with diff. More than 30000
         // ms left means active time remains, so the trailing part is dropped (80000 becomes
         // 50000); otherwise the remainder is shown as break time left.
         if (seconds > diff) {
            seconds = seconds - diff;
         }


         seconds = seconds / 1000;
         long hh = seconds / 3600 % 24;
         long mm = seconds / 60;
         mm = mm % 60;
         seconds = seconds % 60;
         mm = mm % 60;


         ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText(String.format("%02d", hh));
         ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText(String.format("%02d", mm));
         ((CustomTextView) rootView.findViewById(R.id.its_a_s)).setText(String.format("%02d", seconds));

         // Paused layout: the pause button reads Resume and Stop stays available.
         rootView.findViewById(R.id.itg_bottom_tab).setVisibility(View.VISIBLE);
         ((CustomTextView) rootView.findViewById(R.id.itg_start)).setText(getString(R.string.its_Stop));
         ((CustomTextView) rootView.findViewById(R.id.itg_pause)).setText(getString(R.string.its_resume));

         ((CustomTextView) rootView.findViewById(R.id.itg_start)).setVisibility(View.VISIBLE);
         ((CustomTextView) rootView.findViewById(R.id.itg_pause)).setVisibility(View.VISIBLE);


         rootView.findViewById(R.id.sessioncomplete).setVisibility(View.GONE);
         rootView.findViewById(R.id.itg_go_btn).setVisibility(View.GONE);

         ((CustomTextView) rootView.findViewById(R.id.sessionCount)).setText((CurrentSession + 1) + "/" + timerRepetition);
      } else {
         // Start time 0 means no session has started or it was reset, so nothing is redrawn.
         Log.d("ITGetFragment", "handelUIUpdate: StartTime else ==>");

      }
   }

   private void initViews() {
      // Any scheduled job is cancelled each time the view is built. Of the three states below,
      // only the in-progress one schedules it again.
      IntervalTimerJob.cancelJob();
      activity = (HomeActivity) getActivity();
      activity.setNavigationMode(2);
      activity.setInfoVisible(true, "INPUT_INFO");
      activity.setBackgroundResource(R.drawable.background_gradient);


      // References are kept because onClick reads these labels back to decide what each press
      // does.
      startButton = (CustomTextView) rootView.findViewById(R.id.itg_start);
      pauseButton = (CustomTextView) rootView.findViewById(R.id.itg_pause);
      rootView.findViewById(R.id.itg_sttings).setOnClickListener(this);
      rootView.findViewById(R.id.itg_pause).setOnClickListener(this);
      rootView.findViewById(R.id.itg_start).setOnClickListener(this);
      rootView.findViewById(R.id.itg_go_btn).setOnClickListener(this);
      int spentAHour = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerAHour);
      int spentAMinute = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerAMinute);
      int spentASecond = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerASecond);

      int spentBHour = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerBHour);
      int spentBMinute = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerBMinute);
      int spentBSecond = (int) PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerBSecond);
      String timeCount = "";
      String timeCount1 = "";
      // The active and break durations come from the settings preferences, and %02d pads each
      // part, so 0 h 1 min 5 s shows as 00:01:05.
      timeCount = "" + String.format("%02d", spentAHour) + ":" + String.format("%02d", spentAMinute) + ":" + String.format("%02d", spentASecond);
      timeCount1 = "" + String.format("%02d", spentBHour) + ":" + String.format("%02d", spentBMinute) + ":" + String.format("%02d", spentBSecond);
      ((CustomTextView) rootView.findViewById(R.id.activeTime)).setText(timeCount);
      ((CustomTextView) rootView.findViewById(R.id.breakTime)).setText(timeCount1);

      long startTime = PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerStartTime);
      // -1 is the completion marker written by updateSessionUi. This branch shows the completion
      // layout and starts no timer.
      if (startTime == -1) {
         Log.d("ITGetFragment", "handelUIUpdate: completed.........................................==>");
         ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText("00");
         ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText("00");
         ((CustomTextView) rootView.findViewById(R.id.its_a_s)).setText("00");
         ((CustomTextView) rootView.findViewById(R.id.sessionCount)).setText(PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerRepetition) + "/" + PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerRepetition));
         rootView.findViewById(R.id.itg_bottom_tab).setVisibility(View.GONE);
         rootView.findViewById(R.id.sessioncomplete).setVisibility(View.VISIBLE);
         rootView.findViewById(R.id.itg_go_btn).setVisibility(View.VISIBLE);
         ((CustomTextView) rootView.findViewById(R.id.sessionstatus)).setText("Break Time");
      } else if (PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerCurrentSession) == 1 && PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerStartTime) == 0) {
         Log.d("ITGetFragment", "handelUIUpdate:  not started.........................................==>");
         long seconds = (((spentAHour) * 60 * 60) + ((spentAMinute) * 60) + (spentASecond)) * 1000;
         seconds = seconds / 1000;
         long hh = seconds / 3600 % 24;
         long mm = seconds / 60;
         mm = mm % 60;
         seconds = seconds % 60;
         mm = mm % 60;
         ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText(String.format("%02d", hh));
         ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText(String.format("%02d", mm));
         ((CustomTextView) rootView.findViewById(R.id.its_a_s)).setText(String.format("%02d", seconds));
         ((CustomTextView) rootView.findViewById(R.id.sessionCount)).setText(1 + "/" + PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerRepetition));
         rootView.findViewById(R.id.itg_bottom_tab).setVisibility(View.VISIBLE);
         ((CustomTextView) rootView.findViewById(R.id.sessionstatus)).setText("Active Time");
      } else {
         Log.d("ITGetFragment", "handelUIUpdate: inbetween.........................................==>");
         // Running or paused: the job is scheduled again and the display is refreshed each second.
         // After the 15 minutes end, onFinish does nothing, so later redraws come only from
         // broadcasts or a rebuilt view.
         IntervalTimerJob.scheduleJob();
         cancelSessionTimer();
         // Refreshes the session display every second for up to 15 minutes.
         sessionTimer = new CountDownTimer(15 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
               updateSessionUi();
            }

            @Override
            public void onFinish() {
            }
         }.start();
      }
      // The receiver is built here, during onCreateView, so it already exists when onStart
      // registers it.
      timeReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            cancelSessionTimer();
            updateSessionUi();
         }
      };
   }

   @Override
   public void onDestroy() {
      // Stops the refresh timer so it does not keep calling updateSessionUi on a destroyed
      // fragment.
      cancelSessionTimer();
      super.onDestroy();

   }

   @Override
   public void onPause() {
      super.onPause();
      // Only the pre-start countdown is cancelled, so its onFinish never runs and the session is
      // not started. The refresh timer keeps running.
      if (null != countDownTimer) {
         countDownTimer.cancel();
         rootView.findViewById(R.id.countDownContainer).setVisibility(View.GONE);
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      // Pairs with the unregister in onStop. activity is set in initViews during onCreateView,
      // which runs before onStart.
      LocalBroadcastManager.getInstance(activity).registerReceiver(timeReceiver,
              new IntentFilter("com.mobiweb.nolimitgoal.intervalTimer"));
   }

   @Override
   public void onStop() {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(timeReceiver);
      super.onStop();
   }

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.itg_start:
            AppUtils.vibrateDevice(activity);
            // The label is the state: when it reads Start, the countdown runs; any other label
            // opens an AlertDialogHelper dialog instead.
            if (startButton.getText().toString().equals(getString(R.string.its_start))) {
               rootView.findViewById(R.id.countDownContainer).setVisibility(View.VISIBLE);
               // Runs 4000 ms with 1000 ms ticks. Each tick shows the whole seconds left
               // (truncated) and replays the zoom animation, and onFinish hides the overlay and
               // starts the session.
               countDownTimer = new CountDownTimer(4000, 1000) {
                  @Override
                  public void onTick(long l) {
                     Animation myAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoomout);
                     myAnimation.reset();
                     CustomTextView tv = (CustomTextView) rootView.findViewById(R.id.countDown);
                     tv.setText(l / 1000 + "");
                     tv.clearAnimation();
                     tv.startAnimation(myAnimation);
                  }

                  @Override
                  public void onFinish() {
                     rootView.findViewById(R.id.countDownContainer).setVisibility(View.GONE);
                     startSession();
                  }
               }.start();
            } else {
               AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this, 20, null);
               alertDialogHelper.show();
            }
            break;
         case R.id.itg_sttings:
            // The settings screen receives this fragment's own arguments unchanged.
            IntervalTimerSettingsFragment fragment = IntervalTimerSettingsFragment.newInstance(getArguments());
            activity.showFragment(fragment);
            break;
         case R.id.itg_go_btn:
            // Clears the is-set flag before going back to the description screen.
            PreferenceHelper.saveBoolean(activity, PreferenceHelper.intervalTimerIsSet, false);
            IntervalDescriptionFragment intervalDescriptionFragment = IntervalDescriptionFragment.newInstance();
            activity.showFragment(intervalDescriptionFragment);
            break;
         case R.id.itg_pause:
            AppUtils.vibrateDevice(activity);
            // A Pause label means the session is running, so the pause start is stored and
            // updateSessionUi switches to its frozen paused branch. Otherwise this is a resume.
            if (pauseButton.getText().toString().equals(getString(R.string.its_pause))) {
               setPauseStartTime(new Date().getTime());
               pauseButton.setText(getString(R.string.its_resume));
            } else {
               pauseButton.setText(getString(R.string.its_pause));
               accumulatePauseTime();
            }
            break;
      }
   }


   /**
    * Zeroes the start, open pause, pause-end and summed pause preferences. A start of 0 is read by
    * updateSessionUi as no session.
    */
   public void resetTimers() {
      setStartTime(0l);
      setPauseStartTime(0l);
      setElapsedTime(0l);
      PreferenceHelper.saveLong(activity, PreferenceHelper.intervalTimerTotalPauseTime, 0l);
   }

   /**
    * Adds the length of the pause just ended to the running sum: a pause started at 10000 and
    * resumed at 25000 adds 15000 ms. In this file it is called only from the resume branch, after
    * a pause start was stored. Clearing the pause start sends updateSessionUi back to its running
    * branch.
    */
   public void accumulatePauseTime() {
      long pauseStartTime = PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerPauseStartTime);
      long totalPauseTime = PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerTotalPauseTime);
      long currentTime = new Date().getTime();
      totalPauseTime = totalPauseTime + ((currentTime - pauseStartTime));
      PreferenceHelper.saveLong(activity, PreferenceHelper.intervalTimerTotalPauseTime, totalPauseTime);
      setPauseStartTime(0l);

   }

   /**
    * Restores the Start label, hides Pause, cancels the job, clears all timestamps, returns to
    * ToolsFragment, clears the is-set flag and cancels the notification with id -2.
    */
   public void resetSession() {
      startButton.setText(getString(R.string.its_start));
      pauseButton.setVisibility(View.INVISIBLE);
      IntervalTimerJob.cancelJob();
      resetTimers();
      Fragment fragment = ToolsFragment.newInstance();
      activity.showFragment(fragment);
      PreferenceHelper.saveBoolean(activity, PreferenceHelper.intervalTimerIsSet, false);
      cancelNotification(activity, -2);
   }


   /**
    * resetTimers must run before setStartTime, because it writes 0 over the start time. The new
    * epoch-millisecond start is stored, the job's running flag is cleared, and the job is
    * cancelled and scheduled anew.
    */
   public void startSession() {
      pauseButton.setText(getString(R.string.its_pause));
      pauseButton.setVisibility(View.VISIBLE);
      startButton.setText(getString(R.string.its_Stop));
      resetTimers();
      IntervalTimerJob.isRunning = false;

      setStartTime(new Date().getTime());
      IntervalTimerJob.cancelJob();
      IntervalTimerJob.scheduleJob();

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      rootView = inflater.inflate(R.layout.fragment_itget, container, false);
      initViews();

      return rootView;
   }

   public void setPauseStartTime(long time) {
      PreferenceHelper.saveLong(activity, PreferenceHelper.intervalTimerPauseStartTime, time);
   }

   public void setStartTime(long time) {
      PreferenceHelper.saveLong(activity, PreferenceHelper.intervalTimerStartTime, time);
   }

   public void setElapsedTime(long time) {
      PreferenceHelper.saveLong(activity, PreferenceHelper.intervalTimerPauseEndTime, time);
   }


   /**
    * Spent is the time left in the current cycle in ms. It becomes the time into the cycle and is
    * compared with the active duration: with a 90000 ms cycle, 60000 ms active and 20000 ms left,
    * 70000 ms in gives Break Time. Exactly 60000 ms in is still Active Time. updateSessionUi
    * compares the returned text literally.
    */
   public static String getSessionStatus(Context context, long Spent) {
      int spentAHour = PreferenceHelper.getInt(context, PreferenceHelper.intervalTimerAHour);
      int spentAMinute = (int) PreferenceHelper.getInt(context, PreferenceHelper.intervalTimerAMinute);
      int spentASecond = (int) PreferenceHelper.getInt(context, PreferenceHelper.intervalTimerASecond);
      long totalTime = PreferenceHelper.getLong(context, PreferenceHelper.intervalTimerTotalTime);
      spentAHour = spentAHour * 60 * 60;
      spentAMinute = spentAMinute * 60;
      long seconds = ((spentAHour) + (spentAMinute) + (spentASecond)) * 1000;

      long spentTime = (totalTime) - Spent;


      Log.d("ITGetFragment", "getSession: spentTime===>" + spentTime);
      Log.d("ITGetFragment", "getSession: activetime===>" + seconds);
      String sessionStatus;

      if (spentTime > seconds) {

         sessionStatus = "Break Time";
      } else {
         sessionStatus = "Active Time";
      }
      return sessionStatus;
   }

   /**
    * Looks up the system NotificationManager and cancels the notification with the given id.
    */
   public static void cancelNotification(Context ctx, int notifyId) {
      String ns = Context.NOTIFICATION_SERVICE;
      NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
      nMgr.cancel(notifyId);
   }
}
