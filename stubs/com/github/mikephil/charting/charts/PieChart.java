// Stand-in for MPAndroidChart v3's PieChart (written from the app's calls only): each entry is a solid slice in its colour, with
// its value and label written on it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieChart extends PieRadarChartBase<PieData> {
    private final RectF mCircleBox = new RectF();
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private Typeface mEntryLabelTypeface;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void calculateOffsets() {
        super.calculateOffsets();
        if (mData == null) {
            return;
        }
        float radius = getDiameter() / 2f;
        MPPointF center = getCenterOffsets();
        mCircleBox.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        MPPointF.recycleInstance(center);
    }

    public RectF getCircleBox() {
        return mCircleBox;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /**
     * This setter and the next two are ignored, so no ring is drawn; the library draws a
     * translucent circle around the hole with this colour, alpha and radius.
     */
    public void setTransparentCircleColor(int color) {
        // the stand-in draws no transparent circle
    }

    public void setTransparentCircleAlpha(int alpha) {
        // the stand-in draws no transparent circle
    }

    public void setTransparentCircleRadius(float percent) {
        // the stand-in draws no transparent circle
    }

    /**
     * Ignored here, and no centre text is drawn; the library writes its centre text inside the
     * hole when this is on.
     */
    public void setDrawCenterText(boolean enabled) {
        // the app sets no centre text
    }

    public void setCenterTextTypeface(Typeface typeface) {
        // the app sets no centre text
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        mEntryLabelTypeface = typeface;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    private void init() {
        mRenderer = new DataRenderer() {
            @Override
            public void drawData(Canvas c) {
                mPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < mData.getDataSetCount(); i++) {
                    IPieDataSet set = mData.getDataSetByIndex(i);
                    float total = total(set);
                    float angle = mRotationAngle;
                    for (int j = 0; j < set.getEntryCount() && total > 0f; j++) {
                        float sweep = 360f * Math.abs(set.getEntryForIndex(j).getY()) / total;
                        mPaint.setColor(set.getColor(j));
                        c.drawArc(mCircleBox, angle, sweep, true, mPaint);
                        angle += sweep;
                    }
                }
            }

            // Empty here, so a tapped slice looks unchanged; the library redraws the highlighted
            // slice pushed outward by its selection shift.
            @Override
            public void drawHighlighted(Canvas c, Highlight[] indices) {
            }

            @Override
            public void drawExtras(Canvas c) {
                if (mDrawHole) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mHoleColor);
                    c.drawCircle(mCircleBox.centerX(), mCircleBox.centerY(), mCircleBox.width() / 2f * mHoleRadius / 100f, mPaint);
                }
            }

            @Override
            public void drawValues(Canvas c) {
                for (int i = 0; i < mData.getDataSetCount(); i++) {
                    IPieDataSet set = mData.getDataSetByIndex(i);
                    float total = total(set);
                    for (int j = 0; j < set.getEntryCount() && total > 0f; j++) {
                        PieEntry e = set.getEntryForIndex(j);
                        float[] p = getPosition(i, j);
                        float y = p[1];
                        if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0f) {
                            float value = mUsePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
                            valuePaint(set);
                            c.drawText(formatValue(set, e, i, value), p[0], y, mPaint);
                            y += textHeight();
                        }
                        if (e.getLabel() != null) {
                            mPaint.setTextSize(dp(mEntryLabelTextSize));
                            mPaint.setColor(mEntryLabelColor);
                            mPaint.setTypeface(mEntryLabelTypeface);
                            c.drawText(e.getLabel(), p[0], y, mPaint);
                        }
                    }
                }
            }
        };
    }

    private float total(IPieDataSet set) {
        float total = 0f;
        for (int j = 0; j < set.getEntryCount(); j++) {
            total += Math.abs(set.getEntryForIndex(j).getY());
        }
        return total;
    }

    /** The middle of the slice, between the hole and the rim. */
    @Override
    float[] getPosition(int dataSetIndex, int entryIndex) {
        IPieDataSet set = mData.getDataSetByIndex(dataSetIndex);
        float total = total(set);
        if (total <= 0f) {
            return new float[]{mCircleBox.centerX(), mCircleBox.centerY()};
        }
        float angle = mRotationAngle;
        for (int j = 0; j < entryIndex; j++) {
            angle += 360f * Math.abs(set.getEntryForIndex(j).getY()) / total;
        }
        angle += 180f * Math.abs(set.getEntryForIndex(entryIndex).getY()) / total;
        float radius = mCircleBox.width() / 2f * (mDrawHole ? (1f + mHoleRadius / 100f) / 2f : 0.65f);
        double rad = Math.toRadians(angle);
        return new float[]{mCircleBox.centerX() + (float) (radius * Math.cos(rad)),
                mCircleBox.centerY() + (float) (radius * Math.sin(rad))};
    }

    /** One legend line per labelled slice. */
    @Override
    void collectLegend(List<String> labels, List<Integer> colors) {
        if (mData == null) {
            return;
        }
        IPieDataSet set = mData.getDataSet();
        for (int j = 0; j < set.getEntryCount(); j++) {
            String label = set.getEntryForIndex(j).getLabel();
            if (label != null && label.length() > 0) {
                labels.add(label);
                colors.add(set.getColor(j));
            }
        }
    }
}
