/*
 * Wraps RelationPickerFragment in a fragment fed by RelationSelectBuilder with a title and a list
 * of relations. onCreate makes this fragment's notifier current, runs initialize to pass the
 * stored list, title and mode to the parent's setters and register the fragment, calls the
 * parent's onCreate and restores the previous notifier. After onViewCreated the notifier calls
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

public final class RelationSelectFragment extends RelationPickerFragment implements HasViews, OnViewChangedListener
{
    public RelationSelectFragment() { }

    public static RelationSelectBuilder newBuilder() { return new RelationSelectBuilder(); }

    private final OnViewChangedNotifier subscriber = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Keys map as list to setRelations, title to setTitle and spanCount to setMode; each setter
     * runs only when its key is present.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("list")) {
                setRelations(arguments.getParcelableArrayList("list"));
            }
            if (arguments.containsKey("title")) {
                setTitle(arguments.getString("title"));
            }
            if (arguments.containsKey("spanCount")) {
                // Read with getInt, so a present key always yields a primitive; this builder has
                // no setter that writes spanCount.
                setMode(arguments.getInt("spanCount"));
            }
        }
    }

    private void initialize(final Bundle savedInstanceState)    {
        restoreArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a null view from the parent leads to inflating the recycler-view layout.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)    {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reaches setupRecyclerView once the views exist, and again after each view recreation.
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
        // Relations, title and mode are in place before the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        // The earlier notifier comes back so only this fragment is registered on its own notifier.
        OnViewChangedNotifier.replaceNotifier(previousSubscriber);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Null before the view is created and after it is destroyed.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * build returns the subclass under the RelationPickerFragment type, keeping the argument
     * restore and view setup.
     */
    public static class RelationSelectBuilder extends FragmentBuilder<RelationSelectBuilder, RelationPickerFragment> {
        public RelationSelectBuilder() {
            super();
        }

        @Override
        public RelationPickerFragment build() {
            final RelationSelectFragment ret = new RelationSelectFragment();
            ret.setArguments(args);
            return ret;
        }

      /**
       * Stored under title, which restoreArguments passes to setTitle.
       */
      public RelationSelectBuilder setTitle(final java.lang.String value) {
            args.putString("title", value);
            return this;
        }

      /**
       * Stored under list, which restoreArguments passes to setRelations.
       */
      public RelationSelectBuilder setItems(final java.util.ArrayList<mn.slide.khaanbank.model.ebilling.Relation> value) {
            args.putParcelableArrayList("list", value);
            return this;
        }

    }
}
