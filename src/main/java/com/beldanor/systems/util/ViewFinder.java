/*
 * Finds views by resource id under either an Activity or a View and casts them to the widget type
 * the caller expects. Each instance holds one root. Instance methods without InView in their name
 * search the activity, and the InView methods search the view, so calling a method of the other
 * family dereferences a null field and throws NullPointerException. Static helpers take the root
 * as an argument and need no instance.
 */
package com.beldanor.systems.util;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.rey.material.widget.CheckBox;

/*
 ** This class is used to find view by the id
 */

public class ViewFinder {

    /**
     * Each constructor sets exactly one of these fields; the other stays null.
     */
    private Activity activity = null;
    private View view = null;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public ViewFinder(View view) {
        this.view = view;
    }

    public static ViewFinder from(Activity activity) {
        return new ViewFinder(activity);
    }


    /**
     * Casting null succeeds, so an id that is not found returns null, while a view of another
     * class throws ClassCastException.
     */
    public CustomEditText findEditText(int resourceId) {
        return (CustomEditText) this.activity.findViewById(resourceId);
    }

    public CustomTextView findTextView(int resourceId) {
        return (CustomTextView) this.activity.findViewById(resourceId);
    }

    public CustomTextView findTextViewInView(int resourceId) {
        return (CustomTextView) this.view.findViewById(resourceId);
    }

    public ImageView findImageView(int resourceId) {
        return (ImageView) this.activity.findViewById(resourceId);
    }


    public ImageView findImageViewInView(int resourceId) {
        return (ImageView) this.view.findViewById(resourceId);
    }

    public View findView(int resourceId) {
        return this.activity.findViewById(resourceId);
    }

    public View findViewInView(int resourceId) {
        return this.view.findViewById(resourceId);
    }

    public ViewPager findViewPager(int resourceId) {
        return (ViewPager) this.activity.findViewById(resourceId);
    }

    public static ViewPager findViewPagerIn(View view, int resourceId) {
        return (ViewPager) view.findViewById(resourceId);
    }


    public static WebView findWebViewIn(View view, int resourceId) {
        return (WebView) view.findViewById(resourceId);
    }

    public CheckBox findCheckBox(int resourceId) {
        return (CheckBox) this.activity.findViewById(resourceId);
    }

    public static View findChildView(View view, int resourceId) {
        return view.findViewById(resourceId);
    }

}
