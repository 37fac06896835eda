package org.adw.library.widgets.discreteseekbar.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable;

/**
 * Stand-in for discreteseekbar's internal Marker (org.adw.library:discreteseekbar, not served by
 * the registry): the value bubble, here a round coloured label with the value text. Opening and
 * closing are immediate; the parent is told through MarkerDrawable.MarkerAnimationListener, as in
 * the library.
 */
public class Marker extends FrameLayout implements MarkerDrawable.MarkerAnimationListener {
    private final TextView number;
    private final int separation;

    public Marker(Context context, AttributeSet attrs, int defStyleAttr, String maxValue, int thumbSize, int separation) {
        // The seek bar's attributes are not applied to the bubble
        super(context);
        this.separation = separation;
        number = new TextView(context);
        number.setTextColor(Color.WHITE);
        number.setGravity(Gravity.CENTER);
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFF00734A);
        setBackgroundDrawable(background);
        addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        resetSizes(maxValue);
    }

    public void resetSizes(String maxValue) {
        number.setText("-" + maxValue);
        number.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int size = Math.max(number.getMeasuredWidth(), number.getMeasuredHeight()) + separation * 2;
        setMinimumWidth(size);
        setMinimumHeight(size);
        number.setText(maxValue);
    }

    public void setValue(CharSequence value) {
        number.setText(value);
    }

    /**
     * Opening finishes within this call, so the parent's onOpeningComplete runs before animateOpen
     * returns, while the library reports it only after its marker drawable's animation ends.
     */
    public void animateOpen() {
        number.setVisibility(View.VISIBLE);
        onOpeningComplete();
    }

    /**
     * Closing also finishes at once, so the parent's onClosingComplete runs inside this call
     * rather than after an animation as in the library.
     */
    public void animateClose() {
        number.setVisibility(View.INVISIBLE);
        onClosingComplete();
    }

    @Override
    public void onOpeningComplete() {
        ViewParent parent = getParent();
        if (parent instanceof MarkerDrawable.MarkerAnimationListener) {
            ((MarkerDrawable.MarkerAnimationListener) parent).onOpeningComplete();
        }
    }

    @Override
    public void onClosingComplete() {
        ViewParent parent = getParent();
        if (parent instanceof MarkerDrawable.MarkerAnimationListener) {
            ((MarkerDrawable.MarkerAnimationListener) parent).onClosingComplete();
        }
    }
}
