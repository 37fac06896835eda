/*
 * Hosts the branch map in a fragment and binds its two map-type buttons once the view exists.
 * onCreate makes this instance's notifier current so init_ can register the fragment and fetch the
 * ActivityHelper_ storage before the superclass's onCreate runs, then restores the previous
 * notifier. onViewCreated fires the notifier, and onViewChanged attaches the satellite and normal
 * map handlers before calling initMap. Views are found through rootView, which is non-null only
 * between onCreateView and onDestroyView.
 */
package mn.slide.khaanbank.ui.branch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapFragment
        extends BranchMapFragment
        implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Creates a builder for a new MapFragment.
     */
    public static MapFragment.Builder enableMyLocation() {
        // Returns a new Builder with an empty argument Bundle; no fragment exists until build is
        // called.
        return new MapFragment.Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass returns no view of its own.
            rootView = inflater.inflate(mn.slide.khaanbank.R.layout.fragment_map, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is kept so it can be put back after init_ has registered this
        // fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so storage is already assigned when the superclass's onCreate
        // runs.
        storage = ActivityHelper_.getInstance_(getActivity());
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int flag) {
        // Lookups before onCreateView or after onDestroyView yield null rather than stale views.
        if (rootView == null) {
            return null;
        }
        return ((T)(rootView.findViewById(flag)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        View tempView0 = viewFinder.internalFindViewById(mn.slide.khaanbank.R.id.satelliteBtn);
        View tempView1 = viewFinder.internalFindViewById(mn.slide.khaanbank.R.id.simpleBtn);
        // A layout without satelliteBtn or simpleBtn leaves that button unbound instead of
        // failing.
        if (tempView0 != null) {
            tempView0.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapFragment.this.setSatelliteMap();
                }

            });
        }
        if (tempView1 != null) {
            tempView1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapFragment.this.setNormalMap();
                }

            });
        }
        // initMap runs on every view creation, so a recreated view gets it again against the new
        // views.
        initMap();
    }

    /**
     * Builder for {@link mn.slide.khaanbank.ui.branch.MapFragment}; call {@link #build}
     * to get the fragment.
     */
    public static class Builder
            extends FragmentBuilder<MapFragment.Builder, BranchMapFragment> {


        @Override
        public BranchMapFragment build() {
            MapFragment fragment_ = new MapFragment();
            // The Bundle is attached even though this class reads no arguments from it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
