/*
 * Puts an AccountFragment list on screen without reading any arguments. onCreate registers the
 * fragment with its own notifier before super.onCreate, onCreateView takes the superclass view or
 * inflates fragment_recyclerview, and onViewCreated notifies so setupRecyclerView runs against the
 * new view. rootView backs view lookups until onDestroyView clears it.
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

/**
 * Picker fragment that shows fragment_recyclerview unless the superclass supplies a view, then
 * runs setupList from its a(HasViews) override.
 */
public final class SimpleListFragment2 extends AccountFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static SimpleListFragmentBuilder newBuilder() {
        return new SimpleListFragmentBuilder();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // The listener lands on this.injector only because onCreate has made it current before
        // this call.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Fallback for a null superclass view, inflated without attaching it to container.
            this.rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the view exists lets setupRecyclerView find views under rootView.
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
        // Registration happens before super.onCreate, inside the notifier swap.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Hand back the value OnViewChangedNotifier.a returned, so the swap lasts only for this instance's setup.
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
        // Releases the destroyed view so later lookups find nothing.
        this.rootView = null;
    }

    public static class SimpleListFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<SimpleListFragmentBuilder, AccountFragment> {

        public AccountFragment build() {
            final SimpleListFragment2 fragment = new SimpleListFragment2();
            // The fragment takes the builder's args bundle as its arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
