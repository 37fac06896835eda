/*
 * A concrete RateListFragment built through RateFragmentBuilder. The builder stores the rate list
 * under "rates" and a boolean under "isCash" in the arguments. In onCreate, readArguments copies
 * them into rates and showSelected. onCreateView uses the superclass view or inflates
 * fragment_rate. onViewCreated then notifies lifecycleHelper, which leads to setupList. rootView
 * is held only between onCreateView and onDestroyView, and view lookups go through it.
 */
package mn.slide.khaanbank.ui.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.rate.Rate;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateFragment_ extends RateListFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState_) {
        // Arguments are read before super.onCreate, so the fields are set for anything that runs
        // during it.
        readArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("rates")) {
                rates = arguments.getParcelableArrayList("rates");
            }
            if (arguments.containsKey("isCash")) {
                // The "isCash" flag is stored in showSelected.
                showSelected = arguments.getBoolean("isCash");
            }
        }
    }

    public static RateFragmentBuilder builder() {
        return new RateFragmentBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority; fragment_rate is inflated only when it
        // returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rate, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so setupList can find its views through rootView.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder_) {
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * Fills the args bundle from FragmentBuilder; the builder methods can be chained in any order.
     */
    public static class RateFragmentBuilder extends FragmentBuilder<RateFragmentBuilder, RateListFragment> {
        public RateFragmentBuilder withRates(ArrayList<Rate> rates) {
            args.putParcelableArrayList("rates", rates);
            return this;
        }

        public RateFragmentBuilder withCash(boolean value) {
            args.putBoolean("isCash", value);
            return this;
        }

        public RateListFragment build() {
            RateFragment_ ratesFragment = new RateFragment_();
            // Arguments are set before the fragment is attached, so a recreated instance reads the
            // same rates and flag.
            ratesFragment.setArguments(args);
            return ratesFragment;
        }
    }
}
