package com.beldanor.systems.chart.formatter;

import java.text.DecimalFormat;

/**
 * Always two decimals: 3.14159 gives "3.14" and 5 gives "5.00".
 */
public class DecimalValueFormatter implements d.c.a.a.e.c_2 {


    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    public String a(float value, d.c.a.a.c.a_2 axis) {

        return decimalFormat.format(value);
    }
}
