/*
 * Stand-in for DiscreteSeekBar (org.adw.library:discrete-seekbar, not served by the registry):
 * only the members the app calls. A plain View that keeps min, max and progress (progress kept
 * within [min, max]) and reports progress changes to its listener as the library does; no drawing.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min = 0;
    private int max = 100;
    private int value = 0;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min + 1;
        }
        if (value < this.min || value > max) {
            setProgress(this.min);
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        if (this.max < min) {
            setMin(this.max - 1);
        }
        if (value < min || value > this.max) {
            setProgress(min);
        }
    }

    public int getProgress() {
        return value;
    }

    public void setProgress(int progress) {
        int clamped = Math.max(min, Math.min(max, progress));
        if (clamped != value) {
            value = clamped;
            if (listener != null) {
                listener.onProgressChanged(this, value, false);
            }
        }
    }
}
