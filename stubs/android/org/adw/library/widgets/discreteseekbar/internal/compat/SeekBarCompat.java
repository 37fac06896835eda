package org.adw.library.widgets.discreteseekbar.internal.compat;

import android.view.View;

/**
 * Stand-in for discreteseekbar's internal SeekBarCompat (org.adw.library:discreteseekbar, not
 * served by the registry): only isHardwareAccelerated(View).
 */
public class SeekBarCompat {

    public static boolean isHardwareAccelerated(View view) {
        return view.isHardwareAccelerated();
    }
}
