package com.beldanor.systems.chart.formatter;

/**
 * Every value yields an empty string; the constructor argument is unused.
 */
public class BlankValueFormatter implements d.c.a.a.e.c_2 {

    public BlankValueFormatter(com.github.mikephil.charting.charts.a_2<?> lineChart) {
    }

    @Override
    public String a(float value, d.c.a.a.c.a_2 axis) {
        return "";
    }
}
