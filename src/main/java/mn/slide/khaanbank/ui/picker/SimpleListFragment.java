/*
 * Shows BankFragment's list using AndroidAnnotations' view-notification API. SimpleListBuilder
 * only attaches its arguments Bundle and adds no options. In onCreate this instance's notifier is
 * made current while init registers the listener, and the previous notifier is restored after
 * super.onCreate. onViewCreated fires the notifier, so onViewChanged runs setupRecyclerView once
 * the view exists.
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

public final class SimpleListFragment extends BankFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    /**
     * Owned by this fragment: registration happens in onCreate, notification in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public SimpleListFragment() {
    }

    public static SimpleListFragment.SimpleListBuilder newBuilder() {
        return new SimpleListFragment.SimpleListBuilder();
    }

    /**
     * Relies on onCreate having installed this instance's notifier beforehand.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared recycler layout, unattached, only when the superclass supplies no
        // view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placed after the superclass call so the view is complete when setupRecyclerView runs.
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
        // Restores the earlier notifier so the swap affects only this creation.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created and after it is destroyed.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view tree be released.
        contentView = null;
    }

    public static class SimpleListBuilder extends FragmentBuilder<SimpleListFragment.SimpleListBuilder, BankFragment> {
        @Override
        public BankFragment build() {
            // Returned as BankFragment but always this subclass, so the wiring above applies.
            SimpleListFragment fragment = new SimpleListFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
