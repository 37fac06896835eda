/*
 * Makes LoanProductBaseFragment buildable from arguments: LoanProductSelectBuilder stores a
 * product list under data, and onCreate copies it into the products field before the parent's
 * onCreate runs. During onCreate this fragment's own notifier is the current one, so initialize
 * registers the fragment on it; the previous notifier is put back afterwards. onViewCreated
 * notifies it, which calls setupRecyclerView through onViewChanged.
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

public final class LoanProductSelectFragment extends LoanProductBaseFragment implements HasViews, OnViewChangedListener
{
    public LoanProductSelectFragment() { }

    public static LoanProductSelectBuilder newBuilder() { return new LoanProductSelectBuilder(); }

    private final OnViewChangedNotifier subscriber = new OnViewChangedNotifier();
    private View rootView;

    /**
     * The list is assigned straight to the products field instead of through a setter; without the
     * data key, products stays as it was.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("data")) {
                this.products = arguments.getParcelableArrayList("data");
            }
        }
    }

    private void initialize(final Bundle savedInstanceState)    {
        restoreArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the recycler-view layout only when the parent returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)    {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views exist by now, so setupRecyclerView can use them; it runs again on each view
        // recreation.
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
        // products is filled before super.onCreate, so the parent's lifecycle sees the list.
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before this call.
        OnViewChangedNotifier.replaceNotifier(previousSubscriber);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Null outside the span from onCreateView to onDestroyView.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * build returns this subclass typed as LoanProductBaseFragment; setListener still has to be
     * called on it before an item is picked.
     */
    public static class LoanProductSelectBuilder extends FragmentBuilder<LoanProductSelectBuilder, LoanProductBaseFragment> {
        public LoanProductSelectBuilder() {
            super();
        }

        @Override
        public LoanProductBaseFragment build() {
            final LoanProductSelectFragment ret = new LoanProductSelectFragment();
            ret.setArguments(args);
            return ret;
        }

      /**
       * Stored under data, the key restoreArguments reads into products.
       */
      public LoanProductSelectBuilder setProducts(final java.util.ArrayList<mn.slide.khaanbank.model.loan.LoanProduct> value) {
            args.putParcelableArrayList("data", value);
            return this;
        }

    }
}
