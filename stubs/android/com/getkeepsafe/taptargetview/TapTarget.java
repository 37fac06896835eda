package com.getkeepsafe.taptargetview;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for TapTargetView (com.getkeepsafe.taptargetview:taptargetview, not served by the registry): one step of a tutorial: a target
 * (a view, or a box on the screen) with a title and a description. It is drawn plainly, so only the
 * target radius (dp) is kept; the other looks keep nothing, and it cannot be cancelled.
 */
public class TapTarget {
    final View view;
    final Rect bounds;
    final CharSequence title;
    final CharSequence description;
    int targetRadius = 44;

    private TapTarget(View view, Rect bounds, CharSequence title, CharSequence description) {
        this.view = view;
        this.bounds = bounds;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget(view, null, title, description);
    }

    public static TapTarget forBounds(Rect bounds, CharSequence title, CharSequence description) {
        return new TapTarget(null, bounds, title, description);
    }

    public TapTarget targetRadius(int dp) {
        targetRadius = dp;
        return this;
    }

    public TapTarget outerCircleColor(int color) {
        return this;
    }

    public TapTarget outerCircleAlpha(float alpha) {
        return this;
    }

    public TapTarget targetCircleColor(int color) {
        return this;
    }

    public TapTarget titleTextSize(int sp) {
        return this;
    }

    public TapTarget titleTextColor(int color) {
        return this;
    }

    public TapTarget descriptionTextSize(int sp) {
        return this;
    }

    public TapTarget descriptionTextColor(int color) {
        return this;
    }

    public TapTarget textColor(int color) {
        return this;
    }

    public TapTarget textTypeface(Typeface typeface) {
        return this;
    }

    public TapTarget dimColor(int color) {
        return this;
    }

    public TapTarget drawShadow(boolean draw) {
        return this;
    }

    public TapTarget cancelable(boolean status) {
        return this;
    }

    public TapTarget tintTarget(boolean tint) {
        return this;
    }

    public TapTarget transparentTarget(boolean transparent) {
        return this;
    }

    public TapTarget icon(Drawable icon) {
        return this;
    }
}
