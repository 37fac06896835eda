/*
 * Shows a seek bar value marker in its own window, added through the WindowManager above an anchor
 * view. Showing measures the inner frame to the screen width, positions the window from the
 * anchor's location and the given bounds, sets the shown flag, centers the marker horizontally,
 * then adds the view and starts the open animation. While shown, the marker's position and text
 * can be updated. The window is removed either directly or once the close animation finishes,
 * because the inner frame's closing callback calls the same removal. Open and close completion
 * events are forwarded to an optional listener.
 */
package org.adw.library.widgets.discreteseekbar.a;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.adw.library.widgets.discreteseekbar.internal.compat.SeekBarCompat;

public class b_2 {

    /**
     * Inner frame holding the marker; it is the view added to the window.
     */
    private a_2 d;
    private final WindowManager b;
    /**
     * Anchor location in its window, filled on show and reused later to turn marker x positions
     * into window x.
     */
    private int[] f = new int[2];
    /**
     * Screen size in pixels, refreshed on every show; its width becomes both the window width and
     * the measured width.
     */
    Point a = new Point();
    /**
     * True from show until removal; guards against adding the window twice or removing it twice.
     */
    private boolean c;
    private org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener e;

    public b_2(Context context, AttributeSet attrs, int defStyleAttr, String formatter, int min, int max) {
        b = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.d = new a_2(context, attrs, defStyleAttr, formatter, min, max);
    }

    /**
     * The width and height set here are overwritten by the positioning step before the window is
     * added. The title includes this instance's hash in hex so each indicator window has its own
     * name.
     */
    private WindowManager.LayoutParams a(IBinder token) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = 8388659;
        layoutParams.width = -1;
        layoutParams.height = -1;
        layoutParams.format = -3;
        layoutParams.flags = this.c(layoutParams.flags);
        layoutParams.type = 1000;
        layoutParams.token = token;
        layoutParams.softInputMode = 3;
        layoutParams.setTitle("DiscreteSeekBar Indicator:" + Integer.toHexString(this.hashCode()));
        return layoutParams;
    }

    /**
     * The frame must be measured first because its measured height sets both the window height and
     * its offset. Example: anchor at y 500, marker 120 tall with bottom padding 10, bounds bottom
     * 40 gives y = 500 - 120 + 40 + 10 = 430.
     */
    private void a(View forView, WindowManager.LayoutParams layoutParams, int relativeBottom) {
        DisplayMetrics metrics = forView.getResources().getDisplayMetrics();
        this.a.set(metrics.widthPixels, metrics.heightPixels);
        this.d();
        int height = this.d.getMeasuredHeight();
        int padding = this.d.b.getPaddingBottom();
        forView.getLocationInWindow(this.f);
        layoutParams.x = 0;
        layoutParams.y = this.f[1] - height + relativeBottom + padding;
        layoutParams.width = this.a.x;
        layoutParams.height = height;

    }

    private void a(WindowManager.LayoutParams layoutParams) {
        this.b.addView(this.d, layoutParams);
        this.d.b.animateOpen();
    }

    /**
     * Converts a center given in anchor coordinates to window coordinates; center 80 on an anchor
     * at x 30 places the marker's center at 110.
     */
    private void b(int centerX) {
        this.d.a(centerX + this.f[0]);
    }

    // Non-focusable, non-touchable overlay window that may extend past the screen
    private int c(int flags) {
        flags &= -426521;
        flags |= 32768;
        flags |= 8;
        flags |= 16;
        flags |= 512;
        return flags;
    }

    /**
     * Width is exactly the screen width and height at most the screen height; the inner frame then
     * takes its own height from the marker.
     */
    private void d() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(this.a.x, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(this.a.y, View.MeasureSpec.AT_MOST);
        this.d.measure(widthSpec, heightSpec);
    }

    /**
     * Ignored while no window is shown.
     */
    public void a(int centerX) {
        if (!this.a()) {
            return;
        }

        this.b(centerX);
    }

    /**
     * If a window is already shown, this replays the open animation instead of adding a second
     * one. When the anchor has no window token, for example because it is not attached, nothing is
     * shown and the flag stays false.
     */
    public void a(View anchorView, Rect boundsInWindow) {
        if (this.a()) {
            this.d.b.animateOpen();
            return;
        }

        IBinder token = anchorView.getWindowToken();
        if (null != token) {
            WindowManager.LayoutParams layoutParams = this.a(token);
            layoutParams.gravity = 8388659;
            a(anchorView, layoutParams, boundsInWindow.bottom);
            this.c = true;

            b(boundsInWindow.centerX());
            a(layoutParams);
        }
    }

    public void a(CharSequence text) {
        this.d.b.setValue(text);
    }

    /**
     * Removes any shown window before resizing the marker for the given text, so the new size
     * takes effect on the next show.
     */
    public void a(String text) {
        c();
        if (d != null) {
            d.b.resetSizes(text);
        }
    }

    public void a(org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener listener) {
        this.e = listener;
    }

    public boolean a() {
        return c;
    }

    /**
     * Only animates; the window is removed when onClosingComplete fires.
     */
    public void b() {
        this.d.b.animateClose();
    }

    /**
     * The flag is cleared before removal, so repeated calls after the first do nothing.
     */
    public void c() {
        if (this.a()) {
            c = false;
            try {
                this.b.removeViewImmediate(this.d);
            } finally {
            }
        }
    }

    /**
     * Full-width container whose only child is the marker; it stores the marker's center x and
     * lays the marker out around it.
     */
    private class a_2 extends FrameLayout implements org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener {
        private org.adw.library.widgets.discreteseekbar.internal.Marker b;
        /**
         * Marker center in window x coordinates, read by onLayout.
         */
        private int c;

        public a_2(Context context, AttributeSet attrs, int defStyleAttr, String formatter, int min, int max) {
            super(context);
            this.b = new org.adw.library.widgets.discreteseekbar.internal.Marker(context, attrs, defStyleAttr, formatter, min, max);
            addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }

        @Override
        public void onClosingComplete() {
            if (null != b_2.this.e) {
                b_2.this.e.onClosingComplete();
            }
            b_2.this.c();
        }

        /**
         * Shifts the marker immediately without waiting for a new layout, and stores the center so
         * later layouts keep it there. For example, center 110 and marker width 40 give a left
         * edge of 90. An explicit invalidate is issued only when hardware acceleration is off.
         */
        public void a(int centerX) {
            this.c = centerX;
            int goodLeft = centerX - b.getMeasuredWidth() / 2;
            b.offsetLeftAndRight(goodLeft - b.getLeft());
            if (!SeekBarCompat.isHardwareAccelerated((View) this))
                this.invalidate();
        }

        @Override
        public void onOpeningComplete() {
            if (null != b_2.this.e) {
                b_2.this.e.onOpeningComplete();
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int halfWidth = b.getMeasuredWidth() / 2;
            int bLeft = this.c - halfWidth;
            b.layout(bLeft, 0, bLeft + b.getMeasuredWidth(), b.getMeasuredHeight());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width comes straight from the spec (the exact screen width), while height shrinks to
            // the marker's measured height.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), b.getMeasuredHeight());
        }
    }
}
