// Stand-in for MPAndroidChart v3's BarChart (written from the app's calls only): each entry is a solid bar from zero to its
// value, with the value written above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    private void init() {
        mRenderer = new DataRenderer() {
            @Override
            public void drawData(Canvas c) {
                RectF content = mViewPortHandler.getContentRect();
                int saveId = c.save();
                c.clipRect(content);
                mPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < mData.getDataSetCount(); i++) {
                    IBarDataSet set = mData.getDataSetByIndex(i);
                    for (int j = 0; j < set.getEntryCount(); j++) {
                        RectF bar = barRect(set.getEntryForIndex(j));
                        if (mDrawBarShadow) {
                            // Fixed shadow colour; MPAndroidChart takes each set's bar shadow
                            // colour, whose default is this same grey.
                            mPaint.setColor(Color.rgb(215, 215, 215));
                            c.drawRect(bar.left, content.top, bar.right, content.bottom, mPaint);
                        }
                        mPaint.setColor(set.getColor(j));
                        c.drawRect(bar, mPaint);
                    }
                }
                c.restoreToCount(saveId);
            }

            @Override
            public void drawHighlighted(Canvas c, Highlight[] indices) {
                mPaint.setStyle(Paint.Style.FILL);
                // Fixed dark overlay; MPAndroidChart uses the set's highlight colour and alpha,
                // which default to black and 120.
                mPaint.setColor(Color.argb(120, 0, 0, 0));
                for (Highlight h : indices) {
                    Entry e = mData.getEntryForHighlight(h);
                    if (e != null) {
                        c.drawRect(barRect(e), mPaint);
                    }
                }
            }

            @Override
            public void drawExtras(Canvas c) {
            }

            @Override
            public void drawValues(Canvas c) {
                for (int i = 0; i < mData.getDataSetCount(); i++) {
                    IBarDataSet set = mData.getDataSetByIndex(i);
                    if (!valuesShown(set)) {
                        continue;
                    }
                    valuePaint(set);
                    float gap = dp(4.5f);
                    for (int j = 0; j < set.getEntryCount(); j++) {
                        BarEntry e = set.getEntryForIndex(j);
                        RectF bar = barRect(e);
                        boolean up = e.getY() >= 0f;
                        float y = mDrawValueAboveBar
                                ? (up ? bar.top - gap - mPaint.descent() : bar.bottom + gap - mPaint.ascent())
                                : (up ? bar.top + gap - mPaint.ascent() : bar.bottom - gap - mPaint.descent());
                        c.drawText(formatValue(set, e, i, e.getY()), bar.centerX(), y, mPaint);
                    }
                }
            }
        };
    }

    private RectF barRect(Entry e) {
        float half = mData.getBarWidth() / 2f;
        // Stacked entries draw as one bar of their total here, where MPAndroidChart draws each
        // stack segment separately.
        return new RectF(px(e.getX() - half), py(Math.max(e.getY(), 0f)), px(e.getX() + half), py(Math.min(e.getY(), 0f)));
    }

    @Override
    float[] getPosition(int dataSetIndex, int entryIndex) {
        Entry e = mData.getDataSetByIndex(dataSetIndex).getEntryForIndex(entryIndex);
        return new float[]{px(e.getX()), py(e.getY())};
    }

    @Override
    float touchDistance(float[] p, float x, float y) {
        return Math.abs(p[0] - x);
    }

    @Override
    float xPadding() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    float dataYMin() {
        return Math.min(0f, super.dataYMin());
    }

    @Override
    float dataYMax() {
        return Math.max(0f, super.dataYMax());
    }
}
