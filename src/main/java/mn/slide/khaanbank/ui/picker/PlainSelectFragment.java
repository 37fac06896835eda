/*
 * Presents RegSpellSheet as a fragment built through PlainSelectBuilder, which stores no
 * arguments. onCreate swaps in this fragment's own notifier so that initialize registers the
 * fragment on it, runs the parent's onCreate and then restores the earlier notifier. When the view
 * has been created, onViewCreated notifies it, and onViewChanged then runs setupRecyclerView.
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

public final class PlainSelectFragment extends RegSpellSheet implements HasViews, OnViewChangedListener
{
    public PlainSelectFragment() { }

    public static PlainSelectBuilder newBuilder() { return new PlainSelectBuilder(); }

    private final OnViewChangedNotifier subscriber = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Nothing is read from the arguments here; the only step is registering for view-change
     * callbacks.
     */
    private void initialize(final Bundle savedInstanceState)    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The recycler-view layout is inflated only if the parent returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)    {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reaches setupRecyclerView only after the hierarchy exists, and again whenever it is
        // rebuilt.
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
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps later registrations away from this fragment's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousSubscriber);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Null before onCreateView and after onDestroyView.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so no lookup reaches the destroyed hierarchy.
        rootView = null;
    }

    /**
     * The builder has no setters, so every instance starts with an empty arguments Bundle.
     */
    public static class PlainSelectBuilder extends FragmentBuilder<PlainSelectBuilder, RegSpellSheet> {
        public PlainSelectBuilder() {
            super();
        }

        @Override
        public RegSpellSheet build() {
            final PlainSelectFragment ret = new PlainSelectFragment();
            ret.setArguments(args);
            return ret;
        }

    }
}
