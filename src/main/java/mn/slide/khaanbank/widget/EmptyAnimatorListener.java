package mn.slide.khaanbank.widget;

import android.animation.Animator;

/**
 * Animator listener with empty callbacks, meant to be overridden selectively.
 */
public class EmptyAnimatorListener implements Animator.AnimatorListener {
    /**
     * All four callbacks do nothing, so a subclass overrides only the ones it needs.
     */
    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }
}
