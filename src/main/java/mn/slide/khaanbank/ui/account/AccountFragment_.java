package mn.slide.khaanbank.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper;
import org.a.a.view.a_2;
import org.a.a.view.b_2;
import org.a.a.view.c_2;

/**
 * Account list fragment that falls back to fragment_account and wires createBtn to
 * openCreateAccount.
 */
public final class AccountFragment_ extends AccountListFragment implements a_2, b_2 {

    private View rootView;
    private final c_2 injector = new c_2();

    public static AccountFragmentBuilder newBuilder() {
        return new AccountFragmentBuilder();
    }

    private void initInjections(Bundle savedInstanceState) {
        c_2.a((b_2) this);
        // Assigned after c_2.a(this) but still before super.b, so storage is set when the
        // superclass runs.
        this.storage = ActivityHelper.getInstance(n());
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.a(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Fallback layout, used only when the superclass view is null; attachToRoot is false.
            this.rootView = inflater.inflate(R.layout.fragment_account, container, false);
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
        View createButton = finder.e(R.id.createBtn);
        // A layout without createBtn gets no click listener; initViews still runs.
        if (createButton != null) {
            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountFragment_.this.openCreateAccount();
                }
            });
        }
        initViews();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        // Listeners registered during init attach to this instance's notifier
        c_2 previousInjectionContext = c_2.a(this.injector);
        initInjections(savedInstanceState);
        super.b(savedInstanceState);
        c_2.a(previousInjectionContext);
    }

    @Override
    public <T extends View> T e(int id) {
        // Null before inflation and after h(), so finder lookups then return null.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void h() {
        super.h();
        // Cleared after super.h() so the old view is not kept.
        this.rootView = null;
    }

    public static class AccountFragmentBuilder extends org.a.a.a.b_2<AccountFragmentBuilder, AccountListFragment> {

        public AccountListFragment a() {
            final AccountFragment_ fragment = new AccountFragment_();
            fragment.g(a);
            return fragment;
        }
    }
}
