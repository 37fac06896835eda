/*
 * Shows a CardSelectFragment list set up from two arguments: "isCard" goes to setCreditMode and
 * "type" goes to setCardTypeFilter. They are applied in onCreate before super.onCreate while this
 * instance's notifier is current, and the fragment registers as that notifier's listener.
 * onCreateView falls back to fragment_recyclerview, and onViewCreated notifies so
 * setupRecyclerView runs. The nested builder writes the same two keys.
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

public final class CardListFragment extends CardSelectFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static CardListFragmentBuilder newBuilder() {
        return new CardListFragmentBuilder();
    }

    private void readArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            // Each setter is called only when its key was put into the arguments; otherwise it is
            // not called at all.
            if (args.containsKey("isCard")) {
                // containsKey rules out getBoolean's false default, so a missing key never forces
                // credit mode off.
                setCreditMode(args.getBoolean("isCard"));
            }
            if (args.containsKey("type")) {
                setCardTypeFilter(args.getString("type"));
            }
        }
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Runs before super.onCreate, so both setters take effect before superclass setup and
        // setupRecyclerView.
        readArguments();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Used only when the superclass returns no view; inflated without attaching it to
            // container.
            this.rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the view exists lets setupRecyclerView find views under rootView.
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
        // Returns null outside the window between onCreateView and onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the old view is not kept and lookups after destruction return null.
        this.rootView = null;
    }

    public static class CardListFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<CardListFragmentBuilder, CardSelectFragment> {

        public CardSelectFragment build() {
            final CardListFragment fragment = new CardListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public CardListFragmentBuilder setType(String type) {
            // A null type still adds the key, so setCardTypeFilter is then called with null.
            args.putString("type", type);
            return this;
        }

        public CardListFragmentBuilder setCard(boolean isCard) {
            // Stored as a boolean so getBoolean reads it back; if setCard is never called,
            // setCreditMode is never called.
            args.putBoolean("isCard", isCard);
            return this;
        }
    }
}
