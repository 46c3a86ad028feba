// Stand-in for MPAndroidChart v3's DataRenderer (written from the app's calls only): each chart of the stand-in draws its data sets through one.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.highlight.Highlight;

public abstract class DataRenderer {

    public abstract void drawData(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    public abstract void drawExtras(Canvas c);

    public abstract void drawValues(Canvas c);
}
