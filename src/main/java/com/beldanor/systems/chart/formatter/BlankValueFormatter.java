/*
 * Axis value formatter that turns every value into an empty label, so the axis draws no tick text.
 */
package com.beldanor.systems.chart.formatter;

public class BlankValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    /**
     * The chart argument is accepted but never stored or read.
     */
    public BlankValueFormatter(com.github.mikephil.charting.charts.BarLineChartBase<?> lineChart) {
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        return "";
    }
}
