/*
 * Runs a countdown for the morning exercise whose length and start moment are kept in preferences,
 * so the remaining time survives leaving and reopening the screen. Picking a duration in the time
 * picker saves the length, the current time and a reset alert flag, schedules MorningAlertJob, and
 * restarts the countdown. startCountdown always works out the remaining time from the saved
 * values, not from in-memory state. The close button goes back to the type 1 ExerciseInfoFragment,
 * and a local broadcast receiver is registered while the fragment is resumed.
 */
package com.beldanor.systems.screens.tools.stress.reducer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ikovac.timepickerwithseconds.MyTimePickerDialog;
import com.ikovac.timepickerwithseconds.TimePicker;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.tools.stressTool.stressReducer.utility.MorningAlertJob;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MorningExerciseFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private HomeActivity activity;
    private int feeling;
    CustomTextView countText;


    public static MorningExerciseFragment newInstance(int feeling) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feeling);
        MorningExerciseFragment fragment = new MorningExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_morning_watch, container, false);
        setupViews();
        return rootView;
    }

    /**
     * At most one timer is live at a time: startCountdown cancels the old one before making a new
     * one, and onDestroyView cancels it as well.
     */
    CountDownTimer countDownTimer;

    /**
     * Works out the remaining time from the stored start timestamp and length, then either starts
     * a one-second ticking timer or shows all zeros when there is no run or it has already ended.
     */
    private void startCountdown() {

        long currentTimeStamp = new Date().getTime();
        long startTime = PreferenceHelper.getLong(activity, "MORNING_EXCERCISE_CURRENT_START_TIME");
        long exciseTime = PreferenceHelper.getLong(activity, "MORNING_EXCERCISE_CONTER");
        // A stored start time of zero means no run has been set, so the display is reset instead
        // of counting.
        if (startTime != 0) {
            if (startTime + exciseTime > currentTimeStamp) {
                // Example: a 600,000 ms run started 150,000 ms ago leaves 600,000 - 150,000 =
                // 450,000 ms, so a reopened screen resumes part-way through the run.
                long timeLeft = exciseTime - (currentTimeStamp - startTime);
                try {
                    // Any earlier timer is cancelled first so that two timers never write to the
                    // same text view when the countdown is restarted after a new time is picked.
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    countDownTimer = new CountDownTimer(timeLeft, TimeUnit.SECONDS.toMillis(1)) {
                        @Override
                        public void onTick(long l) {

                            long secondsInMilli = 1000;
                            long minutesInMilli = secondsInMilli * 60;
                            long hoursInMilli = minutesInMilli * 60;

                            // Splits the remaining milliseconds into h:m:s. Example: 3,725,000 ms
                            // gives 1 hour, leaving 125,000; then 2 minutes, leaving 5,000; then 5
                            // seconds, shown as "01 : 02 : 05". Hours wrap modulo 24.
                            long elapsedHours = l / hoursInMilli % 24;
                            l = l % hoursInMilli;

                            long elapsedMinutes = l / minutesInMilli;
                            l = l % minutesInMilli;

                            long elapsedSeconds = l / secondsInMilli;
                            if (countText != null)
                                countText.setText((String.format("%02d", elapsedHours) + " : " +
                                        String.format("%02d", elapsedMinutes) + " : " + String.format("%02d", elapsedSeconds)));
                            else {
                                // Without a text view to update, the timer stops itself.
                                if (countDownTimer != null)
                                    countDownTimer.cancel();
                            }


                        }

                        @Override
                        public void onFinish() {
                            // The final tick may not land on zero, so the display is set to zeros
                            // explicitly when the timer ends.
                            if (countText != null)
                                countText.setText("00 : 00 : 00");
                        }
                    };
                    countDownTimer.start();


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {

                // The saved run has already ended, for example when the screen is reopened after
                // the time ran out.
                countText.setText("00 : 00 : 00");

            }


        } else {
            countText.setText("00 : 00 : 00");

        }


    }


    private void setupViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "WATCH_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.morning_exc));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.setterBtn).setOnClickListener(this);
        rootView.findViewById(R.id.closeBtn).setOnClickListener(this);

        feeling = getArguments().getInt("FEELING");


        // Must be bound before startCountdown runs below, because both of its zero-display
        // branches write to it directly.
        countText = rootView.findViewById(R.id.txtCount);

        // The receiver does nothing on receipt, but it must exist before onResume registers it.
        // setupViews runs from onCreateView, which comes before onResume.
        alertReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Nothing to do on the alert broadcast.
            }
        };

        startCountdown();


    }


    private void showTimePicker() {
        MyTimePickerDialog mTimePicker = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min, int sec) {
                countText.setText((String.format("%02d", hour) + " : " +
                        String.format("%02d", min) + " : " + String.format("%02d", sec)));

                // Converts the picked time to milliseconds; the 1000L makes the product long.
                // Example: 1 h 2 min 5 s gives (3600 + 120 + 5) × 1000 = 3,725,000 ms.
                long totalTimeInMills = ((hour * 60 * 60) + (min * 60) + sec) * 1000L;
                PreferenceHelper.saveLong(activity, "MORNING_EXCERCISE_CONTER", totalTimeInMills);
                // Length and start time are stored before startCountdown is called, because it
                // reads both back from preferences rather than taking them as arguments.
                PreferenceHelper.saveLong(activity, "MORNING_EXCERCISE_CURRENT_START_TIME", new Date().getTime());
                PreferenceHelper.saveBoolean(activity, "MORNING_EXCERCISE_ALERT_SENT", false);
                MorningAlertJob.scheduleAlertJob(totalTimeInMills);

                startCountdown();

            }
        }, 0, 0, 0, true);

        mTimePicker.show();

    }

    @Override
    public void onDestroyView() {
        // Stops ticks once the view is gone, so the timer does not keep writing into a detached
        // layout.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroyView();
    }

    BroadcastReceiver alertReceiver;

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the receiver only listens for this
        // action while the fragment is in the foreground.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).registerReceiver(alertReceiver,
                new IntentFilter("com.beldanor.systems.MorningAlertService"));


    }

    @Override
    public void onPause() {


        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).unregisterReceiver(alertReceiver);


        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
                // Close opens a new type 1 info screen with the same feeling instead of popping
                // the back stack.
                activity.showFragment(ExerciseInfoFragment.newInstance(1, feeling));
                break;
            case R.id.setterBtn:
                showTimePicker();
                break;

        }
    }

    public int getFeeling() {
        return feeling;
    }
}
