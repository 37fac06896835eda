package com.getkeepsafe.taptargetview;

import android.app.Activity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Stand-in for TapTargetView (com.getkeepsafe.taptargetview:taptargetview, not served by the registry): shows its targets one after
 * another (each as a TapTargetView over the activity), going on when the target is tapped, and
 * tells its listener about each step and the end.
 */
public class TapTargetSequence {
    private final Activity activity;
    private final Queue<TapTarget> targets = new LinkedList<>();
    private Listener listener;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(TapTarget... targets) {
        this.targets.addAll(Arrays.asList(targets));
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        showNext();
    }

    private void showNext() {
        final TapTarget target = targets.poll();
        if (target == null) {
            listener.onSequenceFinish();
            return;
        }
        TapTargetView.showFor(activity, target, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                listener.onSequenceStep(target, true);
                showNext();
            }
        });
    }

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceCanceled(TapTarget lastTarget);
    }
}
