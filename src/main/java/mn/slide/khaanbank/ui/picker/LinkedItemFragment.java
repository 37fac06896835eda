/*
 * Linked-item picker fragment built on LinkedItemSheet. LinkedItemFragmentBuilder puts the items
 * into the arguments as a parcelable list under "list". onCreate, with lifecycleHelper installed,
 * passes that list to setLinkedItems and registers this fragment for view-change callbacks.
 * onViewCreated then fires them to run setupRecyclerView. The root view is kept for
 * internalFindViewById until onDestroyView.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.qpay.LinkedItem;

public final class LinkedItemFragment extends LinkedItemSheet implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View fragmentView;
    private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static LinkedItemFragmentBuilder builder() {
        return new LinkedItemFragmentBuilder();
    }

    private void restoreArguments() {
        Bundle arguments = getArguments();
        // Without a "list" argument, setLinkedItems is never called. A stored null list is passed
        // through as null.
        if (arguments != null && arguments.containsKey("list")) {
            setLinkedItems(arguments.getParcelableArrayList("list"));
        }
    }

    private void initArguments(Bundle savedInstanceState) {
        restoreArguments();
        // Registration goes to lifecycleHelper only because onCreate made it the current notifier
        // before this call.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the recycler-view layout only when the superclass returned no view.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the superclass, this triggers onViewChanged so setupRecyclerView runs against the
        // created view.
        lifecycleHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews views) {
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier while arguments are restored and the superclass runs.
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes internalFindViewById return null once the view is gone.
        fragmentView = null;
    }

    public static class LinkedItemFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<LinkedItemFragmentBuilder, LinkedItemSheet> {
        public LinkedItemSheet build() {
            LinkedItemFragment fragment = new LinkedItemFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public LinkedItemFragmentBuilder setLinkedItems(ArrayList<LinkedItem> linkedItems) {
            // Uses the same "list" key that restoreArguments reads.
            args.putParcelableArrayList("list", linkedItems);
            return this;
        }
    }
}
