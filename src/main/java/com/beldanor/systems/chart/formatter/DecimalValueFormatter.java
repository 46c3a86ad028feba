/*
 * Labels chart axis values with exactly two decimal places through one DecimalFormat per
 * formatter.
 */
package com.beldanor.systems.chart.formatter;

import java.text.DecimalFormat;

public class DecimalValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {


    /**
     * Pattern 0.00 pads and rounds, so 2f gives 2.00 and 3.14159f gives 3.14.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {

        return decimalFormat.format(value);
    }
}
