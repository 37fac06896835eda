/*
 * Builds a statement list fragment from its arguments and wires its view through the
 * AndroidAnnotations view-change mechanism. The builder stores statements, type and category in
 * the arguments bundle under the same keys that readArguments reads back during onCreate. onCreate
 * briefly installs this fragment's own notifier so that initialize registers the fragment as its
 * listener. Once the view exists, onViewCreated fires that notifier, and onViewChanged hooks the
 * sort button to reverseStatements and calls setupRecycler. rootView backs internalFindViewById
 * and is cleared in onDestroyView.
 */
package mn.slide.khaanbank.ui.account.statement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.statement.Statement;
import mn.slide.khaanbank.ui.ActivityHelper_;

public final class StatementFragment extends StatementListFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Root of the current view hierarchy; it is null before onCreateView and after onDestroyView,
     * and internalFindViewById then returns null.
     */
    private View rootView;

    private final org.androidannotations.api.view.OnViewChangedNotifier eventHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void initialize(Bundle bundle) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // eventHelper, so the registration lands on this fragment's own notifier.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);

        readArguments();

        // Resolved from the hosting activity, so this must run while the fragment is attached, as
        // it is during onCreate.
        storage = ActivityHelper_.getInstance_(getActivity());
    }

    public static StatementFragmentBuilder builder() {
        return new StatementFragmentBuilder();
    }

    /**
     * An absent key leaves its field unchanged, so a fragment built without setStatements keeps
     * statements null and loadItems then shows nothing.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("statements")) {
                statements = arguments.getParcelableArrayList("statements");
            }
            if (arguments.containsKey("type")) {
                type = arguments.getString("type");
            }
            if (arguments.containsKey("category")) {
                category = arguments.getString("category");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to fragment_statement only when the parent class supplies no view.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_statement, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {
        View sortButton = finder.internalFindViewById(R.id.sortBtn);
        if (sortButton != null) {
            sortButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reverseStatements();
                }
            });
        }

        // Runs only once the view exists, because setupRecycler looks up the recycler, sort button
        // and empty view inside it.
        setupRecycler();
    }

    @Override
    public void onCreate(Bundle bundle) {
        org.androidannotations.api.view.OnViewChangedNotifier savedHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(eventHelper);
        initialize(bundle);
        super.onCreate(bundle);
        // Restores the previous notifier so that registrations made after this point do not go to
        // eventHelper.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(savedHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    public static class StatementFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<StatementFragmentBuilder, StatementListFragment> {

        /**
         * Arguments are set before the fragment is returned, so readArguments finds them in
         * onCreate.
         */
        public StatementListFragment build() {
            StatementFragment fragment_ = new StatementFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public StatementFragmentBuilder setType(String type) {
            args.putString("type", type);
            return this;
        }

        public StatementFragmentBuilder setStatements(ArrayList<Statement> statements1) {
            args.putParcelableArrayList("statements", statements1);
            return this;
        }

        public StatementFragmentBuilder setCategory(String category1) {
            args.putString("category", category1);
            return this;
        }
    }
}
