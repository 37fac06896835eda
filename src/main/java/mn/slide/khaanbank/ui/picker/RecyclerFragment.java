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
 * Picker fragment without arguments; it uses fragment_recyclerview unless the superclass supplies
 * a view.
 */
public final class RecyclerFragment extends CategorySelectFragment implements a_2, b_2 {

    private View rootView;
    private final c_2 injector = new c_2();

    public static RecyclerFragmentBuilder newBuilder() {
        return new RecyclerFragmentBuilder();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        c_2.a((b_2) this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.a(inflater, container, savedInstanceState);
        // Inflate only when the superclass gave no view; attachToRoot is false.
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
        // Restores the value returned by c_2.a once this instance's setup has finished.
        c_2.a(previousInjectionContext);
    }

    @Override
    public <T extends View> T e(int id) {
        // Null before inflation and after h(), so lookups then return null.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void h() {
        super.h();
        // Cleared after super.h() so the view is not held past that point.
        this.rootView = null;
    }

    public static class RecyclerFragmentBuilder extends org.a.a.a.b_2<RecyclerFragmentBuilder, CategorySelectFragment> {

        public CategorySelectFragment a() {
            final RecyclerFragment fragment = new RecyclerFragment();
            fragment.g(a);
            return fragment;
        }
    }
}
