/*
 * Chart marker that shows the answer value and description of the MoodEntry at the highlighted
 * point's x index in YnStatisticsFragment.statements, using "NA" when the answer is 0. It is drawn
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

public class TotalScoreMarkerView extends MarkerView {

    private TextView label;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     */
    public TotalScoreMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter chart) {
        super(context, R.layout.custom_marker_view);
        label = findViewById(R.id.tvContent);
    }


    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        // The float x is cast to an int index, so chart x values must line up with positions in
        // the shared statements list.
        MoodEntry entry = YnStatisticsFragment.statements.get((int) e.getX());
        String lblText;
        // Since the shown value is the answer itself, the zero case is the only one replaced, by
        // "NA".
        if (entry.getAnswer() == 0)
            lblText = "NA, " + entry.getDescription();
        else

            lblText = entry.getAnswer() + ", " + entry.getDescription();

        label.setText(lblText);

        // super measures and lays out the marker, so the text must be set before this call.
        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // The offset moves the marker left by half its width and up by its full height, so it sits
        // centred above the point.
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }
}
