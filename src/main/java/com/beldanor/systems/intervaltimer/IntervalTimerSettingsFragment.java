/*
 * Lets the user set up an interval timer: an active and a pause duration, each held in
 * hour/minute/second text fields, plus a repetition slider and three switches. onCreateView
 * inflates the layout, and setupViews fills the inputs from saved preferences when a timer was set
 * before. It also treats a non-zero stored start time as a running timer. Taps on the two duration
 * rows open a time picker with seconds that writes back into the matching fields, unless the timer
 * is running. The submit button runs saveSettings, which checks the durations and writes them to
 * preferences. It resets session state only for a timer not yet started, then moves on to the
 * session screen.
 */
package com.beldanor.systems.intervaltimer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ikovac.timepickerwithseconds.TimePicker;
import com.ikovac.timepickerwithseconds.MyTimePickerDialog;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.rey.material.widget.Slider;
import com.sevenheaven.iosswitch.ShSwitchView;

public class IntervalTimerSettingsFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private HomeActivity activity;
    /**
     * Set in setupViews when a start time is stored. While true, the duration pickers are blocked
     * and saveSettings keeps the stored session progress.
     */
    private boolean timerStarted = false;

    /**
     * which selects the field group: 1 means the active-time fields, any other value the
     * pause-time fields. The current field text seeds the picker, so each field must hold an
     * integer string or parseInt throws NumberFormatException.
     */
    private void showTimePicker(int which) {
        int aHour = 0, aMin = 0 , aSec = 0;
        if (which == 1) {
            aHour = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_h)).getText().toString().trim());
            aMin = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_m)).getText().toString().trim());
            aSec = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_s)).getText().toString().trim());
        } else {
            aHour = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_p_h)).getText().toString().trim());
            aMin = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_p_m)).getText().toString().trim());
            aSec = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_p_s)).getText().toString().trim());
        }

        // The picker runs in 24-hour mode (last argument true). On confirm each value is written
        // back zero-padded, e.g. 5 minutes becomes 05, so the text stays parseable here and in
        // saveSettings.
        MyTimePickerDialog tp = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int second) {
                if (which == 1) {
                    ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText(String.format("%02d", hourOfDay));
                    ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText(String.format("%02d", minute));
                    ((CustomTextView) rootView.findViewById(R.id.its_a_s)).setText(String.format("%02d", second));
                } else {
                    ((CustomTextView) rootView.findViewById(R.id.its_p_h)).setText(String.format("%02d", hourOfDay));
                    ((CustomTextView) rootView.findViewById(R.id.its_p_m)).setText(String.format("%02d", minute));
                    ((CustomTextView) rootView.findViewById(R.id.its_p_s)).setText(String.format("%02d", second));
                }
            }
        }, aHour, aMin, aSec, true);
        tp.show();
    }

    /**
     * Attaches the given bundle as the fragment's arguments; createDefault returns a fragment
     * without any.
     */
    public static IntervalTimerSettingsFragment newInstance(Bundle arg) {
        IntervalTimerSettingsFragment f = createDefault();
        f.setArguments(arg);
        return f;
    }

    public static IntervalTimerSettingsFragment createDefault() {
        return new IntervalTimerSettingsFragment();
    }

    /**
     * Needs rootView already inflated and a HomeActivity host. It casts getActivity() and
     * registers this fragment as the click listener for submit and both duration rows.
     */
    private void setupViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "INPUT_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.intervalTimmer));
        activity.setBackgroundResource(R.drawable.background_gradient);

        rootView.findViewById(R.id.submit).setOnClickListener(this);
        rootView.findViewById(R.id.its_active_time).setOnClickListener(this);
        rootView.findViewById(R.id.its_pause_time).setOnClickListener(this);

        // When settings were saved before, the slider, duration fields and switches are restored
        // and the button reads continue. Otherwise the layout defaults stay and the button reads
        // start.
        if (PreferenceHelper.getBoolean(activity, PreferenceHelper.intervalTimerIsSet)) {
            ((Slider) rootView.findViewById(R.id.its_slider)).setValue(PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerRepetition), false);
            ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText(String.format("%02d", PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerAHour)));
            ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText(String.format("%02d", PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerAMinute)));
            ((CustomTextView) rootView.findViewById(R.id.its_a_s)).setText(String.format("%02d", PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerASecond)));
            ((CustomTextView) rootView.findViewById(R.id.its_p_h)).setText(String.format("%02d", PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerBHour)));
            ((CustomTextView) rootView.findViewById(R.id.its_p_m)).setText(String.format("%02d", PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerBMinute)));
            ((CustomTextView) rootView.findViewById(R.id.its_p_s)).setText(String.format("%02d", PreferenceHelper.getInt(activity, PreferenceHelper.intervalTimerBSecond)));
            ((ShSwitchView) rootView.findViewById(R.id.switch_btn1)).setOn(PreferenceHelper.getBoolean(activity, PreferenceHelper.intervalTimerVoiceKeeper));
            ((ShSwitchView) rootView.findViewById(R.id.switch_btn2)).setOn(PreferenceHelper.getBoolean(activity, PreferenceHelper.intervalTimerAlarm));
            ((ShSwitchView) rootView.findViewById(R.id.switch_btn3)).setOn(PreferenceHelper.getBoolean(activity, PreferenceHelper.intervalTimerBackground));
            ((CustomTextView) rootView.findViewById(R.id.submit)).setText(getString(R.string.its_countinue));
            // A non-zero stored start time marks a running timer, so the repetition count is
            // locked and timerStarted guards the pickers and the session reset.
            if (PreferenceHelper.getLong(activity, PreferenceHelper.intervalTimerStartTime) != 0L) {
                ((Slider) rootView.findViewById(R.id.its_slider)).setEnabled(false);
                timerStarted = true;
            }
        } else {
            ((CustomTextView) rootView.findViewById(R.id.submit)).setText(getString(R.string.its_start));
        }

    }

    /**
     * Reads every input before checking it, so nothing is stored unless both duration checks pass.
     */
    private void saveSettings() {
        int intervalRepetition = ((Slider) rootView.findViewById(R.id.its_slider)).getValue();
        int first_save_active_time_hour = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_h)).getText().toString().trim());
        int first_save_active_time_min = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_m)).getText().toString().trim());
        int first_save_active_time_sec = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_s)).getText().toString().trim());
        // Durations are converted to seconds, e.g. 00:01:30 gives 0*3600 + 1*60 + 30 = 90.
        int first_save_active_time = (first_save_active_time_hour * 60 * 60) + (first_save_active_time_min * 60) + first_save_active_time_sec;
        int first_save_pause_time_hour = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_p_h)).getText().toString().trim());
        int first_save_pause_time_min = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_p_m)).getText().toString().trim());
        int first_save_pause_time_sec = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_p_s)).getText().toString().trim());
        int first_save_pause_time = (first_save_pause_time_hour * 60 * 60) + (first_save_pause_time_min * 60) + first_save_pause_time_sec;
        // Total cycle length in milliseconds: an active time of 90 s and a pause of 30 s give (90
        // + 30) * 1000 = 120000.
        long total_time = (first_save_active_time + first_save_pause_time) * 1000;
        boolean voiceKeeperOn  = ((ShSwitchView) rootView.findViewById(R.id.switch_btn1)).isOn();
        boolean alarmOn = ((ShSwitchView) rootView.findViewById(R.id.switch_btn2)).isOn();
        boolean backgroundOn = ((ShSwitchView) rootView.findViewById(R.id.switch_btn3)).isOn();
         // Active time must be at least 10 seconds, so 00:00:05 only shows a message. The pause
         // may be zero, with all three fields 0, but otherwise must also reach 10 seconds:
         // 00:00:07 is rejected while 00:00:00 passes.
         if (first_save_active_time < 10) {
            activity.showMessage(getString(R.string.select_active_time));
        } else if (first_save_pause_time_hour + first_save_pause_time_min + first_save_pause_time_sec != 0 && first_save_pause_time < 10) {
            activity.showMessage(getString(R.string.select_break_time));
        } else {
            PreferenceHelper.saveLong(activity, PreferenceHelper.intervalTimerTotalTime, total_time);
            PreferenceHelper.saveInt(activity, PreferenceHelper.intervalTimerRepetition, intervalRepetition);
            PreferenceHelper.saveInt(activity, PreferenceHelper.intervalTimerAHour, first_save_active_time_hour);
            PreferenceHelper.saveInt(activity, PreferenceHelper.intervalTimerAMinute, first_save_active_time_min);
            PreferenceHelper.saveInt(activity, PreferenceHelper.intervalTimerASecond, first_save_active_time_sec);
            PreferenceHelper.saveInt(activity, PreferenceHelper.intervalTimerBHour, first_save_pause_time_hour);
            PreferenceHelper.saveInt(activity, PreferenceHelper.intervalTimerBMinute, first_save_pause_time_min);
            PreferenceHelper.saveInt(activity, PreferenceHelper.intervalTimerBSecond, first_save_pause_time_sec);
            PreferenceHelper.saveBoolean(activity, PreferenceHelper.intervalTimerVoiceKeeper, voiceKeeperOn);
            PreferenceHelper.saveBoolean(activity, PreferenceHelper.intervalTimerAlarm, alarmOn);
            PreferenceHelper.saveBoolean(activity, PreferenceHelper.intervalTimerBackground, backgroundOn);

            // Session progress is reset only for a timer that has not started. A running timer
            // keeps its current session, start time and session fields, so continuing changes only
            // the stored settings.
            if (!timerStarted) {
                PreferenceHelper.saveInt(activity, PreferenceHelper.intervalTimerCurrentSession, 1);
                PreferenceHelper.saveLong(activity, PreferenceHelper.intervalTimerStartTime, 0L);
                // Marks the settings as saved so setupViews restores them on the next visit.
                PreferenceHelper.saveBoolean(activity, PreferenceHelper.intervalTimerIsSet, true);
                PreferenceHelper.saveLong(activity, PreferenceHelper.intervalTimerSession, 0L);
                PreferenceHelper.saveLong(activity, PreferenceHelper.intervalTimerSessionType, 0L);
            }

            // Reached on both the fresh and the continuing path once the checks pass.
            activity.showFragment(IntervalSessionFragment.newInstance());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before setupViews, which looks up every view through it.
        rootView = inflater.inflate(R.layout.fragment_itset, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // While the timer runs, both duration rows show the edit alert instead of opening a
        // picker.
        switch (v.getId()) {
            case R.id.submit:
                saveSettings();
                break;
            case R.id.its_active_time:
                if (timerStarted) {
                    activity.showMessage(getString(R.string.interval_timer_edit_alert));
                } else {
                    showTimePicker(1);
                }
                break;
            case R.id.its_pause_time:
                if (timerStarted) {
                    activity.showMessage(getString(R.string.interval_timer_edit_alert));
                } else {
                    showTimePicker(2);
                }
                break;

        }
    }
}
