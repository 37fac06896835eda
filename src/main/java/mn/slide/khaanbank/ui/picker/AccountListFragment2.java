package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import org.a.a.view.a_2;
import org.a.a.view.b_2;
import org.a.a.view.c_2;

/**
 * Picker fragment that takes accountNumber from its arguments before super.b runs.
 */
public final class AccountListFragment2 extends CardTypeSelectFragment implements a_2, b_2 {

    private View rootView;
    private final c_2 injector = new c_2();

    public static AccountListFragmentBuilder newBuilder() {
        return new AccountListFragmentBuilder();
    }

    private void readArguments() {
        final Bundle args = j();
        // A missing bundle or key leaves accountNumber at its current value; a stored null is
        // copied as null.
        if (args != null) {
            if (args.containsKey("accountNumber")) {
                this.accountNumber = args.getString("accountNumber");
            }
        }
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Runs before super.b, so accountNumber is already set there.
        readArguments();
        c_2.a((b_2) this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.a(inflater, container, savedInstanceState);
        // Fallback layout, used only when the superclass view is null.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return this.rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        this.injector.a((a_2) this);
    }

    @Override
    public void a(a_2 finder) {
        setupList();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        // Listeners registered during init attach to this instance's notifier
        c_2 previousInjectionContext = c_2.a(this.injector);
        injectDependencies(savedInstanceState);
        super.b(savedInstanceState);
        c_2.a(previousInjectionContext);
    }

    @Override
    public <T extends View> T e(int id) {
        // Null before inflation and after h(), so early or late lookups get null.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void h() {
        super.h();
        this.rootView = null;
    }

    public static class AccountListFragmentBuilder extends org.a.a.a.b_2<AccountListFragmentBuilder, CardTypeSelectFragment> {

        public CardTypeSelectFragment a() {
            final AccountListFragment2 fragment = new AccountListFragment2();
            // Carries the value from setAccountNumber under the same key readArguments reads.
            fragment.g(a);
            return fragment;
        }

        public AccountListFragmentBuilder setAccountNumber(String accountNumber) {
            a.putString("accountNumber", accountNumber);
            return this;
        }
    }
}
