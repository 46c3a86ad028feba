/*
 * Chart marker that shows a tapped entry's value divided by ten and rounded, placed so that it
 * sits above the touched point.
 */
package com.beldanor.systems.utility.customView;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;

/**
 * Marker over a tapped radar point: the area's score (the chart holds scores times ten).
 */
public class RadarMarkerView extends com.github.mikephil.charting.components.MarkerView {

    private TextView contentText;

    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        // Float division, then Math.round: 73 shows 7, and 75 shows 8.
        contentText.setText(String.valueOf(Math.round(e.getY() / 10)));
        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // Shifts left by half the width and up by the full height, so the marker's bottom center
        // lands on the point; the half uses integer division.
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }
}
