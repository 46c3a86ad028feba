/*
 * Replaces the typeface set from the layout with the app's asset font, keeping the bold or light
 * choice that CustomTextView.appFont makes.
 */
package com.beldanor.systems.utility.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in the app font, chosen as for CustomTextView.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTextView.appFont(context, getTypeface()));
    }
}
