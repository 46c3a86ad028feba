/*
 * Routes touches, clicks and background changes of an AppCompat widget through an f instance
 * created on first use. Construction runs b, which stores a value in e outside the layout editor.
 * While e is non-zero, the view registers with d.e.a.e.d_2.a() on attach and unregisters on
 * detach. Whenever that object's answer for e changes, a(int) is re-run with the new style value.
 */
package com.rey.material.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class a_2 extends androidx.appcompat.widget.f implements d.e.a.e.d_2.c_2 {
    private f d_4;
    protected int e;
    /**
     * Integer.MIN_VALUE means nothing applied yet, so the first lookup runs a(int) unless it also
     * returns Integer.MIN_VALUE.
     */
    protected int f_3 = Integer.MIN_VALUE;

    public a_2(Context context) {
        super(context);
        b(context, null, 0, 0);
    }

    public void a(int style) {
        d.e.a.g.d_2.a((View) this, style);
        a(getContext(), null, 0, style);
    }

    protected void b(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        d.e.a.g.d_2.a(this, attrs, defStyleAttr, defStyleRes);
        a(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            e = d.e.a.e.d_2.a(context, attrs, defStyleAttr, defStyleRes);
        }
    }

    // Lazily creates the ripple manager.
    protected f getRippleManager() {
        if (d_4 == null) {
            synchronized (f.class) {
                if (d_4 == null) {
                    d_4 = new f();
                }
            }
        }
        return d_4;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (e != 0) {
            d.e.a.e.d_2.a().a(this);
            // a(null) runs the same lookup as an event callback, so the current value is applied
            // as soon as the view attaches.
            a(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        f.a(this);
        if (e != 0) {
            d.e.a.e.d_2.a().b(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // The manager is called before handled is read, so it sees every event even when super
        // consumed it; either one handling it returns true.
        return getRippleManager().a(this, event) || handled;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        Drawable background = getBackground();
        // The new drawable goes to the existing d.e.a.f.i's a method, and the view keeps its
        // current background.
        if (background instanceof d.e.a.f.i && !(drawable instanceof d.e.a.f.i)) {
            ((d.e.a.f.i) background).a(drawable);
        } else {
            super.setBackgroundDrawable(drawable);
        }
    }

    // Clicks are routed through the ripple manager, which forwards them to the given listener.
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        f rippleManager = getRippleManager();
        // Any other listener, null included, is handed to the manager and the method recurses with
        // the manager, so super only ever receives the manager itself.
        if (listener == rippleManager) {
            super.setOnClickListener(listener);
        } else {
            rippleManager.a(listener);
            setOnClickListener(rippleManager);
        }
    }

    @Override
    public void setTextAppearance(int resId) {
        d.e.a.g.d_2.a(this, resId);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        d.e.a.g.d_2.a(this, resId);
    }

    protected void a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        getRippleManager().a(this, context, attrs, defStyleAttr, defStyleRes);
    }

    // Re-applies the style when the theme resolves it to a different one.
    public void a(d.e.a.e.d_2.b_2 event) {
        int style = d.e.a.e.d_2.a().a(e);
        if (f_3 != style) {
            f_3 = style;
            a(f_3);
        }
    }
}
