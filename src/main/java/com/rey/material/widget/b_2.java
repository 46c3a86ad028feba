/*
 * Checkable widget that forwards animation duration, background color and interpolators to a
 * d.e.a.f.c_2 created in a(...), and reports each real check-state change to one optional
 * listener.
 */
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class b_2 extends androidx.appcompat.widget.h {
    private d.e.a.f.c_2 d_4;
    /**
     * Within this class a_2 names the nested interface, not the widget class a_2 of the same
     * package.
     */
    private a_2 e;

    public b_2(Context context) {
        super(context);
        a(context, null, 0, 0);
    }

    protected void a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setGravity(17);
        setPadding(0, 0, 0, 0);
        d_4 = new d.e.a.f.c_2();
        d_4.b(isInEditMode());
        // a(false) before and a(true) after bracket the d.e.a.g.d_2.a call; setCheckedImmediately
        // brackets setChecked the same way.
        d_4.a(false);
        d.e.a.g.d_2.a(this, d_4);
        d_4.a(true);
    }

    public void setAnimDuration(int duration) {
        d_4.a(duration);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color goes only to d_4; the superclass setBackgroundColor is not called.
        d_4.b(color);
    }

    @Override
    public void setChecked(boolean checked) {
        // Repeating the current state does nothing, so the listener runs only on an actual change,
        // after super has stored it.
        if (isChecked() != checked) {
            super.setChecked(checked);
            a_2 listener = this.e;
            if (listener != null) {
                listener.a(this, checked);
            }
        }
    }

    public void setCheckedImmediately(boolean checked) {
        d_4.a(false);
        setChecked(checked);
        d_4.a(true);
    }

    public void setOnCheckedChangeListener(a_2 listener) {
        this.e = listener;
    }

    @Override
    public void setTextAppearance(int resId) {
        d.e.a.g.d_2.a(this, resId);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        d.e.a.g.d_2.a(this, resId);
    }

    public void a(Interpolator inInterpolator, Interpolator outInterpolator) {
        d_4.a(inInterpolator, outInterpolator);
    }

    public interface a_2 {
        void a(b_2 view, boolean checked);
    }
}
