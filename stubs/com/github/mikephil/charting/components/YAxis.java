// Stand-in for MPAndroidChart v3's YAxis (written from the app's calls only): its range gets the given space above and below the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;

    /**
     * Only OUTSIDE_CHART exists here; the library also has INSIDE_CHART.
     */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            range = 1f;
        }
        super.calculate(dataMin - range * mSpacePercentBottom / 100f, dataMax + range * mSpacePercentTop / 100f);
    }
}
