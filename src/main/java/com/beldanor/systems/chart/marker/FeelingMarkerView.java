/*
 * Chart marker that, for a highlighted point, reads the FeelingEntry at the entry's x position in
 * TimeStatisticsFragment.records and shows its index as a feeling word plus the date, centred
 * above the point. Unlike the date marker it reads getIndex rather than getFeeling and turns the
 * number into text.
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

public class FeelingMarkerView extends MarkerView {

    private TextView contentText;

    public FeelingMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter chartView) {
        super(context, R.layout.custom_marker_view);

        contentText = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {

        // The x value doubles as the list position, so x 2.0 shows records.get(2).
        FeelingEntry feelingEntry = TimeStatisticsFragment.records.get((int) entry.getX());
        String value = "";
        // Index 0 marks a day with no recorded feeling and shows "NA".
        if (feelingEntry.getIndex() == 0) {
            value = "NA, " + feelingEntry.getDate();
        } else {
            String feeling = "";
            // Indices 1 to 6 run from "Very Sad" up to "Excited"; e.g. index 4 on a given date
            // gives "Happy, <date>".
            switch (feelingEntry.getIndex()) {
                case 1:
                    feeling = "Very Sad";
                    break;
                case 2:
                    feeling = "Sad";
                    break;
                case 3:
                    feeling = "Neutral";
                    break;
                case 4:
                    feeling = "Happy";
                    break;
                case 5:
                    feeling = "Very Happy";
                    break;
                case 6:
                    feeling = "Excited";
                    break;
                // Any other index, negative ones included, also falls back to "NA".
                default:
                    feeling = "NA";
                    break;
            }
            value = feeling + ", " + feelingEntry.getDate();
        }
        contentText.setText(value);

        // The base MarkerView.refreshContent measures and lays out the view, so it runs after
        // setText for the marker size to fit the new text.
        super.refreshContent(entry, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Same placement as the date marker: centred horizontally, sitting just above the
        // highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
