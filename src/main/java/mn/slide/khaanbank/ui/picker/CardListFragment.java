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
 * Card picker fragment whose arguments set creditMode and cardTypeFilter before super.b runs.
 */
public final class CardListFragment extends CardSelectFragment implements a_2, b_2 {

    private View rootView;
    private final c_2 injector = new c_2();

    public static CardListFragmentBuilder newBuilder() {
        return new CardListFragmentBuilder();
    }

    private void readArguments() {
        final Bundle args = j();
        // With no bundle or no key, the field keeps its current value.
        if (args != null) {
            if (args.containsKey("isCard")) {
                // Key "isCard" must match setCard in the builder.
                this.creditMode = args.getBoolean("isCard");
            }
            if (args.containsKey("type")) {
                this.cardTypeFilter = args.getString("type");
            }
        }
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Arguments are read first, so both fields are set by the time super.b runs.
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
        // Null before inflation and after h() clears rootView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void h() {
        super.h();
        this.rootView = null;
    }

    public static class CardListFragmentBuilder extends org.a.a.a.b_2<CardListFragmentBuilder, CardSelectFragment> {

        public CardSelectFragment a() {
            final CardListFragment fragment = new CardListFragment();
            // Carries what setType and setCard put, under the keys readArguments expects.
            fragment.g(a);
            return fragment;
        }

        public CardListFragmentBuilder setType(String type) {
            a.putString("type", type);
            return this;
        }

        public CardListFragmentBuilder setCard(boolean isCard) {
            a.putBoolean("isCard", isCard);
            return this;
        }
    }
}
