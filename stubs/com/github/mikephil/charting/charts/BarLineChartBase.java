// Stand-in for MPAndroidChart v3's BarLineChartBase (written from the app's calls only): a chart with an x axis and a left and
// right y axis, drawn with their grid lines and labels around the content area. No zoom or drag.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    private int mMaxVisibleCount = 100;
    private boolean mDrawGridBackground;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * The flag is ignored here; in the library it makes a two-finger gesture zoom the x and y axes
     * together.
     */
    public void setPinchZoom(boolean enabled) {
        // nothing is zoomed in the stand-in
    }

    /**
     * Ignored here, so nothing moves; in the library it lets a drag pan a chart that has been
     * zoomed in.
     */
    public void setDragEnabled(boolean enabled) {
        // nothing is dragged in the stand-in
    }

    /**
     * Ignored here; in the library it allows zooming by gestures on both axes.
     */
    public void setScaleEnabled(boolean enabled) {
        // nothing is scaled in the stand-in
    }

    @Override
    protected void calculateOffsets() {
        super.calculateOffsets();
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.getXMin() - xPadding(), mData.getXMax() + xPadding());
        mAxisLeft.calculate(dataYMin(), dataYMax());
        mAxisRight.calculate(dataYMin(), dataYMax());
        RectF c = mViewPortHandler.getContentRect();
        float left = c.left, top = c.top, right = c.right, bottom = c.bottom;
        if (labelsShown(mAxisLeft) || labelsShown(mAxisRight)) {
            textPaint(mAxisLeft);
            top += textHeight() / 2f;
            bottom -= textHeight() / 2f;
        }
        if (labelsShown(mAxisLeft)) {
            left += labelWidth(mAxisLeft) + dp(mAxisLeft.getXOffset());
        }
        if (labelsShown(mAxisRight)) {
            right -= labelWidth(mAxisRight) + dp(mAxisRight.getXOffset());
        }
        if (labelsShown(mXAxis)) {
            float half = labelWidth(mXAxis) / 2f;
            left = Math.max(left, c.left + half);
            right = Math.min(right, c.right - half);
            float h = textHeight() + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= h;
            } else {
                top += h;
            }
        }
        c.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    @Override
    void drawAxes(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mPaint);
        }
        if (mXAxis.isEnabled()) {
            boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            for (float v : axisValues(mXAxis)) {
                float x = px(v);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    line(canvas, x, c.top, x, c.bottom, Color.LTGRAY);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    textPaint(mXAxis);
                    float y = bottom ? c.bottom + dp(mXAxis.getYOffset()) - mPaint.ascent()
                            : c.top - dp(mXAxis.getYOffset()) - mPaint.descent();
                    canvas.drawText(axisLabel(mXAxis, v), x, y, mPaint);
                }
            }
            line(canvas, c.left, bottom ? c.bottom : c.top, c.right, bottom ? c.bottom : c.top, Color.GRAY);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        for (float v : axisValues(axis)) {
            float y = py(v, axis);
            if (axis.isDrawGridLinesEnabled()) {
                line(canvas, c.left, y, c.right, y, Color.LTGRAY);
            }
            if (axis.isDrawLabelsEnabled()) {
                textPaint(axis);
                mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = left ? c.left - dp(axis.getXOffset()) : c.right + dp(axis.getXOffset());
                canvas.drawText(axisLabel(axis, v), x, y + textHeight() / 2f - mPaint.descent(), mPaint);
            }
        }
        float x = left ? c.left : c.right;
        line(canvas, x, c.top, x, c.bottom, Color.GRAY);
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    private boolean labelsShown(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float labelWidth(AxisBase axis) {
        textPaint(axis);
        float w = 0f;
        for (float v : axisValues(axis)) {
            w = Math.max(w, mPaint.measureText(axisLabel(axis, v)));
        }
        return w;
    }

    /** Round label values across the axis range, about the axis's label count of them. */
    private List<Float> axisValues(AxisBase axis) {
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        double raw = (max - min) / Math.max(1, axis.getLabelCount() - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double step = (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * magnitude;
        if (axis.isGranularityEnabled() && step < axis.getGranularity()) {
            step = axis.getGranularity();
        }
        List<Float> values = new ArrayList<Float>();
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-4; v += step) {
            values.add((float) v);
        }
        return values;
    }

    /** Half a bar on each side of the x range for bar charts. */
    float xPadding() {
        return 0f;
    }

    float dataYMin() {
        return mData.getYMin();
    }

    float dataYMax() {
        return mData.getYMax();
    }

    float px(float x) {
        RectF c = mViewPortHandler.getContentRect();
        float min = mXAxis.getAxisMinimum();
        return c.left + (x - min) / (mXAxis.getAxisMaximum() - min) * c.width();
    }

    float py(float y) {
        return py(y, mAxisLeft);
    }

    private float py(float y, YAxis axis) {
        RectF c = mViewPortHandler.getContentRect();
        float min = axis.getAxisMinimum();
        return c.bottom - (y - min) / (axis.getAxisMaximum() - min) * c.height();
    }

    boolean valuesShown(IDataSet<?> set) {
        return set.isDrawValuesEnabled() && set.getValueTextSize() > 0f && mData.getEntryCount() < mMaxVisibleCount;
    }
}
