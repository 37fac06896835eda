package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;

public final class AddressFragment extends DoorPickerFragment implements org.a.a.b.a_2, org.a.a.b.b_2 {
    private View fragmentView;
    private final org.a.a.b.c_2 lifecycleHelper = new org.a.a.b.c_2();

    public static AddressFragmentBuilder builder() {
        return new AddressFragmentBuilder();
    }

    /**
     * "khorooId" and "bariId" are read as strings here, while cityId and districtId are read as
     * Integer. Writing either pair with the other type breaks the read: getString returns null,
     * and the Integer cast throws.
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
                // Fills khoroo and bair, not id fields, and only when the key is present.
                super.khoroo = arguments.getString("khorooId");
            }
            if (arguments.containsKey("bariId")) {
                super.bair = arguments.getString("bariId");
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
        // Arguments are restored before super.b, so the superclass sees the city, district, khoroo
        // and bair values.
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

    public static class AddressFragmentBuilder extends org.a.a.a.b_2<AddressFragmentBuilder, DoorPickerFragment> {
        public DoorPickerFragment a() {
            AddressFragment fragment = new AddressFragment();
            fragment.g(a);
            return fragment;
        }

        public AddressFragmentBuilder setCityId(Integer cityId) {
            a.putSerializable("cityId", cityId);
            return this;
        }

        /**
         * Stored with putString to match the getString read, unlike the Integer ids above.
         */
        public AddressFragmentBuilder setKhorooId(String khorooId) {
            a.putString("khorooId", khorooId);
            return this;
        }

        /**
         * Key "ditrcitId" must stay identical to the one restoreArguments reads.
         */
        public AddressFragmentBuilder setDistrictId(Integer districtId) {
            a.putSerializable("ditrcitId", districtId);
            return this;
        }

        public AddressFragmentBuilder setBariId(String bariId) {
            a.putString("bariId", bariId);
            return this;
        }
    }
}
