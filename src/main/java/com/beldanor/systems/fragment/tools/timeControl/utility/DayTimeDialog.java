/*
 * Shows a dialog that cannot be cancelled, where the user picks any of seven days for one task and
 * sends a suggested time for each picked day to the host fragment. The constructor turns the given
 * hours and minutes into one remainingMinutes total and binds the seven checkboxes and their
 * required-time and remaining-time labels. It then fills the labels from the days list: each
 * remaining label shows its slot's minutes, and each required label shows the same minutes capped
 * at remainingMinutes. One shared listener unchecks a day at once if its slot is booked or its
 * required label reads NA. On Okay, the labels of the checked days are parsed back into minutes
 * and passed to the host, but only when at least one day is checked and a network is connected.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.beldanor.systems.R;
import com.beldanor.systems.idealtask.SetWeekRealFragment;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;

public class DayTimeDialog {
    AlertDialog.Builder builder;
    private Context context;
    AlertDialog dialog;
    LayoutInflater inflater;
    private DayCheckListener dayCheckListener;
    /**
     * Indexed 0 to 6 and read by position: days.get(i) feeds checkbox, required label and
     * remaining label number i + 1, so the list must hold at least seven entries or bindTimes
     * throws IndexOutOfBoundsException.
     */
    private ArrayList<DaySlot> days;
    private CheckBox dayCheckBox1;
    private CheckBox dayCheckBox2;
    private CheckBox dayCheckBox3;
    private CheckBox dayCheckBox4;
    private CheckBox dayCheckBox5;
    private CheckBox dayCheckBox6;
    private CheckBox dayCheckBox7;
    private CustomTextView requiredTime1;
    private CustomTextView requiredTime2;
    private CustomTextView requiredTime3;
    private CustomTextView requiredTime4;
    private CustomTextView requiredTime5;
    private CustomTextView requiredTime6;
    private CustomTextView requiredTime7;
    private CustomTextView remainingTime1;
    private CustomTextView remainingTime2;
    private CustomTextView remainingTime3;
    private CustomTextView remainingTime4;
    private CustomTextView remainingTime5;
    private CustomTextView remainingTime6;
    private CustomTextView remainingTime7;
    private String taskName;
    /**
     * Total minutes left, used as the cap for every required-time label; for example 2 hours and
     * 15 minutes give 2 * 60 + 15 = 135.
     */
    int remainingMinutes;
    /**
     * Fragment that supplies the context, the string resources and the addTasks target that submit
     * hands its list to.
     */
    SetWeekRealFragment host;

    public DayTimeDialog(SetWeekRealFragment context, int remaininghr, int remainingmin, ArrayList<DaySlot> days,
                         String taskName) {
        this.host = context;
        this.days = days;
        this.taskName = taskName;
        this.context = context.getContext();
        remainingMinutes = remainingmin + (remaininghr * 60);
        builder = new AlertDialog.Builder(this.context);
        inflater = LayoutInflater.from(this.context);
        View dialogView = inflater.inflate(R.layout.dialog_edt_common, null);

        builder.setView(dialogView, 0, 0, 0, 0);
        dialog = builder.create();
        // Back presses and outside touches cannot close it, so Cancel and Okay are the only ways
        // out.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Views must be bound before bindTimes runs, because bindTimes writes straight into the
        // label fields, which would still be null otherwise.
        bindViews(dialogView);
        bindTimes();
        dialogView.findViewById(R.id.Cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogView.findViewById(R.id.Okay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Builds one TimeTask per day in checkbox order, holding the parsed required minutes for a
     * checked day and -1 for an unchecked one, so the host gets seven entries whose positions
     * match the days list. Nothing is sent, and the dialog stays open, when no day is checked or
     * no network is connected.
     */
    private void submit() {
        ArrayList<TimeTask> timeTasks = new ArrayList<>();
        // A checked day's minutes come from its required label text, not from days, so the value
        // sent is the one that was displayed.
        timeTasks.add(new TimeTask(taskName, dayCheckBox1.isChecked() ? parseMinutes(requiredTime1) : -1));
        timeTasks.add(new TimeTask(taskName, dayCheckBox2.isChecked() ? parseMinutes(requiredTime2) : -1));
        timeTasks.add(new TimeTask(taskName, dayCheckBox3.isChecked() ? parseMinutes(requiredTime3) : -1));
        timeTasks.add(new TimeTask(taskName, dayCheckBox4.isChecked() ? parseMinutes(requiredTime4) : -1));
        timeTasks.add(new TimeTask(taskName, dayCheckBox5.isChecked() ? parseMinutes(requiredTime5) : -1));
        timeTasks.add(new TimeTask(taskName, dayCheckBox6.isChecked() ? parseMinutes(requiredTime6) : -1));
        timeTasks.add(new TimeTask(taskName, dayCheckBox7.isChecked() ? parseMinutes(requiredTime7) : -1));


        // The list is built before this check but is only used when at least one box is checked.
        if (!dayCheckBox1.isChecked() && !dayCheckBox2.isChecked() && !dayCheckBox3.isChecked() &&
                !dayCheckBox4.isChecked() && !dayCheckBox5.isChecked() && !dayCheckBox6.isChecked() && !dayCheckBox7.isChecked()) {
            Toast.makeText(context, "Please select at least one day!", Toast.LENGTH_SHORT).show();
        } else {
            // Dismiss runs only after addTasks returns, so a failed network check keeps the user's
            // choices on screen for another try.
            if (AppUtils.isNetworkConnected(host.getContext())) {
                host.addTasks(timeTasks);
                dismiss();
            } else
                Toast.makeText(context, host.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Remaining labels show each slot's own minutes unchanged, while required labels show the same
     * minutes capped at remainingMinutes. For a slot of 150 with remainingMinutes 90, remaining
     * reads "02 : 30" and required reads "01 : 30".
     */
    private void bindTimes() {
        showRemainingTime(days.get(0).getMinutes(), remainingTime1);
        showRemainingTime(days.get(1).getMinutes(), remainingTime2);
        showRemainingTime(days.get(2).getMinutes(), remainingTime3);
        showRemainingTime(days.get(3).getMinutes(), remainingTime4);
        showRemainingTime(days.get(4).getMinutes(), remainingTime5);
        showRemainingTime(days.get(5).getMinutes(), remainingTime6);
        showRemainingTime(days.get(6).getMinutes(), remainingTime7);

        showRequiredTime(days.get(0).getMinutes(), requiredTime1);
        showRequiredTime(days.get(1).getMinutes(), requiredTime2);
        showRequiredTime(days.get(2).getMinutes(), requiredTime3);
        showRequiredTime(days.get(3).getMinutes(), requiredTime4);
        showRequiredTime(days.get(4).getMinutes(), requiredTime5);
        showRequiredTime(days.get(5).getMinutes(), requiredTime6);
        showRequiredTime(days.get(6).getMinutes(), requiredTime7);
    }

    /**
     * Does nothing unless the dialog is showing, so a second call, or one made before show, has no
     * effect.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    /**
     * Hides the soft keyboard right after showing and sets the window's soft input mode so the
     * keyboard stays hidden.
     */
    public void show() {
        dialog.show();
        AppUtils.hideKeyboard(context);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    /**
     * Writes a zero-padded "HH : MM" label for the smaller of minute and remainingMinutes, except
     * that zero minutes always show "00 : 00" whatever remainingMinutes is.
     */
    private void showRequiredTime(int minute, CustomTextView timeTxt) {
        if (minute == 0) {
            timeTxt.setText("00 : 00");
        } else if (remainingMinutes > minute) {
            int hour = minute / 60;
            String hmsTime = String.format("%02d", Integer.valueOf(hour)) + " : " + String.format("%02d", Integer.valueOf(minute - (hour * 60)));
            timeTxt.setText(hmsTime);
        } else {
            // never suggest more than the time still left
            int hour = remainingMinutes / 60;
            String hmsTime = String.format("%02d", Integer.valueOf(hour)) + " : " + String.format("%02d", Integer.valueOf(remainingMinutes - (hour * 60)));

            timeTxt.setText(hmsTime);
        }
    }

    /**
     * Looks up every checkbox and label by id in the inflated layout and attaches one shared
     * DayCheckListener, which tells the boxes apart by view id.
     */
    private void bindViews(View v) {
        dayCheckListener = new DayCheckListener();
        dayCheckBox1 = v.findViewById(R.id.chk1);
        dayCheckBox2 = v.findViewById(R.id.chk2);
        dayCheckBox3 = v.findViewById(R.id.chk3);
        dayCheckBox4 = v.findViewById(R.id.chk4);
        dayCheckBox5 = v.findViewById(R.id.chk5);
        dayCheckBox6 = v.findViewById(R.id.chk6);
        dayCheckBox7 = v.findViewById(R.id.chk7);

        requiredTime1 = v.findViewById(R.id.requiredTime1);
        requiredTime2 = v.findViewById(R.id.requiredTime2);
        requiredTime3 = v.findViewById(R.id.requiredTime3);
        requiredTime4 = v.findViewById(R.id.requiredTime4);
        requiredTime5 = v.findViewById(R.id.requiredTime5);
        requiredTime6 = v.findViewById(R.id.requiredTime6);
        requiredTime7 = v.findViewById(R.id.requiredTime7);

        remainingTime1 = v.findViewById(R.id.remainingTime1);
        remainingTime2 = v.findViewById(R.id.remainingTime2);
        remainingTime3 = v.findViewById(R.id.remainingTime3);
        remainingTime4 = v.findViewById(R.id.remainingTime4);
        remainingTime5 = v.findViewById(R.id.remainingTime5);
        remainingTime6 = v.findViewById(R.id.remainingTime6);
        remainingTime7 = v.findViewById(R.id.remainingTime7);

        dayCheckBox1.setOnCheckedChangeListener(dayCheckListener);
        dayCheckBox2.setOnCheckedChangeListener(dayCheckListener);
        dayCheckBox3.setOnCheckedChangeListener(dayCheckListener);
        dayCheckBox4.setOnCheckedChangeListener(dayCheckListener);
        dayCheckBox5.setOnCheckedChangeListener(dayCheckListener);
        dayCheckBox6.setOnCheckedChangeListener(dayCheckListener);
        dayCheckBox7.setOnCheckedChangeListener(dayCheckListener);
    }

    /**
     * Splits minutes into whole hours and the rest, each padded to at least two digits; 135 gives
     * "02 : 15" and 6000 gives "100 : 00".
     */
    private void showRemainingTime(int minutes, CustomTextView remainingTime) {
        int hr = minutes / 60;
        int min = minutes - (hr * 60);
        String hmsTime = String.format("%02d", Integer.valueOf(hr)) + " : " + String.format("%02d", Integer.valueOf(min));
        remainingTime.setText(hmsTime);
    }

    /**
     * Turns the "HH : MM" label format back into total minutes and returns 0 for a null label or
     * the text NA; any other text that lacks that form makes indexOf or parseInt throw.
     */
    private int parseMinutes(CustomTextView requiredTime) {
        if (requiredTime != null) {
            // text has the form "HH : MM"
            String reqTime = requiredTime.getText().toString().trim();
            if (reqTime.equals("NA"))
                return 0;
            int colonIndex = reqTime.indexOf(":");
            // Stops one character before the colon to drop the space: for "02 : 15" the colon is
            // at index 3, so the hours are substring(0, 2) = "02".
            int hr = Integer.parseInt(reqTime.substring(0, colonIndex - 1));
            // Skips the colon and the space after it, so the minutes are substring(5) = "15",
            // giving 2 * 60 + 15 = 135.
            int min = Integer.parseInt(reqTime.substring(colonIndex + 2));
            return (hr * 60) + min;
        } else
            return 0;
    }

    /**
     * Vets a day only when its box becomes checked: a booked slot or an NA required label unchecks
     * the box again at once and shows a toast saying why. Unchecking is never blocked.
     */
    public class DayCheckListener implements OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each case pairs checkbox chkN with days.get(N - 1) and requiredTimeN; the seven
            // cases differ only in those three.
            switch (buttonView.getId()) {
                case R.id.chk1:
                    if (isChecked) {
                        // Booked is tested first, so a booked day shows only the already-exists
                        // toast even if its label also reads NA.
                        if (days.get(0).isBooked()) {
                            // Since this handler acts only when isChecked is true, any callback
                            // caused by this uncheck falls through with no effect.
                            dayCheckBox1.setCheckedImmediately(false);
                            Toast.makeText(context, context.getString(R.string.task_alredy_exist_on_day), Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            // The label text is compared exactly, without the trim that
                            // parseMinutes applies.
                            if (requiredTime1.getText().toString().equals("NA")) {
                                Toast.makeText(context, context.getString(R.string.sorrY_no_time), Toast
                                        .LENGTH_SHORT).show();
                                dayCheckBox1.setCheckedImmediately(false);
                            }
                        }
                    }
                    break;
                // Same rules as chk1, for slot index 1 and requiredTime2.
                case R.id.chk2:
                    if (isChecked) {
                        if (days.get(1).isBooked()) {
                            dayCheckBox2.setCheckedImmediately(false);
                            Toast.makeText(context, context.getString(R.string.task_alredy_exist_on_day), Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            if (requiredTime2.getText().toString().equals("NA")) {
                                Toast.makeText(context, context.getString(R.string.sorrY_no_time), Toast
                                        .LENGTH_SHORT).show();
                                dayCheckBox2.setCheckedImmediately(false);
                            }
                        }
                    }
                    break;
                case R.id.chk3:
                    if (isChecked) {
                        if (days.get(2).isBooked()) {
                            dayCheckBox3.setCheckedImmediately(false);
                            Toast.makeText(context, context.getString(R.string.task_alredy_exist_on_day), Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            if (requiredTime3.getText().toString().equals("NA")) {
                                Toast.makeText(context, context.getString(R.string.sorrY_no_time), Toast
                                        .LENGTH_SHORT).show();
                                dayCheckBox3.setCheckedImmediately(false);
                            }
                        }
                    }
                    break;
                case R.id.chk4:
                    if (isChecked) {
                        if (days.get(3).isBooked()) {
                            dayCheckBox4.setCheckedImmediately(false);
                            Toast.makeText(context, context.getString(R.string.task_alredy_exist_on_day), Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            if (requiredTime4.getText().toString().equals("NA")) {
                                Toast.makeText(context, context.getString(R.string.sorrY_no_time), Toast
                                        .LENGTH_SHORT).show();
                                dayCheckBox4.setCheckedImmediately(false);
                            }
                        }
                    }
                    break;
                case R.id.chk5:
                    if (isChecked) {
                        if (days.get(4).isBooked()) {
                            dayCheckBox5.setCheckedImmediately(false);
                            Toast.makeText(context, context.getString(R.string.task_alredy_exist_on_day), Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            if (requiredTime5.getText().toString().equals("NA")) {
                                Toast.makeText(context, context.getString(R.string.sorrY_no_time), Toast
                                        .LENGTH_SHORT).show();
                                dayCheckBox5.setCheckedImmediately(false);
                            }
                        }
                    }
                    break;
                case R.id.chk6:
                    if (isChecked) {
                        if (days.get(5).isBooked()) {
                            dayCheckBox6.setCheckedImmediately(false);
                            Toast.makeText(context, context.getString(R.string.task_alredy_exist_on_day), Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            if (requiredTime6.getText().toString().equals("NA")) {
                                Toast.makeText(context, context.getString(R.string.sorrY_no_time), Toast
                                        .LENGTH_SHORT).show();
                                dayCheckBox6.setCheckedImmediately(false);
                            }
                        }
                    }
                    break;
                // Last case, slot index 6, the highest index read from days anywhere in this
                // class.
                case R.id.chk7:
                    if (isChecked) {
                        if (days.get(6).isBooked()) {
                            dayCheckBox7.setCheckedImmediately(false);
                            Toast.makeText(context, context.getString(R.string.task_alredy_exist_on_day), Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            if (requiredTime7.getText().toString().equals("NA")) {
                                Toast.makeText(context, context.getString(R.string.sorrY_no_time), Toast
                                        .LENGTH_SHORT).show();
                                dayCheckBox7.setCheckedImmediately(false);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
