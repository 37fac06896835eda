/*
 * District picker fragment built on KhorooSelectSheet. DistrictFragmentBuilder puts a city id and
 * a district id into the arguments. onCreate, with lifecycleHelper installed, passes every known
 * key to the superclass setters and registers this fragment for view-change callbacks.
 * onViewCreated fires those callbacks to run setupRecyclerView. internalFindViewById searches the
 * root view held between onCreateView and onDestroyView.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;

public final class DistrictFragment extends KhorooSelectSheet implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View fragmentView;
    private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static DistrictFragmentBuilder builder() {
        return new DistrictFragmentBuilder();
    }

    /**
     * All four keys are read as Integer. The builder writes only cityId and ditrcitId, so the last
     * two setters run only when the bundle holds those keys.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("cityId")) {
                setCityId((Integer) arguments.getSerializable("cityId"));
            }
            // Spelled "ditrcitId" to match the key written by the builder's setDistrictId.
            if (arguments.containsKey("ditrcitId")) {
                setDistrictId((Integer) arguments.getSerializable("ditrcitId"));
            }
            // Key names and setters differ here: "khorooId" feeds setRegionId and "bariId" feeds
            // setKhorooId.
            if (arguments.containsKey("khorooId")) {
                setRegionId((Integer) arguments.getSerializable("khorooId"));
            }
            if (arguments.containsKey("bariId")) {
                setKhorooId((Integer) arguments.getSerializable("bariId"));
            }
        }
    }

    private void initArguments(Bundle savedInstanceState) {
        restoreArguments();
        // Registers with the notifier that onCreate has installed, so notifyViewChanged in
        // onViewCreated reaches onViewChanged.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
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
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so registrations from other components
        // do not land in lifecycleHelper.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created and after it is destroyed.
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentView = null;
    }

    public static class DistrictFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<DistrictFragmentBuilder, KhorooSelectSheet> {
        /**
         * The caller receives the KhorooSelectSheet type, backed by this subclass with the
         * arguments attached.
         */
        public KhorooSelectSheet build() {
            DistrictFragment fragment = new DistrictFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public DistrictFragmentBuilder setCityId(Integer cityId) {
            args.putSerializable("cityId", cityId);
            return this;
        }

        public DistrictFragmentBuilder setDistrictId(Integer districtId) {
            args.putSerializable("ditrcitId", districtId);
            return this;
        }
    }
}
