/*
 * Adds setup and click binding on top of TransactionPassFragment. onCreate installs this
 * fragment's notifier while setupPresenter registers the fragment as a listener and assigns
 * storage, then restores the previous notifier. Once the view exists, onViewCreated notifies
 * listeners, and onViewChanged attaches click handlers that call changePassword and showPassTip.
 * The root view kept from onCreateView backs internalFindViewById until onDestroyView drops it.
 */
package mn.slide.khaanbank.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransactionPassScreen extends TransactionPassFragment implements HasViews, OnViewChangedListener {
    private View view;
    private final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

    private void setupPresenter(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        ActivityHelper_ activityHelper;
        activityHelper = ActivityHelper_.getInstance_(getActivity());

        storage = activityHelper;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * build creates a TransactionPassScreen rather than the base fragment, and hands it the
     * arguments collected by the builder.
     */
    public static class Builder extends FragmentBuilder<Builder, TransactionPassFragment> {
        @Override
        public TransactionPassFragment build() {
            TransactionPassScreen fragment = new TransactionPassScreen();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventBus.notifyViewChanged(this);
    }

    /**
     * A button whose id is not found in the layout is skipped and gets no click handler.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        View tranChangePassBtn = finder.internalFindViewById(R.id.tranChangePassBtn);

        if (tranChangePassBtn != null) {
            tranChangePassBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransactionPassScreen.this.changePassword();
                }
            });
        }

        View txnPassTip = finder.internalFindViewById(R.id.txnPassTip);

        if (txnPassTip != null) {
            txnPassTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransactionPassScreen.this.showPassTip();
                }
            });
        }
    }

    /**
     * The notifier swap brackets setupPresenter so that the registration lands in this fragment's
     * eventBus. Restoring the snapshot afterwards puts the previous notifier back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier snapshot = OnViewChangedNotifier.replaceNotifier(eventBus);
        setupPresenter(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(snapshot);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, when no root view is held.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        //noinspection unchecked
        return view == null ? null : (T) view.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.view = null;
    }
}
