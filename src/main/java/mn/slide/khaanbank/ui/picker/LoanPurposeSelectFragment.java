/*
 * Wraps LoanPurposeFragment in a fragment configured by LoanPurposeSelectBuilder with a list of
 * loan purposes. onCreate makes this fragment's notifier current, runs initialize to pass the
 * stored list to setPurposes and register the fragment, calls the parent's onCreate and then
 * restores the previous notifier. After onViewCreated the notifier calls onViewChanged, which runs
 * setupRecyclerView against the new views.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoanPurposeSelectFragment extends LoanPurposeFragment implements HasViews, OnViewChangedListener
{
    public LoanPurposeSelectFragment() { }

    public static LoanPurposeSelectBuilder newBuilder() { return new LoanPurposeSelectBuilder(); }

    private final OnViewChangedNotifier subscriber = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Only the purposes key is read; without it setPurposes is not called.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("purposes")) {
                setPurposes(arguments.getParcelableArrayList("purposes"));
            }
        }
    }

    private void initialize(final Bundle savedInstanceState)    {
        restoreArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the recycler-view layout when the parent provides no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)    {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs only here, once the views it uses have been created.
        subscriber.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final HasViews host) {
        setupRecyclerView();
    }

    // Listeners registered during initialization go to this fragment's own notifier
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final OnViewChangedNotifier previousSubscriber = OnViewChangedNotifier.replaceNotifier(subscriber);
        initialize(savedInstanceState);
        // The purposes are set before the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        // Brings back the notifier that was current on entry.
        OnViewChangedNotifier.replaceNotifier(previousSubscriber);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null when no view is held.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * build returns the subclass so the restore and view hookup apply, though the declared type is
     * LoanPurposeFragment.
     */
    public static class LoanPurposeSelectBuilder extends FragmentBuilder<LoanPurposeSelectBuilder, LoanPurposeFragment> {
        public LoanPurposeSelectBuilder() {
            super();
        }

        @Override
        public LoanPurposeFragment build() {
            final LoanPurposeSelectFragment ret = new LoanPurposeSelectFragment();
            ret.setArguments(args);
            return ret;
        }

      /**
       * Stored under purposes, which restoreArguments passes to setPurposes.
       */
      public LoanPurposeSelectBuilder setPurposes(final java.util.ArrayList<mn.slide.khaanbank.model.loan.LoanPurpose> value) {
            args.putParcelableArrayList("purposes", value);
            return this;
        }

    }
}
