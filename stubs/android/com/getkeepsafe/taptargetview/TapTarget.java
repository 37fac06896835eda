package com.getkeepsafe.taptargetview;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for TapTargetView (com.getkeepsafe.taptargetview:taptargetview, not served by the registry): one step of a tutorial: a target (a view, or a box on the screen) with a title and a
 * description, and how it looks. Colours are colour resource ids, sizes are sp (text) and dp
 * (target radius).
 */
public class TapTarget {
    final CharSequence title;
    final CharSequence description;
    final View view;
    final Rect bounds;
    int outerCircleColorRes = android.R.color.holo_blue_dark;
    float outerCircleAlpha = 0.96f;
    int targetCircleColorRes = android.R.color.white;
    int titleTextSize = 20;
    int descriptionTextSize = 18;
    int titleTextColorRes = android.R.color.white;
    int descriptionTextColorRes = android.R.color.white;
    int dimColorRes = 0;
    Typeface typeface = Typeface.DEFAULT;
    boolean drawShadow = false;
    boolean cancelable = true;
    boolean tintTarget = true;
    boolean transparentTarget = false;
    Drawable icon;
    int targetRadius = 44;

    protected TapTarget(View view, Rect bounds, CharSequence title, CharSequence description) {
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

    public TapTarget outerCircleColor(int color) {
        outerCircleColorRes = color;
        return this;
    }

    public TapTarget outerCircleAlpha(float alpha) {
        outerCircleAlpha = alpha;
        return this;
    }

    public TapTarget targetCircleColor(int color) {
        targetCircleColorRes = color;
        return this;
    }

    public TapTarget titleTextSize(int sp) {
        titleTextSize = sp;
        return this;
    }

    public TapTarget titleTextColor(int color) {
        titleTextColorRes = color;
        return this;
    }

    public TapTarget descriptionTextSize(int sp) {
        descriptionTextSize = sp;
        return this;
    }

    public TapTarget descriptionTextColor(int color) {
        descriptionTextColorRes = color;
        return this;
    }

    /** Colour for both the title and the description. */
    public TapTarget textColor(int color) {
        titleTextColorRes = color;
        descriptionTextColorRes = color;
        return this;
    }

    public TapTarget textTypeface(Typeface typeface) {
        if (typeface == null) {
            throw new IllegalArgumentException("Cannot use a null typeface");
        }
        this.typeface = typeface;
        return this;
    }

    /** Dims the screen behind the target with this colour at 30 % opacity. */
    public TapTarget dimColor(int color) {
        dimColorRes = color;
        return this;
    }

    public TapTarget drawShadow(boolean draw) {
        drawShadow = draw;
        return this;
    }

    /** Whether a tap outside the outer circle cancels the tutorial. */
    public TapTarget cancelable(boolean status) {
        cancelable = status;
        return this;
    }

    public TapTarget tintTarget(boolean tint) {
        tintTarget = tint;
        return this;
    }

    /** Whether the target circle shows what lies under it instead of its colour. */
    public TapTarget transparentTarget(boolean transparent) {
        transparentTarget = transparent;
        return this;
    }

    public TapTarget icon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public TapTarget targetRadius(int dp) {
        targetRadius = dp;
        return this;
    }
}
