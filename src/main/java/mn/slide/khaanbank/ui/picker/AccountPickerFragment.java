/*
 * Shows the account list of AccountListFragment, configured through its arguments Bundle and wired
 * with AndroidAnnotations' view-notification API. AccountPickerBuilder stores each option under a
 * string key. onCreate reads the options back through the same keys into the superclass's setters,
 * before the superclass's own onCreate runs. While onCreate runs, this instance's notifier is
 * installed as the current one, so the listener registered in init lands on it. onViewCreated then
 * fires that notifier, which calls onViewChanged and so setupRecyclerView once the view tree
 * exists.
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

public final class AccountPickerFragment extends AccountListFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    /**
     * Belongs to this instance: it receives the registration made in init during onCreate and is
     * fired in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public AccountPickerFragment() {
    }

    public static AccountPickerFragment.AccountPickerBuilder newBuilder() {
        return new AccountPickerFragment.AccountPickerBuilder();
    }

    /**
     * Copies each option found in the arguments into the superclass. A key absent from the Bundle
     * leaves that setting untouched, and a null Bundle, as when the fragment is created without
     * the builder, skips every setter.
     */
    private void injectFragmentArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("type")) {
                setAccountType(args.getString("type"));
            }
            if (args.containsKey("blockAccount")) {
                setAccountNumber(args.getString("blockAccount"));
            }
            if (args.containsKey("isTran")) {
                // The builder stores Boolean options with putSerializable, so they are read back
                // with getSerializable and cast; key names must match the builder's exactly or the
                // value never arrives.
                setTransferableOnly((Boolean) args.getSerializable("isTran"));
            }
            if (args.containsKey("isShow")) {
                setShowOnly((Boolean) args.getSerializable("isShow"));
            }
            if (args.containsKey("isEnquiry")) {
                setEnquiryMode((Boolean) args.getSerializable("isEnquiry"));
            }
            if (args.containsKey("currency")) {
                setCurrency(args.getString("currency"));
            }
        }
    }

    /**
     * Arguments are applied before registering, and both steps must run inside onCreate's notifier
     * swap so the registration reaches this instance's notifier.
     */
    private void init(Bundle savedInstanceState) {
        injectFragmentArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view the superclass returns when there is one; only on null is the shared
        // recycler layout inflated, unattached, because the container attaches the returned view
        // itself.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so the view tree is in place when onViewChanged calls
        // setupRecyclerView.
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
        // Puts the previous notifier back so that later registrations by other components are not
        // diverted to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, when contentView is unset.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view tree is not held and later lookups return
        // null.
        contentView = null;
    }

    public static class AccountPickerBuilder extends FragmentBuilder<AccountPickerFragment.AccountPickerBuilder, AccountListFragment> {
        public AccountPickerBuilder() {
        }

        /**
         * The declared return type is the superclass, but the instance is this subclass, so
         * argument injection and notifier wiring still run.
         */
        public AccountListFragment build() {
            AccountPickerFragment fragment = new AccountPickerFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        /**
         * Each with-method stores one option under the key injectFragmentArguments reads. For
         * example, withIsTran(true) followed by build() leads to setTransferableOnly(true) during
         * onCreate.
         */
        public AccountPickerFragment.AccountPickerBuilder withIsTran(Boolean isTran) {
            this.args.putSerializable("isTran", isTran);
            return this;
        }

        public AccountPickerFragment.AccountPickerBuilder withType(String type) {
            this.args.putString("type", type);
            return this;
        }

        public AccountPickerFragment.AccountPickerBuilder withIsShow(Boolean isShow) {
            this.args.putSerializable("isShow", isShow);
            return this;
        }

        public AccountPickerFragment.AccountPickerBuilder withBlockAccount(String blockAccount) {
            this.args.putString("blockAccount", blockAccount);
            return this;
        }

        public AccountPickerFragment.AccountPickerBuilder withIsEnquiry(Boolean isEnquiry) {
            this.args.putSerializable("isEnquiry", isEnquiry);
            return this;
        }

        public AccountPickerFragment.AccountPickerBuilder withCurrency(String currency) {
            this.args.putString("currency", currency);
            return this;
        }
    }
}
