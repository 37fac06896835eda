package com.getkeepsafe.taptargetview;

import android.app.Activity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Stand-in for TapTargetView (com.getkeepsafe.taptargetview:taptargetview, not served by the registry): shows its targets one after another (each as a TapTargetView over the activity) and
 * tells its listener about each step, the end, or a cancel.
 */
public class TapTargetSequence {
    private final Activity activity;
    private final Queue<TapTarget> targets = new LinkedList<>();
    private Listener listener;
    private boolean active;

    public TapTargetSequence(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null");
        }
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
        if (targets.isEmpty() || active) {
            return;
        }
        active = true;
        showNext();
    }

    private void showNext() {
        final TapTarget target = targets.poll();
        if (target == null) {
            active = false;
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        TapTargetView.showFor(activity, target, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                view.dismiss(true);
                if (listener != null) {
                    listener.onSequenceStep(target, true);
                }
                showNext();
            }

            @Override
            public void onTargetCancel(TapTargetView view) {
                view.dismiss(false);
                active = false;
                if (listener != null) {
                    listener.onSequenceCanceled(target);
                }
            }
        });
    }

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceCanceled(TapTarget lastTarget);
    }
}
