// Stand-in for MPAndroidChart v3's Chart (written from the app's calls only): a View that keeps the data and settings it is
// given and draws them plainly through its DataRenderer. Animations end at once; a tap highlights the nearest
// value and shows the marker over it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected DataRenderer mRenderer;
    protected Highlight[] mIndicesToHighlight;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected XAxis mXAxis = new XAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private MarkerView mMarker;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private float mMaxHighlightDistance = 500f;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /** Same erasure as the library's setData(T): takes the data typed as its ChartData base too. */
    @SuppressWarnings("unchecked")
    public void setData(ChartData<?> data) {
        mData = (T) data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        calculateOffsets();
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setMaxHighlightDistance(float distanceDp) {
        mMaxHighlightDistance = distanceDp;
    }

    /**
     * The coefficient is dropped here; in the library it sets how quickly a chart keeps gliding
     * after a drag with a fling ends.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        // nothing is dragged in the stand-in
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    /**
     * No animation runs here: the duration is ignored and the full chart is redrawn at once, where
     * the library grows the values along y over that many milliseconds.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /**
     * Both durations and both easings are ignored here and the chart is just redrawn; the library
     * animates x and y over those times with those easing curves.
     */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX,
                          Easing.EasingOption easingY) {
        invalidate();
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public MPPointF getCenterOffsets() {
        RectF c = mViewPortHandler.getContentRect();
        return new MPPointF(c.centerX(), c.centerY());
    }

    /** Content area: the view less its padding, the extra offsets and the legend beside it. */
    protected void calculateOffsets() {
        float left = getPaddingLeft() + dp(mExtraLeft);
        float top = getPaddingTop() + dp(mExtraTop);
        float right = getWidth() - getPaddingRight() - dp(mExtraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraBottom);
        List<String> labels = new ArrayList<String>();
        collectLegend(labels, new ArrayList<Integer>());
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() && !labels.isEmpty()) {
            float[] size = legendSize(labels);
            if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    && mLegend.getHorizontalAlignment() != Legend.LegendHorizontalAlignment.CENTER) {
                if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                    left += size[0] + dp(mLegend.getXOffset());
                } else {
                    right -= size[0] + dp(mLegend.getXOffset());
                }
            } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += size[1] + dp(mLegend.getYOffset());
            } else {
                bottom -= size[1] + dp(mLegend.getYOffset());
            }
        }
        mViewPortHandler.getContentRect().set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            mPaint.setTypeface(null);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        calculateOffsets();
        drawAxes(canvas);
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    /**
     * Nothing is drawn here, unlike the library, which draws the description's text when it is
     * enabled, by default in the bottom-right corner.
     */
    protected void drawDescription(Canvas canvas) {
        // the stand-in's description has no text
    }

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || mData == null || !valuesToHighlight()) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e != null) {
                mMarker.refreshContent(e, h);
                mMarker.draw(canvas, h.getDrawX(), h.getDrawY());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null || (valuesToHighlight() && h.equalTo(mIndicesToHighlight[0]))) {
                highlightValues(null);
            } else {
                highlightValues(new Highlight[]{h});
            }
        }
        return true;
    }

    /** The entry drawn nearest to the point, within the highest highlight distance. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        // Every drawn entry point is measured by straight distance from the touch. The library
        // instead asks a highlighter made for the chart type, and for a pie it picks the slice
        // whose angle contains the touch, not the slice whose centre is closest.
        Highlight best = null;
        float bestDistance = dp(mMaxHighlightDistance);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                float[] p = getPosition(i, j);
                float distance = touchDistance(p, x, y);
                if (distance <= bestDistance) {
                    Entry e = set.getEntryForIndex(j);
                    best = new Highlight(e.getX(), e.getY(), i);
                    best.setDraw(p[0], p[1]);
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    // ---- the stand-in's own drawing helpers (package-private)

    /** Where entry j of data set i is drawn, in view pixels. */
    abstract float[] getPosition(int dataSetIndex, int entryIndex);

    float touchDistance(float[] p, float x, float y) {
        return (float) Math.hypot(p[0] - x, p[1] - y);
    }

    void drawAxes(Canvas canvas) {
    }

    /** One legend line per labelled data set. */
    void collectLegend(List<String> labels, List<Integer> colors) {
        if (mData == null) {
            return;
        }
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    void textPaint(ComponentBase component) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(component.getTextSize()));
        mPaint.setColor(component.getTextColor());
        mPaint.setTypeface(component.getTypeface());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    void valuePaint(IDataSet<?> set) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(set.getValueTextSize()));
        mPaint.setColor(set.getValueTextColor());
        mPaint.setTypeface(set.getValueTypeface());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    float textHeight() {
        return mPaint.descent() - mPaint.ascent();
    }

    String formatValue(IDataSet<?> set, Entry e, int dataSetIndex, float value) {
        IValueFormatter formatter = set.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, e, dataSetIndex, mViewPortHandler) : plain(value);
    }

    String axisLabel(AxisBase axis, float value) {
        IAxisValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, axis) : plain(value);
    }

    static String plain(float value) {
        return new DecimalFormat("#,##0.#").format(value);
    }

    private float[] legendSize(List<String> labels) {
        textPaint(mLegend);
        float form = dp(mLegend.getFormSize());
        float line = Math.max(form, textHeight());
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float w = 0f;
        float h = 0f;
        for (int i = 0; i < labels.size(); i++) {
            float entryWidth = form + dp(5f) + mPaint.measureText(labels.get(i));
            if (vertical) {
                w = Math.max(w, entryWidth);
                h += (i > 0 ? dp(mLegend.getYEntrySpace()) : 0f) + line;
            } else {
                w += (i > 0 ? dp(mLegend.getXEntrySpace()) : 0f) + entryWidth;
                h = line;
            }
        }
        return new float[]{w, h};
    }

    private void drawLegend(Canvas canvas) {
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        collectLegend(labels, colors);
        if (!mLegend.isEnabled() || labels.isEmpty()) {
            return;
        }
        float[] size = legendSize(labels);
        float x;
        if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
            x = getPaddingLeft() + dp(mLegend.getXOffset());
        } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            x = getWidth() - getPaddingRight() - dp(mLegend.getXOffset()) - size[0];
        } else {
            x = (getWidth() - size[0]) / 2f;
        }
        float y = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? getPaddingTop() + dp(mLegend.getYOffset())
                : getHeight() - getPaddingBottom() - dp(mLegend.getYOffset()) - size[1];
        float form = dp(mLegend.getFormSize());
        float line = Math.max(form, textHeight());
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float startX = x;
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setColor(colors.get(i));
            canvas.drawRect(x, y + (line - form) / 2f, x + form, y + (line + form) / 2f, mPaint);
            textPaint(mLegend);
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(labels.get(i), x + form + dp(5f), y + line / 2f + textHeight() / 2f - mPaint.descent(), mPaint);
            if (vertical) {
                x = startX;
                y += line + dp(mLegend.getYEntrySpace());
            } else {
                x += form + dp(5f) + mPaint.measureText(labels.get(i)) + dp(mLegend.getXEntrySpace());
            }
        }
    }
}
