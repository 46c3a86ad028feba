/*
 * Builds the popup text shown when a chart point is highlighted. It reads the entry at the point's
 * x index from the static YesNoStatisticsFragment.moodEntries list and turns its mood number into
 * a label; getOffset places the popup above the point.
 */
package com.beldanor.systems.yesno.chart;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.yesno.YesNoStatisticsFragment;
import com.beldanor.systems.yesno.model.MoodEntry;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

public class MoodMarkerView extends MarkerView {

    private TextView contentView;

    public MoodMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter chart) {
        super(context, R.layout.custom_marker_view);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        //in this case the x value is the index of the entry
        int date = (int) e.getX();
        // x must be a whole-number index inside moodEntries; a point at x 3.0 reads the fourth
        // entry, and an x past the end of the list throws.
        MoodEntry data = YesNoStatisticsFragment.moodEntries.get(date);
        // Kept when the answer is nonzero but mood is outside 1 to 6, which gives "NA, " plus the
        // description.
        String description = "NA";
        if(data.getAnswer() == 0)
            description = "NA, "+data.getDescription();
        else {
            switch (data.getMood()) {
                case 1:
                    description = "Very Sad";
                    break;
                case 2:
                    description = "Sad";
                    break;
                case 3:
                    description = "Neutral";
                    break;
                case 4:
                    description = "Happy";
                    break;
                case 5:
                    description = "Very Happy";
                    break;
                case 6:
                    description = "Excited";
                    break;
            }
            // Example: mood 4 with description d gives "Happy, d".
            description += ", "+data.getDescription();
        }
        contentView.setText(description);
        // Called after setText so the base class measures the marker with the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // centre the marker horizontally above the point
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }
}
