package mn.slide.khaanbank.ui.payment;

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

/**
 * Uses the same layout fallback as PaymentFragment and calls initViews once the view exists.
 */
public final class PaymentDetailFragment extends PaymentOtherFragment
        implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Here storage is set before the listener is registered. Both happen before super.onCreate,
     * while this fragment's notifier is active.
     */
    private void init_(Bundle savedInstanceState) {
        storage = ActivityHelper_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // fragment_payment is inflated only when the superclass returns no view.
            rootView = inflater.inflate(R.layout.fragment_payment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every view creation, so initViews is called again after the view is recreated.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    public static class Builder extends FragmentBuilder<Builder, PaymentOtherFragment> {

        @Override
        public PaymentOtherFragment build() {
            PaymentDetailFragment fragment_ = new PaymentDetailFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
