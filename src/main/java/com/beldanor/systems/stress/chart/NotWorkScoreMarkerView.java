/*
 * Chart marker that shows the not-work score and description of the MoodEntry at the highlighted
 * point's x index in YnStatisticsFragment.statements, or "NA" for unanswered entries. It is drawn
 * centred above the point.
 */
package com.beldanor.systems.stress.chart;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.statement.YnStatisticsFragment;
import com.beldanor.systems.yesno.model.MoodEntry;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

public class NotWorkScoreMarkerView extends MarkerView {

    private TextView label;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     */
    public NotWorkScoreMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter chart) {
        super(context, R.layout.custom_marker_view);
        label = findViewById(R.id.tvContent);
    }


    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        // x is truncated to an index into the shared statements list, so the chart's x values must
        // match list positions.
        MoodEntry entry = YnStatisticsFragment.statements.get((int) e.getX());
        String lblText;
        // An answer of 0 marks the entry as unanswered, and then "NA" replaces the score.
        if (entry.getAnswer() == 0)
            lblText = "NA, " + entry.getDescription();
        else
            lblText = entry.getNotWorkScore() + ", " + entry.getDescription();

        label.setText(lblText);

        // The text is set first, because super measures and lays out the marker from its current
        // content.
        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // Half the width left and the full height up places the marker centred above the point.
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }
}
