/*
 * Wraps ProvinceSheet in a fragment configured by ProvinceSelectBuilder with a mode flag and a
 * previously chosen province. In onCreate the fragment's notifier is swapped in, initialize passes
 * the stored values to the parent's setters and registers this fragment, the parent's onCreate
 * runs, and the previous notifier is restored. After the view is created the notifier calls
 * onViewChanged, which runs setupRecyclerView.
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

public final class ProvinceSelectFragment extends ProvinceSheet implements HasViews, OnViewChangedListener
{
    public ProvinceSelectFragment() { }

    public static ProvinceSelectBuilder newBuilder() { return new ProvinceSelectBuilder(); }

    private final OnViewChangedNotifier subscriber = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Keys map as isProvince to setCityMode and province to setSelectedProvince; for example
     * setProvinceMode(true) leads to setCityMode(true), while a key never set skips its setter.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("isProvince")) {
                setCityMode(arguments.getBoolean("isProvince"));
            }
            if (arguments.containsKey("province")) {
                // The province travels as a Parcelable, so it is cast back after getParcelable.
                setSelectedProvince((mn.slide.khaanbank.model.card.Province)arguments.getParcelable("province"));
            }
        }
    }

    private void initialize(final Bundle savedInstanceState)    {
        restoreArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the parent returns no view, the recycler-view layout is inflated unattached.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)    {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Deferred to this point so setupRecyclerView finds the views in place.
        subscriber.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final HasViews host) {
        setupRecyclerView();
    }

    // Listeners registered during initialization go to this fragment's own notifier
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final OnViewChangedNotifier previousSubscriber = OnViewChangedNotifier.replaceNotifier(subscriber);
        initialize(savedInstanceState);
        // Mode and selected province are set before the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current when onCreate began.
        OnViewChangedNotifier.replaceNotifier(previousSubscriber);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Null whenever the view does not exist.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * build returns the subclass under the ProvinceSheet type so the argument and view hookup
     * still run.
     */
    public static class ProvinceSelectBuilder extends FragmentBuilder<ProvinceSelectBuilder, ProvinceSheet> {
        public ProvinceSelectBuilder() {
            super();
        }

        @Override
        public ProvinceSheet build() {
            final ProvinceSelectFragment ret = new ProvinceSelectFragment();
            ret.setArguments(args);
            return ret;
        }

      public ProvinceSelectBuilder setProvince(final mn.slide.khaanbank.model.card.Province value) {
            args.putParcelable("province", value);
            return this;
        }

      /**
       * Written under isProvince, which restoreArguments passes to setCityMode.
       */
      public ProvinceSelectBuilder setProvinceMode(final boolean value) {
            args.putBoolean("isProvince", value);
            return this;
        }

    }
}
