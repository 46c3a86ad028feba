package com.beldanor.systems.yesno.chart;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.yesno.YesNoStatisticsFragment;
import com.beldanor.systems.yesno.model.MoodEntry;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

/**
 * Marker popup showing the raw answer and description of the MoodEntry at the highlighted index.
 */
public class AnswerMarkerView extends MarkerView {

    private TextView contentView;

    public AnswerMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter chart) {
        super(context, R.layout.custom_marker_view);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        //in this case the x value is the index of the entry
        int date = (int) e.getX();
        // Reads the static YesNoStatisticsFragment.moodEntries. The index must lie within that
        // list, or get throws IndexOutOfBoundsException.
        MoodEntry data = YesNoStatisticsFragment.moodEntries.get(date);
        // For example, answer 2 shows "2, " followed by the description.
        String description = data.getAnswer() == 0 ? "NA, "+data.getDescription() : data.getAnswer() + ", "+data.getDescription();
        contentView.setText(description);
        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // centre the marker horizontally above the point
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }
}
