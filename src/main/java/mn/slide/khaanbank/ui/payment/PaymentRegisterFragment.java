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
 * Binds the accept button to submitPaymentCode on the view built by PaymentCodeFragment2.
 */
public final class PaymentRegisterFragment extends PaymentCodeFragment2
        implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same notifier swap as the other fragments: it is active only while init_ registers this
        // listener and super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage = ActivityHelper_.getInstance_(getActivity());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback inflate here. If the superclass returns null, rootView stays null,
        // lookups return null and no click listener gets attached.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        final View submitPayment = hasViews.internalFindViewById(R.id.acceptBtn);
        // Without the button no listener is set, and nothing else is wired in this method.
        if (submitPayment != null) {
            submitPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitPaymentCode();
                }
            });
        }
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

    public static class Builder extends FragmentBuilder<Builder, PaymentCodeFragment2> {

        @Override
        public PaymentCodeFragment2 build() {
            PaymentRegisterFragment fragment_ = new PaymentRegisterFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
