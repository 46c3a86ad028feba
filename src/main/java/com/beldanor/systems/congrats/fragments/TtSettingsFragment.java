/*
 * Manages reminder settings for today's tasks: a master switch gates a morning and an evening
 * sub-switch, and each sub-switch gates a time row whose time is picked in a dialog. Row alpha
 * doubles as state, because onClick opens a picker only when that row is at full alpha. Every
 * switch change and saved time goes straight into PreferenceHelper, and restoreSwitchStates
 * rebuilds the screen from those keys when the view is created.
 * DailyTaskRecord.pushReminderSettings runs after a time is saved and at the start of every click.
 */
package com.beldanor.systems.congrats.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.sevenheaven.iosswitch.ShSwitchView;

import java.util.Calendar;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;

public class TtSettingsFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private HomeActivity hostActivity;

    /**
     * Full alpha marks a row as active, and onClick reads this exact value back to decide whether
     * a time picker may open.
     */
    private void showRow(int i) {
        rootView.findViewById(i).setAlpha(1f);
    }

    /**
     * Dimmed rows stay visible, but onClick ignores the time buttons while their row is at 0.3.
     */
    private void hideRow(int i) {
        rootView.findViewById(i).setAlpha(0.3f);
    }

    /**
     * Opens a time picker preset to the current time. An argument of 1 selects the morning time,
     * and any other value the evening time. On OK the pick is checked against the other stored
     * time before it is saved.
     */
    private void showTimePicker(final int i) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        Dialog.Builder timePickerBuilder = new TimePickerDialog.Builder(hour, min) {
            @Override
            public void onNegativeActionClicked(DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment dialog) {
                TimePickerDialog picker = (TimePickerDialog) dialog.getDialog();
                // Builds a zero-padded string with a leading space, for example 7:05 becomes "
                // 07:05". That string is both shown and stored as it is.
                String v = "";
                if (picker.getHour() < 10)
                    v = v + " 0" + picker.getHour() + ":";
                else
                    v = v + " " + picker.getHour() + ":";
                if (picker.getMinute() < 10)
                    v = v + "0" + picker.getMinute();
                else
                    v = v + picker.getMinute();
                // picked time in minutes since midnight
                int time = Integer.parseInt(v.trim().substring(0, 2)) * 60 + Integer.parseInt(v.trim().substring(3));
                // Times are compared as minutes since midnight: " 07:05" trims to "07:05", giving
                // 7 * 60 + 5 = 425. Stored strings are parsed the same way, so they must keep the
                // HH:mm layout this method writes.
                if (i == 1) {
                    String getForMorning =
                            PreferenceHelper.getString(hostActivity, "TODAYS_TASK_EVENING_TIME");
                    // An empty stored evening time, which the switches write when turned off,
                    // skips the ordering check.
                    if (!getForMorning.equals("")) {
                        int getTime = Integer.parseInt(getForMorning.trim().substring(0, 2)) * 60
                                + Integer.parseInt(getForMorning.trim().substring(3));
                        // A morning time later than the evening time is rejected and nothing is
                        // saved, while equal times pass. With an evening time of " 18:00" (1080),
                        // a morning pick of 19:00 (1140) is rejected and 17:30 (1050) is kept.
                        if (time > getTime) {
                            Toast.makeText(hostActivity, TtSettingsFragment.this.getString(R.string.invalid_morning_time), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    ((CustomTextView) rootView.findViewById(R.id.tttime1)).setText(v);
                    PreferenceHelper.saveString(hostActivity,
                            "TODAYS_TASK_MORNING_TIME", v);
                } else {
                    String getForEvening =
                            PreferenceHelper.getString(hostActivity, "TODAYS_TASK_MORNING_TIME");
                    if (!getForEvening.equals("")) {
                        int getTime = Integer.parseInt(getForEvening.trim().substring(0, 2)) * 60
                                + Integer.parseInt(getForEvening.trim().substring(3));
                        // Mirror check: an evening time earlier than the stored morning time is
                        // rejected, and equal times are accepted.
                        if (time < getTime) {
                            Toast.makeText(hostActivity, TtSettingsFragment.this.getString(R.string.invalid_evening_time), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    ((CustomTextView) rootView.findViewById(R.id.tttime2)).setText(v);
                    PreferenceHelper.saveString(hostActivity,
                            "TODAYS_TASK_EVENING_TIME", v);
                }
                // Runs only after a valid time has been saved, so the pushed settings include the
                // new value.
                DailyTaskRecord.pushReminderSettings(hostActivity);
                super.onPositiveActionClicked(dialog);
            }
        };
        timePickerBuilder.positiveAction("OK");
        timePickerBuilder.negativeAction("CANCEL");
        timePickerBuilder.style(R.style.myDatePiker);
        final DialogFragment dpd = DialogFragment.newInstance(timePickerBuilder);
        dpd.show(getFragmentManager(), null);
    }

    public static TtSettingsFragment newInstance() {
        return new TtSettingsFragment();
    }

    /**
     * Wires the two time buttons and the start button to onClick. It disables both sub-switches,
     * installs the three switch listeners, and finally calls restoreSwitchStates to apply the
     * saved state.
     */
    private void setupViews() {
        hostActivity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(hostActivity);
        hostActivity.setBottomTabVisible(false);
        hostActivity.setInfoVisible(false, "EVALUATION_INTRO");
        hostActivity.setNavigationMode(1);
        hostActivity.setHeaderText(getString(R.string.todaysTask));
        hostActivity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.ttbtn1).setOnClickListener(this);
        rootView.findViewById(R.id.ttbtn2).setOnClickListener(this);
        rootView.findViewById(R.id.ttstart).setOnClickListener(this);
        ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn2)).setEnabled(false);
        ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn3)).setEnabled(false);
        ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn1)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // The master state is saved first under its own key. Turning it on shows rows 2
                // and 4 and enables the sub-switches, while time rows 3 and 5 stay dimmed until
                // their own switch is turned on.
                PreferenceHelper.saveBoolean(hostActivity, "TODAYS_TASK_CAN_ALER", isOn);
                if (isOn) {
                    showRow(R.id.ttrow2);
                    showRow(R.id.ttrow4);
                    hideRow(R.id.ttrow3);
                    hideRow(R.id.ttrow5);
                    ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn2)).setEnabled(true);
                    ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn3)).setEnabled(true);
                } else {
                    // Turning it off dims every row, switches both sub-switches off and disables
                    // them, and clears both times on screen and in preferences.
                    hideRow(R.id.ttrow2);
                    hideRow(R.id.ttrow3);
                    hideRow(R.id.ttrow4);
                    hideRow(R.id.ttrow5);
                    ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn3)).setOn(false);
                    ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn2)).setOn(false);
                    ((CustomTextView) rootView.findViewById(R.id.tttime1)).setText("");
                    ((CustomTextView) rootView.findViewById(R.id.tttime2)).setText("");
                    ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn2)).setEnabled(false);
                    ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn3)).setEnabled(false);
                    PreferenceHelper.saveString(hostActivity,
                            "TODAYS_TASK_MORNING_TIME", "");
                    PreferenceHelper.saveString(hostActivity,
                            "TODAYS_TASK_EVENING_TIME", "");

                }
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn2)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Turning the morning switch on undims the morning time row so its button works.
                // Turning it off dims the row and erases the morning time from the label and from
                // preferences.
                PreferenceHelper.saveBoolean(hostActivity, "TODAYS_TASK_CAN_ALER_IN_MORNIG", isOn);
                if (isOn) {
                    showRow(R.id.ttrow3);
                } else {
                    hideRow(R.id.ttrow3);
                    ((CustomTextView) rootView.findViewById(R.id.tttime1)).setText("");
                    PreferenceHelper.saveString(hostActivity,
                            "TODAYS_TASK_MORNING_TIME", "");
                }
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn3)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // The evening switch does the same for row 5 and the evening time key.
                PreferenceHelper.saveBoolean(hostActivity, "TODAYS_TASK_CAN_ALER_IN_EVENING", isOn);
                if (isOn) {
                    showRow(R.id.ttrow5);
                } else {
                    hideRow(R.id.ttrow5);
                    ((CustomTextView) rootView.findViewById(R.id.tttime2)).setText("");
                    PreferenceHelper.saveString(hostActivity,
                            "TODAYS_TASK_EVENING_TIME", "");
                }
            }
        });
        restoreSwitchStates();
    }

    /**
     * Does nothing unless the master flag is saved as on, so otherwise the layout's initial state
     * stays. hasTime starts true, becomes false when the morning flag or morning time is missing,
     * and turns true again when an evening time is restored. So alerts are reset only when neither
     * side has both its flag and a non-empty time.
     */
    private void restoreSwitchStates() {
        boolean canAlert =
                PreferenceHelper.getBoolean(hostActivity, "TODAYS_TASK_CAN_ALER");
        boolean hasTime = true;
        if (canAlert) {
            ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn1)).setOn(true);
            ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn2)).setEnabled(true);
            ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn3)).setEnabled(true);
            boolean inMorning =
                    PreferenceHelper.getBoolean(hostActivity, "TODAYS_TASK_CAN_ALER_IN_MORNIG");
            String morningTime;
            if (inMorning && !(morningTime =
                    PreferenceHelper.getString(hostActivity, "TODAYS_TASK_MORNING_TIME").trim()).equals("")) {
                ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn2)).setOn(true);
                showRow(R.id.ttrow3);
                showRow(R.id.ttrow4);
                ((CustomTextView) rootView.findViewById(R.id.tttime1)).setText(morningTime);
            } else {
                hasTime = false;
            }
            boolean inEvening =
                    PreferenceHelper.getBoolean(hostActivity, "TODAYS_TASK_CAN_ALER_IN_EVENING");
            if (inEvening) {
                String eveningTime =
                        PreferenceHelper.getString(hostActivity, "TODAYS_TASK_EVENING_TIME").trim();
                if (!eveningTime.equals("")) {
                    ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn3)).setOn(true);
                    showRow(R.id.ttrow5);
                    ((CustomTextView) rootView.findViewById(R.id.tttime2)).setText(eveningTime);
                    // For example, with the morning flag off and an evening time of " 20:00": the
                    // morning branch clears hasTime, this line sets it again, and the evening
                    // alert stays.
                    hasTime = true;
                }
            }
            // no stored reminder time: turn all alerts off
            if (!hasTime) {
                ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn1)).setOn(false);
                hideRow(R.id.ttrow2);
                hideRow(R.id.ttrow3);
                hideRow(R.id.ttrow4);
                hideRow(R.id.ttrow5);
                ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn3)).setOn(false);
                ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn2)).setOn(false);
                ((CustomTextView) rootView.findViewById(R.id.tttime1)).setText("");
                ((CustomTextView) rootView.findViewById(R.id.tttime2)).setText("");
                ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn2)).setEnabled(false);
                ((ShSwitchView) rootView.findViewById(R.id.ttswitch_btn3)).setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Settings are pushed on every click before the id is checked, including taps on the start
        // button.
        DailyTaskRecord.pushReminderSettings(hostActivity);
        int id = view.getId();
        if (id == R.id.ttbtn1) {
            // The picker opens only when the morning time row is at full alpha, which happens when
            // the morning switch is on.
            if (rootView.findViewById(R.id.ttrow3).getAlpha() == 1) {
                showTimePicker(1);
            }
        } else if (id == R.id.ttbtn2) {
            if (rootView.findViewById(R.id.ttrow5).getAlpha() == 1) {
                showTimePicker(2);
            }
        } else if (id == R.id.ttstart) {
            hostActivity.showFragment(TodaysTaskDescriptionFragment.newInstance());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ttsettings, container, false);
        setupViews();
        return rootView;
    }
}
