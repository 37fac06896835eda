package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.Currency;

/**
 * Currency picker that takes its list and MNT flag from the fragment arguments.
 */
public final class CurrencyFragment extends CurrencyPickerFragment implements org.a.a.b.a_2, org.a.a.b.b_2 {
    private View view;
    private final org.a.a.b.c_2 lifecycleHelper = new org.a.a.b.c_2();

    public static CurrencyFragmentBuilder builder() {
        return new CurrencyFragmentBuilder();
    }

    /**
     * A key overwrites a superclass field only when it is present, so missing keys keep the
     * defaults. The key names must match the builder setters.
     */
    private void restoreArguments() {
        Bundle arguments = j();
        if (arguments != null) {
            if (arguments.containsKey("currencies")) {
                // setCurrencies stores an ArrayList here. Any other type under this key throws
                // ClassCastException.
                super.currencies = (ArrayList) arguments.getSerializable("currencies");
            }
            if (arguments.containsKey("isRemoveMNT")) {
                super.excludeMnt = (Boolean) arguments.getSerializable("isRemoveMNT");
            }
        }
    }

    private void initArguments(Bundle savedInstanceState) {
        restoreArguments();
        org.a.a.b.c_2.a((org.a.a.b.b_2) this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used when it is non-null. Otherwise the recycler layout is
        // inflated without attaching it to the container.
        view = super.a(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        lifecycleHelper.a((org.a.a.b.a_2) this);
    }

    @Override
    public void a(org.a.a.b.a_2 views) {
        setupRecyclerView();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        // Swap in this fragment's notifier while arguments are restored and the superclass runs.
        org.a.a.b.c_2 previous = org.a.a.b.c_2.a(lifecycleHelper);
        // Arguments are restored before super.b, so the superclass already sees currencies and
        // excludeMnt.
        initArguments(savedInstanceState);
        super.b(savedInstanceState);
        org.a.a.b.c_2.a(previous);
    }

    @Override
    public <T extends View> T e(int id) {
        // Returns null before the view exists and after h clears it.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void h() {
        super.h();
        view = null;
    }

    public static class CurrencyFragmentBuilder extends org.a.a.a.b_2<CurrencyFragmentBuilder, CurrencyPickerFragment> {
        /**
         * The setters below fill the arguments that restoreArguments reads back.
         */
        public CurrencyPickerFragment a() {
            CurrencyFragment fragment = new CurrencyFragment();
            fragment.g(a);
            return fragment;
        }

        public CurrencyFragmentBuilder setRemoveMNT(Boolean isRemoveMNT) {
            a.putSerializable("isRemoveMNT", isRemoveMNT);
            return this;
        }

        public CurrencyFragmentBuilder setCurrencies(ArrayList<Currency> currencies) {
            a.putSerializable("currencies", currencies);
            return this;
        }
    }
}
