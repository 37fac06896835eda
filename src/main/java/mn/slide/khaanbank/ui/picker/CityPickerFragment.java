/*
 * Shows the list of ApartmentListFragment, with location options passed through its arguments
 * Bundle. CityPickerBuilder stores the ids under string keys. During onCreate,
 * injectFragmentArguments hands them to the superclass's setters before the superclass is created.
 * The fragment's own notifier is current while init registers the listener. onViewCreated fires
 * that notifier, which leads to setupRecyclerView once the view exists.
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

public final class CityPickerFragment extends ApartmentListFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public CityPickerFragment() {
    }

    public static CityPickerFragment.CityPickerBuilder newBuilder() {
        return new CityPickerFragment.CityPickerBuilder();
    }

    /**
     * Only keys present in the arguments reach a setter; a null Bundle leaves every location
     * setting as the superclass has it.
     */
    private void injectFragmentArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Integer ids are stored as serializables and cast back. The district key is spelt
            // "ditrcitId" both here and in withDistrictId, so changing it in only one place would
            // stop the value arriving.
            if (args.containsKey("cityId")) {
                setCity((Integer) args.getSerializable("cityId"));
            }
            if (args.containsKey("ditrcitId")) {
                setDistrict((Integer) args.getSerializable("ditrcitId"));
            }
            if (args.containsKey("khorooId")) {
                setKhoroo(args.getString("khorooId"));
            }
            if (args.containsKey("bariId")) {
                setBairName(args.getString("bariId"));
            }
        }
    }

    /**
     * Must run between the two replaceNotifier calls in onCreate, so that the static registration
     * targets this instance's notifier.
     */
    private void init(Bundle savedInstanceState) {
        injectFragmentArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the shared recycler layout, unattached, only when the superclass
        // supplies no view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has handled the new view, so setupRecyclerView sees a complete
        // tree.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register this fragment's listener with its own notifier while the superclass is created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whichever notifier was current before, keeping the swap local to this creation.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the span from onCreateView to onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so the destroyed view tree is not held.
        contentView = null;
    }

    public static class CityPickerBuilder extends FragmentBuilder<CityPickerFragment.CityPickerBuilder, ApartmentListFragment> {
        public CityPickerBuilder() {
        }

        /**
         * Returns the subclass typed as ApartmentListFragment, so the injection and wiring above
         * still run.
         */
        public ApartmentListFragment build() {
            CityPickerFragment fragment = new CityPickerFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        /**
         * For example, withCityId(5) then build() leads to setCity(5) when the fragment is
         * created.
         */
        public CityPickerFragment.CityPickerBuilder withCityId(Integer cityId) {
            this.args.putSerializable("cityId", cityId);
            return this;
        }

        public CityPickerFragment.CityPickerBuilder withKhorooId(String khorooId) {
            this.args.putString("khorooId", khorooId);
            return this;
        }

        public CityPickerFragment.CityPickerBuilder withDistrictId(Integer districtId) {
            this.args.putSerializable("ditrcitId", districtId);
            return this;
        }
    }
}
