/*
 * Chart marker that, for a highlighted point, finds the FeelingEntry in
 * TimeStatisticsFragment.records at the entry's x value and shows its feeling number and date,
 * drawn centred above the point.
 */
package com.beldanor.systems.chart.marker;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.timetest.TimeStatisticsFragment;
import com.beldanor.systems.chart.model.FeelingEntry;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;

public class DateMarkerView extends MarkerView {

    private TextView contentText;

    public DateMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter chartView) {
        super(context, R.layout.custom_marker_view);

        // The super constructor has already inflated custom_marker_view, so the tvContent text
        // view can be looked up here and reused on every redraw.
        contentText = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {

        // The x value is cast to a list position, so chart x values must match record positions: x
        // 3.0 reads records.get(3).
        FeelingEntry feelingEntry = TimeStatisticsFragment.records.get((int) entry.getX());
        String value = "";
        // A feeling of 0 means no score and is shown as "NA, <date>" instead of "0, <date>".
        if (feelingEntry.getFeeling() == 0) {
            value = "NA, " + feelingEntry.getDate();
        } else {
            value = feelingEntry.getFeeling() + ", " + feelingEntry.getDate();
        }
        contentText.setText(value);

        super.refreshContent(entry, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moving left by half the width and up by the full height centres the marker over the
        // point, with its bottom edge on it.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
