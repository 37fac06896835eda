/*
 * Subclass of KhanPayContactsFragment that receives a KhanPay through its arguments and binds its
 * buttons. checkKhanPayStatus returns a Builder that stores the KhanPay under khanPay. In
 * onCreate, with this fragment's notifier current, initState registers the fragment, copies that
 * argument into khanPay via ensureContactsPermission and assigns storage. After onViewCreated,
 * onViewChanged binds sendBtn to postSearchContact and connectBtn to openPhoneNumberActivity, then
 * calls initViews.
 */
package mn.slide.khaanbank.ui.khanpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.khanpay.KhanPay;
import mn.slide.khaanbank.ui.ActivityHelper_;

public final class KhanPaySendFragment extends KhanPayContactsFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private View view;

    private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // Runs before super.onCreate, so khanPay is filled before the superclass's onCreate.
        ensureContactsPermission();
        storage = ActivityHelper_.getInstance_(getActivity());
    }

    public static Builder checkKhanPayStatus() {
        return new Builder();
    }

    /**
     * Only copies the khanPay argument into the field. With no arguments or no khanPay key,
     * khanPay is left unchanged.
     */
    private void ensureContactsPermission() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("khanPay")) {
                khanPay = (KhanPay) args_.getParcelable("khanPay");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the root so internalFindViewById can search it. If the superclass returns null,
        // every lookup returns null.
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        View view_sendBtn = hasViews.internalFindViewById(R.id.sendBtn);
        // Both buttons are looked up first and each is bound only if present. initViews runs
        // regardless.
        View view_connectBtn = hasViews.internalFindViewById(R.id.connectBtn);
        if (view_sendBtn != null) {
            view_sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postSearchContact();
                }
            });
        }
        if (view_connectBtn != null) {
            view_connectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPhoneNumberActivity();
                }
            });
        }
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back once super.onCreate returns.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) (view == null ? null : view.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root makes lookups return null until the next onCreateView.
        view = null;
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, KhanPayContactsFragment> {

        public Builder withKhanPay(KhanPay _khanPay) {
            args.putParcelable("khanPay", _khanPay);
            return this;
        }

        /**
         * args is attached before the fragment is returned, so ensureContactsPermission finds the
         * khanPay key when onCreate runs.
         */
        public KhanPayContactsFragment build() {
            KhanPaySendFragment fragment_ = new KhanPaySendFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
