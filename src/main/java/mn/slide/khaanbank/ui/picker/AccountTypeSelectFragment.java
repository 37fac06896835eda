/*
 * Presents PaymentTypeSheet as a fragment built through AccountTypeSelectBuilder, with a single
 * optional argument. In onCreate, the fragment's own notifier is swapped in while initialize
 * restores the argument and registers this fragment, then the previous notifier returns.
 * onViewCreated then notifies it, which runs setupRecyclerView through onViewChanged once the
 * views exist.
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

public final class AccountTypeSelectFragment extends PaymentTypeSheet implements HasViews, OnViewChangedListener
{
    public AccountTypeSelectFragment() { }

    public static AccountTypeSelectBuilder newBuilder() { return new AccountTypeSelectBuilder(); }

    private final OnViewChangedNotifier subscriber = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Only accountType is read, and it goes to setTransferType; without the key the setter is not
     * called.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("accountType")) {
                setTransferType((java.lang.Integer)arguments.getSerializable("accountType"));
            }
        }
    }

    private void initialize(final Bundle savedInstanceState)    {
        restoreArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null view from the parent triggers inflating the recycler-view layout instead.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)    {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup waits for this point because the views it needs exist only after onCreateView
        // returns.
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
        // Restoring before super.onCreate lets the parent's onCreate see the transfer type.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier comes back so this fragment's notifier collects only its own
        // registration.
        OnViewChangedNotifier.replaceNotifier(previousSubscriber);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Null outside the window from onCreateView to onDestroyView.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * This builder has no setters, so nothing here writes accountType and setTransferType runs
     * only if that key reaches the Bundle another way.
     */
    public static class AccountTypeSelectBuilder extends FragmentBuilder<AccountTypeSelectBuilder, PaymentTypeSheet> {
        public AccountTypeSelectBuilder() {
            super();
        }

        @Override
        public PaymentTypeSheet build() {
            final AccountTypeSelectFragment ret = new AccountTypeSelectFragment();
            ret.setArguments(args);
            return ret;
        }

    }
}
