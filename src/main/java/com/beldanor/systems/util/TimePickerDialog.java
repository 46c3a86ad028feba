/*
 * Wraps an AlertDialog that holds hour and minute NumberPickers from the dialog_my_time_picker
 * layout. The constructor builds the dialog once and wires the Cancel and save buttons. Each show
 * call sets the ranges, the starting values and the listener, then displays the dialog. The
 * buttons only notify the listener and do not close the dialog, so the caller has to call dismiss
 * from its callbacks.
 */
package com.beldanor.systems.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.beldanor.systems.R;

public class TimePickerDialog {

    private Context context;
    private AlertDialog dialog;
    private NumberPicker hourPicker,minutePicker;
    /**
     * show sets this listener and the button handlers read it, so show must run before either
     * button can be pressed.
     */
    private TimePickerListener listener;

    /**
     * save calls onTimeSet with the two pickers' current values, and Cancel calls onCancel.
     */
    public interface TimePickerListener{
        void onTimeSet(int hour,int minute);
        void onCancel();
    }
    public TimePickerDialog(Context context) {
        this.context=context;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LayoutInflater inflater = LayoutInflater.from(this.context);


        View     dialogPickerView = inflater.inflate(R.layout.dialog_my_time_picker, null);
        builder.setView(dialogPickerView, 35, 35, 35, 35);
        dialog = builder.create();
        // Because the dialog is non-cancelable, back presses and outside taps do not close it;
        // only dismiss does.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hourPicker =dialogPickerView.findViewById(R.id.numberPickerHour);
        minutePicker =dialogPickerView.findViewById(R.id.numberPickerMinute);

        dialogPickerView.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        dialogPickerView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTimeSet(hourPicker.getValue(),minutePicker.getValue());
            }
        });
    }
    public void show(int maxHour,int maxMinute,int currentHour,int currentMinute,TimePickerListener listener){
        this.listener=listener;
        // The maximums are set before the values because setValue is bounded by the picker's
        // current range. Reversing the order could clamp currentHour or currentMinute to an older
        // maximum.
        hourPicker.setMaxValue(maxHour);
        minutePicker.setMaxValue(maxMinute);

        hourPicker.setValue(currentHour);
        minutePicker.setValue(currentMinute);
        if (dialog!=null){
            dialog.show();
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        }
    }

    /**
     * The constructor creates the dialog, so it is not null here.
     */
    public void dismiss(){
        if (dialog.isShowing()){
            dialog.dismiss();
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
