/*
 * Formats chart values in two ways: axis labels become whole hours with an "hr" suffix, and entry
 * values, taken as minutes, become a zero-padded "HH : MM" string.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import java.text.DecimalFormat;

public class TimeAxisFormatter implements com.github.mikephil.charting.formatter.IValueFormatter, com.github.mikephil.charting.formatter.IAxisValueFormatter {

    public TimeAxisFormatter() {
        new DecimalFormat();
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        // The int cast drops the fraction, so 2.9 shows as "2 hr".
        return (int) value + " hr";
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.data.Entry axisBase, int digit, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
        // value is a number of minutes, shown as "HH : MM"
        int time = (int) value;
        int hr = time / 60;
        int min = time - (hr * 60);

        // Only single digits are padded: 125 gives hr 2 and min 5, so the result is "02 : 05".
        String hrString = (hr < 10) ? ("0" + hr) : (hr + "");
        hrString += " : ";
        String minString = (min < 10) ? ("0" + min) : (min + "");
        return hrString + minString;
    }
}
