// Stand-in for MPAndroidChart v3's PieEntry (written from the app's calls only): a slice value with its label (the
// icon the app passes is not drawn).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
