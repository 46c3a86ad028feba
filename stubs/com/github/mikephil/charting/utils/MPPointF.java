// Stand-in for MPAndroidChart v3's MPPointF (written from the app's calls only): a plain point, no instance pool.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static void recycleInstance(MPPointF instance) {
        // no pool in the stand-in
    }
}
