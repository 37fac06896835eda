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
 * Picker fragment that reads up to four ids from its arguments before super.b runs.
 */
public final class LocationListFragment extends CitySelectFragment implements a_2, b_2 {

    private View rootView;
    private final c_2 injector = new c_2();

    public static LocationListFragmentBuilder newBuilder() {
        return new LocationListFragmentBuilder();
    }

    private void readArguments() {
        final Bundle args = j();
        // Each id is read only if its key is present; absent keys leave the field unchanged.
        if (args != null) {
            if (args.containsKey("cityId")) {
                // The stored value must be an Integer; any other Serializable makes this cast
                // throw ClassCastException.
                this.primaryId = (Integer) args.getSerializable("cityId");
            }
            // The key is spelled "ditrcitId"; a writer using any other spelling leaves secondaryId
            // unread.
            if (args.containsKey("ditrcitId")) {
                this.secondaryId = (Integer) args.getSerializable("ditrcitId");
            }
            if (args.containsKey("khorooId")) {
                this.tertiaryId = (Integer) args.getSerializable("khorooId");
            }
            if (args.containsKey("bariId")) {
                this.quaternaryId = (Integer) args.getSerializable("bariId");
            }
        }
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Runs before super.b, so all four ids are set when it runs.
        readArguments();
        c_2.a((b_2) this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.a(inflater, container, savedInstanceState);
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

    public static class LocationListFragmentBuilder extends org.a.a.a.b_2<LocationListFragmentBuilder, CitySelectFragment> {

        public CitySelectFragment a() {
            final LocationListFragment fragment = new LocationListFragment();
            fragment.g(a);
            return fragment;
        }
    }
}
