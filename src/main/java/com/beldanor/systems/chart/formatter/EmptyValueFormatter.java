/*
 * Axis formatter that returns an empty label for any value, hiding the axis tick text; the
 * constructor ignores its chart argument.
 */
package com.beldanor.systems.chart.formatter;

public class EmptyValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    public EmptyValueFormatter(com.github.mikephil.charting.charts.BarLineChartBase<?> lineChart) {
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        return "";
    }
}
