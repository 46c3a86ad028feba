/*
 * Chart marker that shows the label of the highlighted entry, taken from
 * TrendingWordsFragment.eveningWords at the entry's x index, and positions itself centred above
 * the point.
 */
package com.beldanor.systems.chart.formatter;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.congrats.fragments.TrendingWordsFragment;

public class EveningMoodMarkerView extends com.github.mikephil.charting.components.MarkerView {

    private TextView contentText;

    public EveningMoodMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter chartView) {
        super(context, R.layout.custom_marker_view);

        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {

        // The x value is truncated to an index, so x 3.0 shows element 3; an x outside the list
        // throws.
        contentText.setText(TrendingWordsFragment.eveningWords.get((int) e.getX()).getLabel());

        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // For a width of 120 and a height of 40 the offset is (-60, -40), which centres the marker
        // horizontally with its bottom edge at the point.
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }

}
