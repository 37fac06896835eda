package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;

public final class DistrictFragment extends KhorooSelectSheet implements org.a.a.b.a_2, org.a.a.b.b_2 {
    private View fragmentView;
    private final org.a.a.b.c_2 lifecycleHelper = new org.a.a.b.c_2();

    public static DistrictFragmentBuilder builder() {
        return new DistrictFragmentBuilder();
    }

    /**
     * Key names do not match field names: "khorooId" fills regionId and "bariId" fills khorooId.
     * Each value is cast to Integer and applied only when present.
     */
    private void restoreArguments() {
        Bundle arguments = j();
        if (arguments != null) {
            if (arguments.containsKey("cityId")) {
                super.cityId = (Integer) arguments.getSerializable("cityId");
            }
            if (arguments.containsKey("ditrcitId")) {
                super.districtId = (Integer) arguments.getSerializable("ditrcitId");
            }
            if (arguments.containsKey("khorooId")) {
                // The builder has no setter for this key or for "bariId", so these two fields keep
                // their defaults unless the arguments come from elsewhere.
                super.regionId = (Integer) arguments.getSerializable("khorooId");
            }
            if (arguments.containsKey("bariId")) {
                super.khorooId = (Integer) arguments.getSerializable("bariId");
            }
        }
    }

    private void initArguments(Bundle savedInstanceState) {
        restoreArguments();
        org.a.a.b.c_2.a((org.a.a.b.b_2) this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used when it is non-null. Otherwise the recycler layout is
        // inflated without attaching it to the container.
        fragmentView = super.a(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return fragmentView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        lifecycleHelper.a((org.a.a.b.a_2) this);
    }

    @Override
    public void a(org.a.a.b.a_2 views) {
        setupRecyclerView();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        // Swap in this fragment's notifier while arguments are restored and the superclass runs.
        org.a.a.b.c_2 previous = org.a.a.b.c_2.a(lifecycleHelper);
        // Arguments are restored before super.b, so the superclass already sees the city and
        // district ids.
        initArguments(savedInstanceState);
        super.b(savedInstanceState);
        org.a.a.b.c_2.a(previous);
    }

    @Override
    public <T extends View> T e(int id) {
        // Returns null before the view exists and after h clears it.
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void h() {
        super.h();
        fragmentView = null;
    }

    public static class DistrictFragmentBuilder extends org.a.a.a.b_2<DistrictFragmentBuilder, KhorooSelectSheet> {
        public KhorooSelectSheet a() {
            DistrictFragment fragment = new DistrictFragment();
            fragment.g(a);
            return fragment;
        }

        public DistrictFragmentBuilder setCityId(Integer cityId) {
            a.putSerializable("cityId", cityId);
            return this;
        }

        /**
         * Key "ditrcitId" must stay identical to the one restoreArguments reads.
         */
        public DistrictFragmentBuilder setDistrictId(Integer districtId) {
            a.putSerializable("ditrcitId", districtId);
            return this;
        }
    }
}
