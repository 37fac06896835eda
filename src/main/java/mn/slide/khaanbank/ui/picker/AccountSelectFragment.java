/*
 * Wraps the account-product picker in a fragment whose settings travel in its arguments Bundle:
 * AccountSelectBuilder writes the keys, and onCreate reads them back through restoreArguments
 * before the parent's onCreate runs. During onCreate the fragment's own OnViewChangedNotifier is
 * made the current one, so initialize registers this fragment on it, and the earlier notifier is
 * put back afterwards. Once the view exists, onViewCreated fires that notifier, which calls
 * onViewChanged and so setupRecyclerView. rootView is held from onCreateView until onDestroyView
 * and backs internalFindViewById.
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

public final class AccountSelectFragment extends AccountProductPickerFragment implements HasViews, OnViewChangedListener
{
    public AccountSelectFragment() { }

    public static AccountSelectBuilder newBuilder() { return new AccountSelectBuilder(); }

    private final OnViewChangedNotifier subscriber = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Each key is applied only when present, so a builder setter left uncalled means the matching
     * parent setter is never called; keys map as accountType to setProductTypeId, isSub to
     * setSameCurrencyOnly and accountProduct to setSelectedProduct.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("accountType")) {
                setProductTypeId((java.lang.Integer)arguments.getSerializable("accountType"));
            }
            if (arguments.containsKey("isSub")) {
                setSameCurrencyOnly((java.lang.Boolean)arguments.getSerializable("isSub"));
            }
            if (arguments.containsKey("accountProduct")) {
                setSelectedProduct((mn.slide.khaanbank.model.account.AccountProduct)arguments.getParcelable("accountProduct"));
            }
        }
    }

    private void initialize(final Bundle savedInstanceState)    {
        restoreArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept when it supplies one; only a null result falls back to
        // inflating the recycler-view layout, unattached because the caller adds it to the
        // container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)    {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the hierarchy exists so setupRecyclerView, reached through
        // onViewChanged, can find its views; it fires again each time the view is recreated.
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
        // Arguments are restored before super.onCreate so the parent already has them when its own
        // onCreate runs.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps registrations made later by other components off
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousSubscriber);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Yields null before onCreateView and after onDestroyView.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups never reach a destroyed hierarchy.
        rootView = null;
    }

    /**
     * build is typed to the parent class but returns this subclass, so argument restoring and the
     * view-change hookup still apply.
     */
    public static class AccountSelectBuilder extends FragmentBuilder<AccountSelectBuilder, AccountProductPickerFragment> {
        public AccountSelectBuilder() {
            super();
        }

        @Override
        public AccountProductPickerFragment build() {
            final AccountSelectFragment ret = new AccountSelectFragment();
            ret.setArguments(args);
            return ret;
        }

      public AccountSelectBuilder setAccountProduct(final mn.slide.khaanbank.model.account.AccountProduct value) {
            args.putParcelable("accountProduct", value);
            return this;
        }

      /**
       * Stored under isSub, which restoreArguments passes to setSameCurrencyOnly.
       */
      public AccountSelectBuilder setSubAccount(final java.lang.Boolean value) {
            args.putSerializable("isSub", value);
            return this;
        }

      public AccountSelectBuilder setAccountType(final java.lang.Integer value) {
            args.putSerializable("accountType", value);
            return this;
        }

    }
}
