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
 * Binds the add and connect buttons for PaymentListFragment2, then sets up the list once the view
 * exists.
 */
public final class PaymentFragment extends PaymentListFragment2
        implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the listener
        // registered in init_ attaches to this fragment's notifier. The previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage = ActivityHelper_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // fragment_payment is inflated only when the superclass returns no view.
            rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so the lookups in onViewChanged can find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        final View openAdd = hasViews.internalFindViewById(R.id.addBtn);
        final View openRegister = hasViews.internalFindViewById(R.id.connectBtn);
        if (openAdd != null) {
            openAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAddPayment();
                }
            });
        }
        if (openRegister != null) {
            openRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRegisterPayment();
                }
            });
        }
        // Runs after the click listeners are set. It starts the first load and runs again each
        // time the view is recreated.
        setupRecyclerView();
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
        // Cleared so internalFindViewById returns null until the next view.
        rootView = null;
    }

    public static class Builder extends FragmentBuilder<Builder, PaymentListFragment2> {

        @Override
        public PaymentListFragment2 build() {
            PaymentFragment fragment_ = new PaymentFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
