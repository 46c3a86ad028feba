// Stand-in for MPAndroidChart v3's RadarEntry (written from the app's calls only): the value is the y; the spoke is the entry's index.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }
}
