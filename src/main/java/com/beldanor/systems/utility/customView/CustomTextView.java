/*
 * Swaps in one of two fonts loaded from the app assets, picked by whether the typeface the layout
 * gave is bold.
 */
package com.beldanor.systems.utility.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app font: the bold face where the layout asks for bold text, the light one
 * otherwise.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(appFont(context, getTypeface()));
    }

    static Typeface appFont(Context context, Typeface current) {
        // With no typeface set, the light font is used.
        boolean bold = current != null && current.isBold();
        return Typeface.createFromAsset(context.getAssets(), bold ? "Helvetica Neu Bold.ttf" : "HelveticaNeue Light.ttf");
    }
}
