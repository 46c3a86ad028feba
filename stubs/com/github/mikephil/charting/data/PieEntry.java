// Stand-in for MPAndroidChart v3's PieEntry (written from the app's calls only): a slice value with its label and icon.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {
    private final String label;
    private final Drawable icon;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return getY();
    }

    public Drawable getIcon() {
        return icon;
    }
}
