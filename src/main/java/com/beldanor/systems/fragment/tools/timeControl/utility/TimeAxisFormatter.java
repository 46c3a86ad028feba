package com.beldanor.systems.fragment.tools.timeControl.utility;

import java.text.DecimalFormat;

/**
 * Gives two label styles: a whole number of hours with " hr", or minutes shown as "HH : MM".
 */
public class TimeAxisFormatter implements d.c.a.a.e.d_2, d.c.a.a.e.c_2 {

    public TimeAxisFormatter() {
        new DecimalFormat();
    }

    @Override
    public String a(float value, d.c.a.a.c.a_2 axis) {
        // Casting cuts off the fraction, so 7.9 gives "7 hr".
        return (int) value + " hr";
    }

    @Override
    public String a(float value, d.c.a.a.d.j axisBase, int digit, d.c.a.a.j.j viewPortHandler) {
        // value is a number of minutes, shown as "HH : MM"
        int time = (int) value;
        int hr = time / 60;
        // 135 gives 2 hours and 15 minutes, so "02 : 15".
        int min = time - (hr * 60);

        String hrString = (hr < 10) ? ("0" + hr) : (hr + "");
        hrString += " : ";
        String minString = (min < 10) ? ("0" + min) : (min + "");
        return hrString + minString;
    }
}
