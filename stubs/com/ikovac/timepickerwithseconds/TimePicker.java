// Stand-in for com.ikovac.timepickerwithseconds.TimePicker (TimePickerWithSeconds, not served by any registry
// here), written from the app's calls only: the app gets it as the first argument of
// MyTimePickerDialog.OnTimeSetListener.onTimeSet and calls nothing on it. Three NumberPickers side by side:
// hours 0-23, minutes 0-59, seconds 0-59.
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class TimePicker extends LinearLayout {
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final NumberPicker second;

    TimePicker(Context context, int hourOfDay, int minuteOfHour, int seconds) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hour = addPicker(context, 23, hourOfDay);
        minute = addPicker(context, 59, minuteOfHour);
        second = addPicker(context, 59, seconds);
    }

    private NumberPicker addPicker(Context context, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        addView(picker);
        return picker;
    }

    int getHour() {
        return hour.getValue();
    }

    int getMinute() {
        return minute.getValue();
    }

    int getSecond() {
        return second.getValue();
    }
}
