/*
 * Wraps LoanTermFragment in a fragment fed by LoanAmountSelectBuilder, which stores an amount and
 * minimum and maximum month counts in the arguments Bundle. In onCreate the fragment's notifier is
 * swapped in, initialize hands the stored values to the parent's setters and registers this
 * fragment, the parent's onCreate runs, and the previous notifier is restored. When the view is
 * created, the notifier calls onViewChanged, which builds the list through setupRecyclerView.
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

public final class LoanAmountSelectFragment extends LoanTermFragment implements HasViews, OnViewChangedListener
{
    public LoanAmountSelectFragment() { }

    public static LoanAmountSelectBuilder newBuilder() { return new LoanAmountSelectBuilder(); }

    private final OnViewChangedNotifier subscriber = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Keys map as amount to setAmount, maxmonth to setMaxTerm and minmonth to setMinTerm; for
     * example setMinMonth(6) and setMaxMonth(24) on the builder yield setMinTerm(6) and
     * setMaxTerm(24), and a key never set skips its setter.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("amount")) {
                setAmount((java.lang.Double)arguments.getSerializable("amount"));
            }
            if (arguments.containsKey("maxmonth")) {
                setMaxTerm((java.lang.Integer)arguments.getSerializable("maxmonth"));
            }
            if (arguments.containsKey("minmonth")) {
                setMinTerm((java.lang.Integer)arguments.getSerializable("minmonth"));
            }
        }
    }

    private void initialize(final Bundle savedInstanceState)    {
        restoreArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the recycler-view layout only when the parent supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)    {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup is deferred to here so the views it touches already exist.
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
        // The amount and term bounds are in place before the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        // Returning the earlier notifier limits this fragment's notifier to its own registration.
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
     * build hands back the subclass so restoring and view setup happen even though the declared
     * type is LoanTermFragment.
     */
    public static class LoanAmountSelectBuilder extends FragmentBuilder<LoanAmountSelectBuilder, LoanTermFragment> {
        public LoanAmountSelectBuilder() {
            super();
        }

        @Override
        public LoanTermFragment build() {
            final LoanAmountSelectFragment ret = new LoanAmountSelectFragment();
            ret.setArguments(args);
            return ret;
        }

      public LoanAmountSelectBuilder setAmount(final java.lang.Double value) {
            args.putSerializable("amount", value);
            return this;
        }

      /**
       * Written under maxmonth, which restoreArguments passes to setMaxTerm.
       */
      public LoanAmountSelectBuilder setMaxMonth(final java.lang.Integer value) {
            args.putSerializable("maxmonth", value);
            return this;
        }

      /**
       * Written under minmonth, which restoreArguments passes to setMinTerm.
       */
      public LoanAmountSelectBuilder setMinMonth(final java.lang.Integer value) {
            args.putSerializable("minmonth", value);
            return this;
        }

    }
}
