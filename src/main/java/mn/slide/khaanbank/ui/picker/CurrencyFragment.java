/*
 * Currency picker fragment built on CurrencyPickerFragment. CurrencyFragmentBuilder puts a
 * currency list and an exclude-MNT flag into the arguments. onCreate, with lifecycleHelper
 * installed, feeds them to the superclass setters and registers this fragment as a view-change
 * listener. onViewCreated then fires that listener to run setupRecyclerView. internalFindViewById
 * searches the root view kept in the view field until onDestroyView clears it.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.Currency;

public final class CurrencyFragment extends CurrencyPickerFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View view;
    private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static CurrencyFragmentBuilder builder() {
        return new CurrencyFragmentBuilder();
    }

    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("currencies")) {
                // The builder stores the list with putSerializable, so it is read back with
                // getSerializable rather than as a parcelable list.
                setCurrencies((ArrayList) arguments.getSerializable("currencies"));
            }
            // The builder's setRemoveMNT writes this key. The value reaches setExcludeMnt as a
            // Boolean, and is null if it was stored as null.
            if (arguments.containsKey("isRemoveMNT")) {
                setExcludeMnt((Boolean) arguments.getSerializable("isRemoveMNT"));
            }
        }
    }

    private void initArguments(Bundle savedInstanceState) {
        restoreArguments();
        // This must run while lifecycleHelper is the current notifier, as onCreate arranges, so
        // the later notifyViewChanged calls back here.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Here view is the parameter, which shadows the root-view field of the same name.
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews views) {
        // Runs from notifyViewChanged in onViewCreated, after the root view is stored, so view
        // lookups succeed.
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
        // Returns null outside the span from onCreateView to onDestroyView.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    public static class CurrencyFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<CurrencyFragmentBuilder, CurrencyPickerFragment> {
        public CurrencyPickerFragment build() {
            CurrencyFragment fragment = new CurrencyFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public CurrencyFragmentBuilder setRemoveMNT(Boolean isRemoveMNT) {
            args.putSerializable("isRemoveMNT", isRemoveMNT);
            return this;
        }

        public CurrencyFragmentBuilder setCurrencies(ArrayList<Currency> currencies) {
            args.putSerializable("currencies", currencies);
            return this;
        }
    }
}
