/*
 * Extends NearbyListFragment with argument and view wiring. The Builder from requestSocialLink
 * puts a KhanPay under the khanPay key. In onCreate, with this fragment's notifier made current,
 * initState copies that value into khanPay, assigns storage and registers the fragment for view
 * changes. After onViewCreated, onViewChanged calls setupViews; this class binds no click
 * handlers.
 */
package mn.slide.khaanbank.ui.khanpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.model.khanpay.KhanPay;
import mn.slide.khaanbank.ui.ActivityHelper_;

public final class KhanPayInfoFragment extends NearbyListFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private View view;

    private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        readArguments();
        storage = ActivityHelper_.getInstance_(getActivity());
        // Registration lands on this fragment's notifier only because onCreate swapped it in
        // before calling initState.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    public static Builder requestSocialLink() {
        return new Builder();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The field changes only when the key exists. Missing arguments leave khanPay as it
            // was.
            if (args_.containsKey("khanPay")) {
                khanPay = (KhanPay) args_.getParcelable("khanPay");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, and thus setupViews, once the superclass has finished its
        // onViewCreated work.
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only under the saved root view, so it returns null before onCreateView and
        // after onDestroyView.
        return (T) (view == null ? null : view.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    /**
     * Declared to build a NearbyListFragment, but build always returns a KhanPayInfoFragment with
     * the khanPay argument bundle attached.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, NearbyListFragment> {

        public Builder withKhanPay(KhanPay _khanPay) {
            args.putParcelable("khanPay", _khanPay);
            return this;
        }

        public NearbyListFragment build() {
            KhanPayInfoFragment fragment_ = new KhanPayInfoFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
