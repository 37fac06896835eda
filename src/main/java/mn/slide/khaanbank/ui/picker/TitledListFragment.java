/*
 * Configures PickerListFragment from its arguments Bundle. TitledListBuilder stores the title, the
 * string list and the month flag. During onCreate, injectFragmentArguments copies these into the
 * superclass's public fields before the superclass is created, so they are in place before the
 * list is laid out or loaded. This instance's notifier is current while init registers the
 * listener. onViewCreated fires it, which calls setupRecyclerView.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.slide.khaanbank.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TitledListFragment extends PickerListFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    /**
     * Per-instance notifier, registered with in onCreate and fired in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public static TitledListFragment.TitledListBuilder newBuilder() {
        return new TitledListFragment.TitledListBuilder();
    }

    /**
     * Any key absent from the arguments leaves its field default: items and title stay null,
     * spanCount stays 1 and isMonth stays false.
     */
    private void injectFragmentArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("list")) {
                // The list from the Bundle is assigned directly to items, which loadItems later
                // iterates.
                items = args.getStringArrayList("list");
            }
            if (args.containsKey("title")) {
                title = args.getString("title");
            }
            // Read with getInt, so a value under this key must be stored as an int; without the
            // key the single-column default remains.
            if (args.containsKey("spanCount")) {
                spanCount = args.getInt("spanCount");
            }
            if (args.containsKey("isMonth")) {
                isMonth = args.getBoolean("isMonth");
            }
        }
    }

    /**
     * Fields are filled before registering, and both steps must happen inside onCreate's notifier
     * swap.
     */
    private void init(Bundle savedInstanceState) {
        injectFragmentArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used when present; otherwise the shared recycler layout is
        // inflated, unattached.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass handles the view, so setupRecyclerView has a complete tree.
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
        // Restores the earlier notifier so the swap stays local to this creation.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the lifetime of the created view.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so the destroyed view tree is not held.
        contentView = null;
    }

    public static class TitledListBuilder extends FragmentBuilder<TitledListFragment.TitledListBuilder, PickerListFragment> {
        public TitledListBuilder() {
        }

        /**
         * Returned as PickerListFragment but built as this subclass, so argument injection runs.
         */
        public PickerListFragment build() {
            TitledListFragment fragment = new TitledListFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        public TitledListFragment.TitledListBuilder withTitle(String title) {
            this.args.putString("title", title);
            return this;
        }

        /**
         * The list is stored with putStringArrayList under "list", matching the getStringArrayList
         * read in injectFragmentArguments.
         */
        public TitledListFragment.TitledListBuilder withItems(ArrayList<String> list) {
            this.args.putStringArrayList("list", list);
            return this;
        }

        /**
         * Stored as a primitive boolean, matching getBoolean on the reading side. For example,
         * withIsMonth(true) yields the four-column month grid.
         */
        public TitledListFragment.TitledListBuilder withIsMonth(boolean isMonth) {
            this.args.putBoolean("isMonth", isMonth);
            return this;
        }

    }
}
