package com.beldanor.systems.chart.marker;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.timetest.TimeStatisticsFragment;
import com.beldanor.systems.chart.model.FeelingEntry;

import d.c.a.a.c.h;
import d.c.a.a.d.j;
import d.c.a.a.j.e;

/**
 * Marker that shows the raw feeling number and the date of the highlighted point.
 */
public class DateMarkerView extends h {

    private TextView contentText;

    public DateMarkerView(Context context, d.c.a.a.e.c_2 chartView) {
        super(context, R.layout.custom_marker_view);

        contentText = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void a(j entry, d.c.a.a.f.c_2 highlight) {

        // The value from entry.f() is truncated to an int and must be a valid position in
        // TimeStatisticsFragment.records, or get throws.
        FeelingEntry feelingEntry = TimeStatisticsFragment.records.get((int) entry.f());
        String value = "";
        // A feeling of 0 reads as "NA, date" instead of "0, date".
        if (feelingEntry.getFeeling() == 0) {
            value = "NA, " + feelingEntry.getDate();
        } else {
            value = feelingEntry.getFeeling() + ", " + feelingEntry.getDate();
        }
        contentText.setText(value);

        super.a(entry, highlight);
    }

    @Override
    public e getOffset() {
        // Negative half width and negative full height. For a 121x40 view this gives (-60, -40),
        // since the integer division drops the odd pixel.
        return new e(-(getWidth() / 2), -getHeight());
    }
}
