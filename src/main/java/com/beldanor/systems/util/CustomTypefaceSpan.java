/*
 * Span that draws and measures its text with a given Typeface. When the paint's previous typeface
 * had bold or italic but the new typeface lacks it, the span fakes that style.
 */
package com.beldanor.systems.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * This class is used to apply a custom font to a span of text
 */

public class CustomTypefaceSpan extends TypefaceSpan {

    /**
     * Applied in both the draw and the measure pass, so the measured width matches the drawn text.
     */
    private  final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // These are the styles present in the old typeface but missing from tf. For example, an
        // old BOLD_ITALIC typeface and a BOLD tf leave only ITALIC, so the text is skewed rather
        // than emboldened. A null old typeface counts as style 0, so nothing is faked.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
