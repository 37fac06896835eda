/*
 * Location picker fragment built on DistrictPickerFragment. LocationFragmentBuilder puts only a
 * city id into the arguments. onCreate, with lifecycleHelper installed, reads up to four Integer
 * ids into the superclass setters and registers this fragment for view-change callbacks.
 * onViewCreated fires them so setupRecyclerView runs. internalFindViewById searches the root view
 * kept from onCreateView until onDestroyView.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;

public final class LocationFragment extends DistrictPickerFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View fragmentView;
    private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static LocationFragmentBuilder builder() {
        return new LocationFragmentBuilder();
    }

    /**
     * Each key is applied only if present, so with the builder alone only setCityId is called. A
     * key present with a null value passes null to its setter.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("cityId")) {
                setCityId((Integer) arguments.getSerializable("cityId"));
            }
            // "ditrcitId" is read with this exact spelling.
            if (arguments.containsKey("ditrcitId")) {
                setDistrictId((Integer) arguments.getSerializable("ditrcitId"));
            }
            if (arguments.containsKey("khorooId")) {
                setKhorooId((Integer) arguments.getSerializable("khorooId"));
            }
            if (arguments.containsKey("bariId")) {
                setBairId((Integer) arguments.getSerializable("bariId"));
            }
        }
    }

    private void initArguments(Bundle savedInstanceState) {
        restoreArguments();
        // This takes effect on lifecycleHelper because onCreate swapped it in first, which is why
        // initArguments runs before the notifier is restored.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // The recycler-view layout is the fallback when the superclass creates no view.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // The superclass runs while lifecycleHelper is still current, so any listener it registers
        // here also joins this fragment's helper.
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the created-view span, so lookups after onDestroyView return null.
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentView = null;
    }

    public static class LocationFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<LocationFragmentBuilder, DistrictPickerFragment> {
        /**
         * Returns the DistrictPickerFragment type with the builder's arguments attached.
         */
        public DistrictPickerFragment build() {
            LocationFragment fragment = new LocationFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public LocationFragmentBuilder setCityId(Integer cityId) {
            args.putSerializable("cityId", cityId);
            return this;
        }
    }
}
