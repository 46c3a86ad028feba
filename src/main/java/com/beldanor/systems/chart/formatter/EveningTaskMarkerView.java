/*
 * Chart marker that shows "label, value" for the highlighted entry, read from
 * MoodAnalysisFragment.dayTasks at the entry's x index, drawn centred above the point.
 */
package com.beldanor.systems.chart.formatter;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.congrats.fragments.MoodAnalysisFragment;

public class EveningTaskMarkerView extends com.github.mikephil.charting.components.MarkerView {

    private TextView contentText;

    public EveningTaskMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter chartView) {
        super(context, R.layout.custom_marker_view);

        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {

        // The x value is truncated to an index; a label "Run" with value 3 shows as "Run, 3", and
        // an x outside the list throws.
        String taskText = MoodAnalysisFragment.dayTasks.get((int) e.getX()).getLabel() + ", " + MoodAnalysisFragment.dayTasks.get((int) e.getX()).getValue();
        contentText.setText(taskText);

        // The base call runs after the text is set, so the marker is laid out with the new
        // content.
        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }

}
