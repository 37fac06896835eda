/*
 * Shows a CitySelectFragment list set up with up to four ids from the arguments, passed to
 * setPrimaryId, setSecondaryId, setTertiaryId and setQuaternaryId. These are read in onCreate
 * before super.onCreate, while this instance's notifier is current and the fragment registers as
 * its listener. onCreateView falls back to fragment_recyclerview, and onViewCreated notifies so
 * setupRecyclerView runs. The builder has no setters of its own, so build only attaches whatever
 * its argument bundle holds.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationListFragment extends CitySelectFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static LocationListFragmentBuilder newBuilder() {
        return new LocationListFragmentBuilder();
    }

    private void readArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("cityId")) {
                // The stored value must be an Integer or null; any other Serializable fails this
                // cast with ClassCastException.
                setPrimaryId((Integer) args.getSerializable("cityId"));
            }
            if (args.containsKey("ditrcitId")) {
                // Only the exact key "ditrcitId" is read; values under any other key are ignored.
                setSecondaryId((Integer) args.getSerializable("ditrcitId"));
            }
            if (args.containsKey("khorooId")) {
                setTertiaryId((Integer) args.getSerializable("khorooId"));
            }
            if (args.containsKey("bariId")) {
                // The keys are checked one by one, so a bundle may carry only some of the four ids
                // and the rest are left unset.
                setQuaternaryId((Integer) args.getSerializable("bariId"));
            }
        }
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the ids are in place before superclass setup and
        // setupRecyclerView.
        readArguments();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Fallback layout when the superclass returns no view, inflated without attaching it
            // to container.
            this.rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists by now, so the listener can look it up through internalFindViewById.
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init attach to this instance's notifier
        OnViewChangedNotifier previousInjectionContext = OnViewChangedNotifier.replaceNotifier(this.injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionContext);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view so later lookups return null.
        this.rootView = null;
    }

    public static class LocationListFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<LocationListFragmentBuilder, CitySelectFragment> {

        public CitySelectFragment build() {
            final LocationListFragment fragment = new LocationListFragment();
            // Arguments come only from args as filled through the base builder.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
