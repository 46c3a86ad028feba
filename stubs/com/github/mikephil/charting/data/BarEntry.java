// Stand-in for MPAndroidChart v3's BarEntry (written from the app's calls only).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
