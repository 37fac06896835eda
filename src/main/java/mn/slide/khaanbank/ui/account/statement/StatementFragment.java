package mn.slide.khaanbank.ui.account.statement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.statement.Statement;
import mn.slide.khaanbank.ui.ActivityHelper;

/**
 * Reads statements, type and category from its arguments, then wires the sort button and builds
 * the list.
 */
public final class StatementFragment extends StatementListFragment implements org.a.a.b.a_2, org.a.a.b.b_2 {

    private View rootView;

    private final org.a.a.b.c_2 eventHelper = new org.a.a.b.c_2();

    private void initialize(Bundle bundle) {
        org.a.a.b.c_2.a((org.a.a.b.b_2) this);

        readArguments();

        storage = ActivityHelper.getInstance(n());
    }

    public static StatementFragmentBuilder builder() {
        return new StatementFragmentBuilder();
    }

    /**
     * A missing key leaves that field unchanged, which is null for a fresh fragment.
     */
    private void readArguments() {
        Bundle arguments = j();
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
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_statement only when the superclass returned no view.
        rootView = super.a(inflater, container, savedInstanceState);
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_statement, container, false);

        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        eventHelper.a((org.a.a.b.a_2) this);
    }

    /**
     * setupRecycler runs even when no sort button is found.
     */
    @Override
    public void a(final org.a.a.b.a_2 finder) {
        View sortButton = finder.e(R.id.sortBtn);
        if (sortButton != null) {
            sortButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reverseStatements();
                }
            });
        }

        setupRecycler();
    }

    @Override
    public void b(Bundle bundle) {
        // initialize runs before super.b(bundle), and savedHelper is handed back once both are
        // done.
        org.a.a.b.c_2 savedHelper = org.a.a.b.c_2.a(eventHelper);
        initialize(bundle);
        super.b(bundle);
        org.a.a.b.c_2.a(savedHelper);
    }

    @Override
    public <T extends View> T e(int id) {
        // Null before a view is created and after h() clears rootView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void h() {
        super.h();
        rootView = null;
    }

    public static class StatementFragmentBuilder extends org.a.a.a.b_2<StatementFragmentBuilder, StatementListFragment> {

        /**
         * Returns the fragment typed as the base class. The keys written by the setters must match
         * those in readArguments.
         */
        public StatementListFragment a() {
            StatementFragment fragment_ = new StatementFragment();
            fragment_.g(a);
            return fragment_;
        }

        public StatementFragmentBuilder setType(String type) {
            a.putString("type", type);
            return this;
        }

        public StatementFragmentBuilder setStatements(ArrayList<Statement> statements1) {
            a.putParcelableArrayList("statements", statements1);
            return this;
        }

        public StatementFragmentBuilder setCategory(String category1) {
            a.putString("category", category1);
            return this;
        }
    }
}
