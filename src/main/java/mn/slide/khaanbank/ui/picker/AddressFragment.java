/*
 * Creates an address picker fragment on top of DoorPickerFragment. AddressFragmentBuilder stores
 * the ids in the arguments bundle. onCreate reads them back through the superclass setters and
 * registers this fragment for view-change callbacks before running the superclass. After the view
 * is made, onViewCreated fires those callbacks, which set up the RecyclerView.
 * internalFindViewById searches the held root view until onDestroyView clears it.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;

public final class AddressFragment extends DoorPickerFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View fragmentView;
    private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static AddressFragmentBuilder builder() {
        return new AddressFragmentBuilder();
    }

    /**
     * Each key is read only when present, so a builder that set only cityId leaves the other
     * setters uncalled. A key stored with a null value passes null to its setter.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("cityId")) {
                setCityId((Integer) arguments.getSerializable("cityId"));
            }
            // The "ditrcitId" spelling must stay identical to the key written by the builder's
            // setDistrictId, or the district is never restored.
            if (arguments.containsKey("ditrcitId")) {
                setDistrictId((Integer) arguments.getSerializable("ditrcitId"));
            }
            // "khorooId" and "bariId" are strings here, written by setKhorooId and setBariId.
            if (arguments.containsKey("khorooId")) {
                setKhoroo(arguments.getString("khorooId"));
            }
            if (arguments.containsKey("bariId")) {
                setBair(arguments.getString("bariId"));
            }
        }
    }

    private void initArguments(Bundle savedInstanceState) {
        restoreArguments();
        // registerOnViewChangedListener adds to whichever notifier is current, which onCreate has
        // just set to lifecycleHelper. So this call must run inside that swap.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the shared recycler-view layout when the superclass returns no view.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so setupRecyclerView runs once per created view, after the
        // superclass has handled it.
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
        // Puts the previous notifier back, so later registrations elsewhere do not land in this
        // fragment's helper.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentView = null;
    }

    public static class AddressFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<AddressFragmentBuilder, DoorPickerFragment> {
        public DoorPickerFragment build() {
            AddressFragment fragment = new AddressFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public AddressFragmentBuilder setCityId(Integer cityId) {
            args.putSerializable("cityId", cityId);
            return this;
        }

        public AddressFragmentBuilder setKhorooId(String khorooId) {
            args.putString("khorooId", khorooId);
            return this;
        }

        public AddressFragmentBuilder setDistrictId(Integer districtId) {
            args.putSerializable("ditrcitId", districtId);
            return this;
        }

        public AddressFragmentBuilder setBariId(String bariId) {
            args.putString("bariId", bariId);
            return this;
        }
    }
}
