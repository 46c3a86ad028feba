// Stand-in for MPAndroidChart v3's RadarChart (written from the app's calls only): a web of spokes and rings, and each data set
// as a polygon whose corners lie on the spokes at their values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.MPPointF;

public class RadarChart extends PieRadarChartBase<RadarData> {
    private final YAxis mYAxis = new YAxis();
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    @Override
    public void calculateOffsets() {
        super.calculateOffsets();
        if (mData != null) {
            mYAxis.calculate(mData.getYMin(), mData.getYMax());
        }
    }

    private void init() {
        mRenderer = new DataRenderer() {
            @Override
            public void drawData(Canvas c) {
                int spokes = spokes();
                float radius = radius();
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mWebColor);
                mPaint.setAlpha(mWebAlpha);
                mPaint.setStrokeWidth(dp(mWebLineWidth));
                MPPointF center = getCenterOffsets();
                for (int k = 0; k < spokes; k++) {
                    float[] p = point(k, radius);
                    c.drawLine(center.x, center.y, p[0], p[1], mPaint);
                }
                mPaint.setColor(mWebColorInner);
                mPaint.setAlpha(mWebAlpha);
                mPaint.setStrokeWidth(dp(mInnerWebLineWidth));
                int rings = mYAxis.getLabelCount();
                for (int r = 1; r <= rings && spokes > 2; r++) {
                    c.drawPath(polygon(spokes, radius * r / rings, null), mPaint);
                }
                for (int i = 0; i < mData.getDataSetCount(); i++) {
                    IRadarDataSet set = mData.getDataSetByIndex(i);
                    Path path = polygon(set.getEntryCount(), radius, set);
                    if (set.isDrawFilledEnabled()) {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(set.getFillColor());
                        mPaint.setAlpha(set.getFillAlpha());
                        c.drawPath(path, mPaint);
                    }
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(set.getColor(0));
                    mPaint.setStrokeWidth(dp(set.getLineWidth()));
                    c.drawPath(path, mPaint);
                }
            }

            // Highlights draw nothing here, unlike the library's radar chart, which draws
            // highlight lines and, where enabled, a circle at each highlighted entry.
            @Override
            public void drawHighlighted(Canvas c, Highlight[] indices) {
            }

            @Override
            public void drawExtras(Canvas c) {
                if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
                    return;
                }
                textPaint(mXAxis);
                float radius = radius() + dp(mXAxis.getYOffset()) + textHeight() / 2f;
                for (int k = 0; k < spokes(); k++) {
                    float[] p = point(k, radius);
                    c.drawText(axisLabel(mXAxis, k), p[0], p[1] + textHeight() / 2f - mPaint.descent(), mPaint);
                }
            }

            @Override
            public void drawValues(Canvas c) {
                for (int i = 0; i < mData.getDataSetCount(); i++) {
                    IRadarDataSet set = mData.getDataSetByIndex(i);
                    if (!set.isDrawValuesEnabled() || set.getValueTextSize() <= 0f) {
                        continue;
                    }
                    valuePaint(set);
                    for (int j = 0; j < set.getEntryCount(); j++) {
                        RadarEntry e = set.getEntryForIndex(j);
                        float[] p = getPosition(i, j);
                        c.drawText(formatValue(set, e, i, e.getY()), p[0], p[1] - dp(5f), mPaint);
                    }
                }
            }
        };
    }

    private int spokes() {
        int spokes = 0;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            spokes = Math.max(spokes, mData.getDataSetByIndex(i).getEntryCount());
        }
        return spokes;
    }

    private float radius() {
        return getDiameter() / 2f * 0.8f;
    }

    private float[] point(int spoke, float distance) {
        MPPointF center = getCenterOffsets();
        double rad = Math.toRadians(mRotationAngle + spoke * 360f / Math.max(1, spokes()));
        return new float[]{center.x + (float) (distance * Math.cos(rad)), center.y + (float) (distance * Math.sin(rad))};
    }

    /** The ring at the given distance, or the data set's values scaled to the radius. */
    private Path polygon(int corners, float radius, IRadarDataSet set) {
        Path path = new Path();
        for (int k = 0; k < corners; k++) {
            float[] p = set == null ? point(k, radius) : valuePoint(set, k);
            if (k == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        path.close();
        return path;
    }

    private float[] valuePoint(IRadarDataSet set, int index) {
        float min = mYAxis.getAxisMinimum();
        float scale = (set.getEntryForIndex(index).getY() - min) / (mYAxis.getAxisMaximum() - min);
        return point(index, radius() * scale);
    }

    @Override
    float[] getPosition(int dataSetIndex, int entryIndex) {
        return valuePoint(mData.getDataSetByIndex(dataSetIndex), entryIndex);
    }
}
