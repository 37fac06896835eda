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
 * Picker fragment that shows fragment_recyclerview unless the superclass supplies a view, then
 * runs setupList from its a(a_2) override.
 */
public final class SimpleListFragment2 extends BaseFragment implements a_2, b_2 {

    private View rootView;
    private final c_2 injector = new c_2();

    public static SimpleListFragmentBuilder newBuilder() {
        return new SimpleListFragmentBuilder();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        c_2.a((b_2) this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.a(inflater, container, savedInstanceState);
        // Inflate only when the superclass returned no view; attachToRoot is false, so the
        // container is left unchanged here.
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
        // Hand back the value c_2.a returned, so the swap lasts only for this instance's setup.
        c_2.a(previousInjectionContext);
    }

    @Override
    public <T extends View> T e(int id) {
        // Null before the view exists and after h(), so lookups return null rather than throwing.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void h() {
        super.h();
        // Cleared after super.h() so the old view is not kept.
        this.rootView = null;
    }

    public static class SimpleListFragmentBuilder extends org.a.a.a.b_2<SimpleListFragmentBuilder, BaseFragment> {

        public BaseFragment a() {
            final SimpleListFragment2 fragment = new SimpleListFragment2();
            fragment.g(a);
            return fragment;
        }
    }
}
