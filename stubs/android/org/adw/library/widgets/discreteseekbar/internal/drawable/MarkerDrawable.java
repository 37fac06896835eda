package org.adw.library.widgets.discreteseekbar.internal.drawable;

/**
 * Stand-in for discreteseekbar's internal MarkerDrawable (org.adw.library:discreteseekbar, not
 * served by the registry): only its MarkerAnimationListener interface, which the popup indicator
 * implements.
 */
public class MarkerDrawable {

    public interface MarkerAnimationListener {
        void onClosingComplete();

        void onOpeningComplete();
    }
}
