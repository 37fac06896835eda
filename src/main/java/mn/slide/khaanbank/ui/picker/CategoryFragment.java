/*
 * Category picker fragment built on InvoiceSelectSheet. CategoryFragmentBuilder parcels a Category
 * into the arguments. onCreate, with lifecycleHelper installed, copies it into the superclass's
 * category field and registers this fragment as a view-change listener. onViewCreated then fires
 * that listener to call setupRecyclerView. The held root view backs internalFindViewById and is
 * dropped in onDestroyView.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ebilling.Category;

public final class CategoryFragment extends InvoiceSelectSheet implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View fragmentView;
    private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static CategoryFragmentBuilder builder() {
        return new CategoryFragmentBuilder();
    }

    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("category")) {
            // This assigns the field directly rather than through a setter. Without a "category"
            // argument, the field keeps whatever the superclass holds.
            super.category = (Category) arguments.getParcelable("category");
        }
    }

    private void initArguments(Bundle savedInstanceState) {
        restoreArguments();
        // Registers with the notifier that onCreate installed, so notifyViewChanged in
        // onViewCreated reaches onViewChanged.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // The recycler-view layout is inflated only when the superclass supplies no view.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so setupRecyclerView can find its views
        // through internalFindViewById.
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
        // Null before onCreateView and after onDestroyView, so lookups outside that window return
        // null.
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentView = null;
    }

    public static class CategoryFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<CategoryFragmentBuilder, InvoiceSelectSheet> {
        /**
         * Declared to return InvoiceSelectSheet, so callers receive the superclass type.
         */
        public InvoiceSelectSheet build() {
            CategoryFragment fragment = new CategoryFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public CategoryFragmentBuilder setCategory(Category category) {
            args.putParcelable("category", category);
            return this;
        }
    }
}
