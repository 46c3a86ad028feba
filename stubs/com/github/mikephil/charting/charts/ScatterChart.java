// Stand-in for MPAndroidChart v3's ScatterChart (written from the app's calls only): each entry is a solid dot at its x and y.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;

public class ScatterChart extends BarLineChartBase<ScatterData> {

    /**
     * Only CIRCLE exists here; the library also offers SQUARE, TRIANGLE, CROSS, X and the chevron
     * shapes.
     */
    public enum ScatterShape {
        CIRCLE
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRenderer = new DataRenderer() {
            @Override
            public void drawData(Canvas c) {
                mPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < mData.getDataSetCount(); i++) {
                    IScatterDataSet set = mData.getDataSetByIndex(i);
                    for (int j = 0; j < set.getEntryCount(); j++) {
                        float[] p = getPosition(i, j);
                        mPaint.setColor(set.getColor(j));
                        // Each entry is always a filled circle here, whatever shape is set; the
                        // library draws the data set's shape, which is a square by default.
                        c.drawCircle(p[0], p[1], dp(set.getScatterShapeSize()) / 2f, mPaint);
                    }
                }
            }

            @Override
            public void drawHighlighted(Canvas c, Highlight[] indices) {
                RectF content = mViewPortHandler.getContentRect();
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1f));
                mPaint.setColor(Color.rgb(255, 187, 115));
                for (Highlight h : indices) {
                    Entry e = mData.getEntryForHighlight(h);
                    if (e != null) {
                        c.drawLine(px(e.getX()), content.top, px(e.getX()), content.bottom, mPaint);
                        c.drawLine(content.left, py(e.getY()), content.right, py(e.getY()), mPaint);
                    }
                }
            }

            @Override
            public void drawExtras(Canvas c) {
            }

            @Override
            public void drawValues(Canvas c) {
                for (int i = 0; i < mData.getDataSetCount(); i++) {
                    IScatterDataSet set = mData.getDataSetByIndex(i);
                    if (!valuesShown(set)) {
                        continue;
                    }
                    valuePaint(set);
                    for (int j = 0; j < set.getEntryCount(); j++) {
                        float[] p = getPosition(i, j);
                        Entry e = set.getEntryForIndex(j);
                        float y = p[1] - dp(set.getScatterShapeSize()) / 2f - dp(2f) - mPaint.descent();
                        c.drawText(formatValue(set, e, i, e.getY()), p[0], y, mPaint);
                    }
                }
            }
        };
    }

    @Override
    float[] getPosition(int dataSetIndex, int entryIndex) {
        Entry e = mData.getDataSetByIndex(dataSetIndex).getEntryForIndex(entryIndex);
        return new float[]{px(e.getX()), py(e.getY())};
    }
}
