/*
 * Builds a dialog that cannot be cancelled, with an hours slider, a minutes slider and an "HH :
 * MM" label that follows them as they move, for two fragment types, each able to edit a task's
 * duration or set a new time. Each constructor inflates its layout and seeds the label and sliders
 * with hr and min. It then wires Cancel to dismiss and Okay to a validation step that refuses a
 * zero time, checks the time against a limit, and on success hands the hours and minutes back to
 * the fragment and closes. No constructor shows the dialog, so callers must call show afterwards.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.beldanor.systems.R;
import com.beldanor.systems.idealtask.AddIdealTimeFragment;
import com.beldanor.systems.idealtask.AddIdealTimeWeeklyFragment;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.rey.material.widget.Slider;

public class TimeSliderDialog {
    AlertDialog.Builder builder;

    private Context context;
    AlertDialog dialog;
    LayoutInflater inflater;
    /**
     * Hours and minutes are held apart; where a limit is checked here, Okay reads both back and
     * combines them as hours * 60 + minutes.
     */
    private Slider hoursSlider;
    private Slider minutesSlider;
    /**
     * Label in the "HH : MM" form; each slider listener rebuilds it by keeping the other half of
     * the current text, so the text must keep exactly that form.
     */
    private CustomTextView timeText;


    /**
     * Edits the duration of the task at index, starting from its current hr and min. The limit
     * counts the task's own current minutes as free again: with 30 remaining minutes and a current
     * 1 : 00, up to 90 minutes pass, so 1 : 40 is refused.
     */
    public TimeSliderDialog(AddIdealTimeFragment fragment, int index, int hr, int min) {
        this.context = fragment.getContext();

        builder = new AlertDialog.Builder(this.context);
        inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.dialog_edt_day, null);

        builder.setView(view, 0, 0, 0, 0);
        this.dialog = builder.create();
        // Not cancelable, so only Cancel or a valid Okay closes it.
        this.dialog.setCancelable(false);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hoursSlider = view.findViewById(R.id.slider1);
        minutesSlider = view.findViewById(R.id.slider2);
        timeText = view.findViewById(R.id.time);

        timeText.setText(String.format("%02d", Integer.valueOf(hr)) + " : " + String.format("%02d", Integer.valueOf
                (min)));
        // Sliders start at the passed values, matching the label written just above.
        hoursSlider.setValue(hr, false);
        minutesSlider.setValue(min, false);

        hoursSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Keeps the minutes text after ": " and puts the new hours in front: "01 : 30"
                // with the hours slider at 3 becomes "03 : 30".
                String stext = timeText.getText().toString().trim();
                int indx = stext.indexOf(":");
                timeText.setText(String.format("%02d", Integer.valueOf(newValue)) + " : " + stext.substring(indx + 2));
            }
        });

        minutesSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                String stext = timeText.getText().toString().trim();
                // The first space ends the hours text, which is kept while the new minutes replace
                // the rest: "01 : 30" with the minutes slider at 5 becomes "01 : 05".
                int indx = stext.indexOf(" ");
                timeText.setText(stext.substring(0, indx) + " : " + String.format("%02d", Integer.valueOf(newValue)));
            }
        });

        view.findViewById(R.id.Cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.Okay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A total of zero is refused with the set_time toast before any limit check, and
                // the dialog stays open.
                if (hoursSlider.getValue() + minutesSlider.getValue() == 0) {
                    Toast.makeText(context, context.getString(R.string.set_time), Toast.LENGTH_SHORT).show();
                } else if (hoursSlider.getValue() * 60 + minutesSlider.getValue() > fragment.getRemainingMinutes() + (hr * 60 + min)) {
                    Toast.makeText(context, context.getString(R.string.more_than_hours), Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the slider values as separate hours and minutes along with the index;
                    // the dialog closes only on this path.
                    fragment.updateTaskDuration(index, hoursSlider.getValue(), minutesSlider.getValue());
                    dismiss();
                }
            }
        });

    }

    /**
     * Sets a new time. Whether it fits is left to canFit, and hr:min is not added to the
     * limit.
     */
    public TimeSliderDialog(AddIdealTimeFragment fragment, int hr, int min) {
        this.context = fragment.getContext();

        builder = new AlertDialog.Builder(this.context);
        inflater = LayoutInflater.from(this.context);
        View dialogView = inflater.inflate(R.layout.dialog_edt_day, null);

        builder.setView(dialogView, 0, 0, 0, 0);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hoursSlider = dialogView.findViewById(R.id.slider1);
        minutesSlider = dialogView.findViewById(R.id.slider2);
        timeText = dialogView.findViewById(R.id.time);

        timeText.setText(String.format("%02d", Integer.valueOf(hr)) + " : " + String.format("%02d", Integer.valueOf(min)));
        hoursSlider.setValue(hr, false);
        minutesSlider.setValue(min, false);

        hoursSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                String stext = timeText.getText().toString().trim();
                int indx = stext.indexOf(":");
                timeText.setText(String.format("%02d", Integer.valueOf(newValue)) + " : " + stext.substring(indx + 2));
            }
        });

        minutesSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                String stext = timeText.getText().toString().trim();
                int indx = stext.indexOf(" ");
                timeText.setText(stext.substring(0, indx) + " : " + String.format("%02d", Integer.valueOf(newValue)));
            }
        });

        dialogView.findViewById(R.id.Cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogView.findViewById(R.id.Okay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hoursSlider.getValue() + minutesSlider.getValue() == 0) {
                    Toast.makeText(TimeSliderDialog.this.context, TimeSliderDialog.this.context.getString(R.string.set_time), Toast.LENGTH_SHORT).show();
                } else if (!fragment.canFit(hoursSlider.getValue(), minutesSlider.getValue())) {
                    Toast.makeText(TimeSliderDialog.this.context, TimeSliderDialog.this.context.getString(R.string.more_than_hours), Toast.LENGTH_SHORT).show();
                } else {
                    // On success the chosen time goes to setTimeText rather than to a task update.
                    fragment.setTimeText(hoursSlider.getValue(), minutesSlider.getValue());
                    dismiss();
                }
            }
        });
    }

    /**
     * Weekly variant for a new total: uses the weekday layout and leaves the fit test to
     * canFitHours, whose true result accepts the time through setTotalTime.
     */
    public TimeSliderDialog(AddIdealTimeWeeklyFragment fragment, int hr, int min) {
        this.context = fragment.getContext();

        builder = new AlertDialog.Builder(this.context);
        inflater = LayoutInflater.from(this.context);
        View dialogView = inflater.inflate(R.layout.dialog_edt_weekday, null);

        builder.setView(dialogView, 0, 0, 0, 0);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hoursSlider = dialogView.findViewById(R.id.slider1);
        minutesSlider = dialogView.findViewById(R.id.slider2);
        timeText = dialogView.findViewById(R.id.time);

        timeText.setText(String.format("%02d", Integer.valueOf(hr)) + " : " + String.format("%02d", Integer.valueOf(min)));
        hoursSlider.setValue(hr, false);
        minutesSlider.setValue(min, false);

        hoursSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                String stext = timeText.getText().toString().trim();
                int indx = stext.indexOf(":");
                timeText.setText(String.format("%02d", Integer.valueOf(newValue)) + " : " + stext.substring(indx + 2));
            }
        });

        minutesSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                String stext = timeText.getText().toString().trim();
                int indx = stext.indexOf(" ");
                timeText.setText(stext.substring(0, indx) + " : " + String.format("%02d", Integer.valueOf(newValue)));
            }
        });

        dialogView.findViewById(R.id.Cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogView.findViewById(R.id.Okay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hoursSlider.getValue() + minutesSlider.getValue() == 0) {
                    Toast.makeText(TimeSliderDialog.this.context, TimeSliderDialog.this.context.getString(R.string.set_time), Toast.LENGTH_SHORT).show();
                } else if (fragment.canFitHours(hoursSlider.getValue(), minutesSlider.getValue())) {

                    fragment.setTotalTime(hoursSlider.getValue(), minutesSlider.getValue());
                    dismiss();
                } else {
                    Toast.makeText(TimeSliderDialog.this.context, TimeSliderDialog.this.context.getString(R.string.more_than_hours), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Weekly counterpart of the index constructor, with the same edit limit of getRemainingMinutes
     * plus the task's current hr * 60 + min, read from the weekly fragment and shown in the
     * weekday layout.
     */
    public TimeSliderDialog(AddIdealTimeWeeklyFragment fragment, int index, int hr, int min) {
        this.context = fragment.getContext();

        builder = new AlertDialog.Builder(this.context);
        inflater = LayoutInflater.from(this.context);
        View dialogView = inflater.inflate(R.layout.dialog_edt_weekday, null);

        builder.setView(dialogView, 0, 0, 0, 0);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hoursSlider = dialogView.findViewById(R.id.slider1);
        minutesSlider = dialogView.findViewById(R.id.slider2);
        timeText = dialogView.findViewById(R.id.time);

        timeText.setText(String.format("%02d", Integer.valueOf(hr)) + " : " + String.format("%02d", Integer.valueOf(min)));

        hoursSlider.setValue(hr, false);
        minutesSlider.setValue(min, false);

        hoursSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                String stext = timeText.getText().toString().trim();
                int indx = stext.indexOf(":");
                timeText.setText(String.format("%02d", Integer.valueOf(newValue)) + " : " + stext.substring(indx + 2));
            }
        });

        minutesSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                String stext = timeText.getText().toString().trim();
                int indx = stext.indexOf(" ");
                timeText.setText(stext.substring(0, indx) + " : " + String.format("%02d", Integer.valueOf(newValue)));
            }
        });

        dialogView.findViewById(R.id.Cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogView.findViewById(R.id.Okay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hoursSlider.getValue() + minutesSlider.getValue() == 0) {
                    Toast.makeText(TimeSliderDialog.this.context, TimeSliderDialog.this.context.getString(R.string.set_time), Toast.LENGTH_SHORT).show();
                } else if (hoursSlider.getValue() * 60 + minutesSlider.getValue() > fragment.getRemainingMinutes() + (hr * 60 + min)) {
                    Toast.makeText(TimeSliderDialog.this.context, TimeSliderDialog.this.context.getString(R.string.more_than_hours), Toast.LENGTH_SHORT).show();
                } else {
                    fragment.updateTaskDuration(index, hoursSlider.getValue(), minutesSlider.getValue());
                    dismiss();
                }
            }
        });
    }

    /**
     * Acts only while the dialog is showing, so a repeat call has no effect; after closing it
     * hides the keyboard and keeps the window's soft input hidden.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Must be called after construction, since no constructor shows the dialog; it hides the soft
     * keyboard right after showing.
     */
    public void show() {
        dialog.show();
        AppUtils.hideKeyboard(context);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
