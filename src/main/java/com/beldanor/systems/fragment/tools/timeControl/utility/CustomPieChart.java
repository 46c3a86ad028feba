/*
 * Draws a pie chart whose circle box is a square exactly the chart's diameter, centred on the
 * chart's center offset. It skips the base draw routine and calls the renderer layers directly.
 * Both overrides return early when no data is set.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;

public class CustomPieChart extends PieChart {
    public CustomPieChart(Context context) {
        super(context);
    }

    public CustomPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * After the base class computes its offsets, the circle box is overwritten with a square of
     * side diameter and no padding. For example, diameter 200 with center (150, 120) gives the box
     * (50, 20, 250, 220).
     */
    @Override
    public void calculateOffsets() {
        super.calculateOffsets();

        // prevent nullpointer when no data set
        if (mData == null)
            return;

        float diameter = getDiameter();
        float radius = diameter / 2;

        com.github.mikephil.charting.utils.MPPointF center = getCenterOffsets();
        RectF pieBox = getCircleBox();

        pieBox.set(center.x - radius + 0,
                center.y - radius + 0,
                center.x + radius - 0,
                center.y + radius - 0);

        // getCenterOffsets hands out a pooled point, so it goes back to the pool once the box is
        // set.
        com.github.mikephil.charting.utils.MPPointF.recycleInstance(center);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mData == null)
            return;

        // draw the chart layers directly instead of calling super.onDraw
        this.mRenderer.drawData(canvas);

        // The order of the layers below is also the painting order: data, highlights, extras,
        // values, then the description and markers on top.
        if (valuesToHighlight())
        {
            this.mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }

        this.mRenderer.drawExtras(canvas);
        this.mRenderer.drawValues(canvas);

        drawDescription(canvas);
        drawMarkers(canvas);
    }
}
