/*
 * Shows TemplateListFragment's list using AndroidAnnotations' view-notification API.
 * PlainRecyclerBuilder takes no options and only attaches an arguments Bundle. During onCreate,
 * this instance's notifier is made current so that init's registration lands on it, and the
 * previous notifier is restored afterwards. onViewCreated fires the notifier, which calls
 * onViewChanged and so setupRecyclerView after the view tree exists.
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

public final class PlainRecyclerFragment extends TemplateListFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    /**
     * Per-instance notifier: registered with in onCreate and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public PlainRecyclerFragment() {
    }

    public static PlainRecyclerFragment.PlainRecyclerBuilder newBuilder() {
        return new PlainRecyclerFragment.PlainRecyclerBuilder();
    }

    /**
     * Must run while onCreate has this instance's notifier installed, or the registration would
     * reach a different notifier.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass's view when it returns one; otherwise the shared recycler layout is
        // inflated, not attached, since the container attaches it.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass finishes, so setupRecyclerView works on the finished view.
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
        // Puts back the notifier that was current before, so the swap stays local to this call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view tree is not retained.
        contentView = null;
    }

    public static class PlainRecyclerBuilder extends FragmentBuilder<PlainRecyclerFragment.PlainRecyclerBuilder, TemplateListFragment> {
        public PlainRecyclerBuilder() {
        }

        /**
         * Typed as the superclass but always a PlainRecyclerFragment, so the lifecycle wiring
         * above still applies.
         */
        public TemplateListFragment build() {
            PlainRecyclerFragment fragment = new PlainRecyclerFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
