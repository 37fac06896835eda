/*
 * Shows a CategorySelectFragment list without reading any arguments. onCreate registers the
 * fragment with its own notifier before super.onCreate, onCreateView uses the superclass view or
 * inflates fragment_recyclerview, and onViewCreated notifies so setupRecyclerView runs once per
 * created view. The builder adds no setters, so build only attaches its argument bundle.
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

public final class RecyclerFragment extends CategorySelectFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static RecyclerFragmentBuilder newBuilder() {
        return new RecyclerFragmentBuilder();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Only registration happens here; unlike the other picker fragments, no arguments are
        // read.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Inflated only when the superclass supplies no view, with attachToRoot false.
            this.rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupRecyclerView needs the view, so the notification waits until after view creation.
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
        // Must run between the two replaceNotifier calls, or the listener would land on the
        // earlier notifier.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the value returned by OnViewChangedNotifier.a once this instance's setup has finished.
        OnViewChangedNotifier.replaceNotifier(previousInjectionContext);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups after destruction return null and the old view is not held.
        this.rootView = null;
    }

    public static class RecyclerFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<RecyclerFragmentBuilder, CategorySelectFragment> {

        public CategorySelectFragment build() {
            final RecyclerFragment fragment = new RecyclerFragment();
            // The fragment takes the builder's args bundle as its arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
