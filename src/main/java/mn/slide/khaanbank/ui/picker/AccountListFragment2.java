/*
 * Hosts a CardTypeSelectFragment list whose accountNumber comes from the fragment arguments.
 * onCreate reads the arguments and registers the fragment with its own notifier before
 * super.onCreate. onCreateView takes the superclass view or inflates fragment_recyclerview, and
 * onViewCreated notifies, which runs setupRecyclerView. The nested builder stores accountNumber in
 * the bundle that readArguments later reads.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountListFragment2 extends CardTypeSelectFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static AccountListFragmentBuilder newBuilder() {
        return new AccountListFragmentBuilder();
    }

    private void readArguments() {
        // getArguments() is null when no bundle was set; then accountNumber keeps its current
        // value.
        final Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("accountNumber")) {
                this.accountNumber = args.getString("accountNumber");
            }
        }
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate and well before setupRecyclerView, so
        // accountNumber is ready for both.
        readArguments();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Inflated with attachToRoot false; the framework adds the returned view to container.
            this.rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notify only once the view exists, so setupRecyclerView can look up views inside
        // rootView.
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init attach to this instance's notifier
        OnViewChangedNotifier previousInjectionContext = OnViewChangedNotifier.replaceNotifier(this.injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionContext);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created and after onDestroyView, so lookups outside that window
        // find nothing.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
    }

    public static class AccountListFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<AccountListFragmentBuilder, CardTypeSelectFragment> {

        public CardTypeSelectFragment build() {
            final AccountListFragment2 fragment = new AccountListFragment2();
            // args holds whatever the setters put in, such as "accountNumber".
            fragment.setArguments(args);
            return fragment;
        }

        public AccountListFragmentBuilder setAccountNumber(String accountNumber) {
            // The key matches the one readArguments checks; a null number is still stored and read
            // back as null.
            args.putString("accountNumber", accountNumber);
            return this;
        }
    }
}
