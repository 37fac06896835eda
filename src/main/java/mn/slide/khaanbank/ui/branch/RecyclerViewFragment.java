/*
 * Shows the branch list in a fragment whose only view-time step is setupRecyclerView. onCreate
 * makes this instance's notifier current while init_ fetches the ActivityHelper_ storage and
 * registers the fragment. The previous notifier is restored after the superclass's onCreate.
 * onViewCreated then triggers onViewChanged once for each created view.
 */
package mn.slide.khaanbank.ui.branch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecyclerViewFragment
        extends BranchListFragment
        implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Creates a builder for a new RecyclerViewFragment.
     */
    public static RecyclerViewFragment.Builder requestLocationUpdates() {
        // Only creates a Builder with empty arguments; build produces the fragment.
        return new RecyclerViewFragment.Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // fragment_recyclerview is the fallback when the superclass supplies no view.
            rootView = inflater.inflate(mn.slide.khaanbank.R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved so it can be restored once this fragment has registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Both steps finish before super.onCreate, so storage is set when the superclass's
        // onCreate runs.
        storage = ActivityHelper_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int flag) {
        // Null outside the span from onCreateView to onDestroyView.
        if (rootView == null) {
            return null;
        }
        return ((T)(rootView.findViewById(flag)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after onViewCreated, so the list setup repeats whenever the view is recreated.
        setupRecyclerView();
    }

    /**
     * Builder for {@link mn.slide.khaanbank.ui.branch.RecyclerViewFragment}; call {@link #build}
     * to get the fragment.
     */
    public static class Builder
            extends FragmentBuilder<RecyclerViewFragment.Builder, BranchListFragment> {


        @Override
        public BranchListFragment build() {
            RecyclerViewFragment fragment_ = new RecyclerViewFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
