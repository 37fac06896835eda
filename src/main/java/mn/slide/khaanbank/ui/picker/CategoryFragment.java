package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ebilling.Category;

/**
 * Invoice sheet that takes its category from the fragment arguments.
 */
public final class CategoryFragment extends InvoiceSelectSheet implements org.a.a.b.a_2, org.a.a.b.b_2 {
    private View fragmentView;
    private final org.a.a.b.c_2 lifecycleHelper = new org.a.a.b.c_2();

    public static CategoryFragmentBuilder builder() {
        return new CategoryFragmentBuilder();
    }

    private void restoreArguments() {
        // When there are no arguments, or the key is missing, category keeps its current value.
        Bundle arguments = j();
        if (arguments != null && arguments.containsKey("category")) {
            // setCategory stores a Parcelable under this key.
            super.category = (Category) arguments.getParcelable("category");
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
        fragmentView = super.a(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return fragmentView;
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
        // The category is restored before super.b, so the superclass already has it.
        initArguments(savedInstanceState);
        super.b(savedInstanceState);
        org.a.a.b.c_2.a(previous);
    }

    @Override
    public <T extends View> T e(int id) {
        // Returns null before the view exists and after h clears it.
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void h() {
        super.h();
        fragmentView = null;
    }

    public static class CategoryFragmentBuilder extends org.a.a.a.b_2<CategoryFragmentBuilder, InvoiceSelectSheet> {
        public InvoiceSelectSheet a() {
            CategoryFragment fragment = new CategoryFragment();
            fragment.g(a);
            return fragment;
        }

        /**
         * The key must stay "category" to match restoreArguments.
         */
        public CategoryFragmentBuilder setCategory(Category category) {
            a.putParcelable("category", category);
            return this;
        }
    }
}
