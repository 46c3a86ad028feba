// Stand-in for com.ikovac.timepickerwithseconds.MyTimePickerDialog (TimePickerWithSeconds, not served by any
// registry here), written from the app's calls only: new MyTimePickerDialog(activity, listener, hour, minute,
// second, true).show(), and OnTimeSetListener.onTimeSet(TimePicker, hour, minute, second). A dialog with hour,
// minute and second pickers; OK hands the chosen values to the listener, Cancel closes it.
package com.ikovac.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final TimePicker timePicker;
    private final OnTimeSetListener callback;

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    /**
     * @param is24HourView the stand-in always shows hours 0-23
     */
    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, int seconds,
                              boolean is24HourView) {
        super(context);
        this.callback = callBack;
        timePicker = new TimePicker(context, hourOfDay, minute, seconds);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            // commits a value still being typed into a picker
            timePicker.clearFocus();
            callback.onTimeSet(timePicker, timePicker.getHour(), timePicker.getMinute(), timePicker.getSecond());
        }
    }
}
