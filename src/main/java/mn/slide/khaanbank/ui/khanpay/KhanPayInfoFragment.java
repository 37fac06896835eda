package mn.slide.khaanbank.ui.khanpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.model.khanpay.KhanPay;
import mn.slide.khaanbank.ui.ActivityHelper;

public final class KhanPayInfoFragment extends NearbyListFragment implements org.a.a.b.a_2, org.a.a.b.b_2 {

    private View view;

    private final org.a.a.b.c_2 notifier = new org.a.a.b.c_2();

    private void initState(Bundle savedInstanceState) {
        readArguments();
        storage = ActivityHelper.getStorage(n());
        org.a.a.b.c_2.a((org.a.a.b.b_2) this);
    }

    public static Builder requestSocialLink() {
        return new Builder();
    }

    private void readArguments() {
        Bundle args_ = j();
        if (args_ != null) {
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
        notifier.a((org.a.a.b.a_2) this);
    }

    @Override
    public void a(org.a.a.b.a_2 hasViews) {
        setupViews();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        org.a.a.b.c_2 previousNotifier = org.a.a.b.c_2.a(notifier);
        initState(savedInstanceState);
        super.b(savedInstanceState);
        org.a.a.b.c_2.a(previousNotifier);
    }

    @Override
    public <T extends View> T e(int id) {
        return (T) (view == null ? null : view.findViewById(id));
    }

    @Override
    public void h() {
        super.h();
        view = null;
    }

    public static class Builder extends org.a.a.a.b_2<Builder, NearbyListFragment> {

        public Builder withKhanPay(KhanPay _khanPay) {
            a.putParcelable("khanPay", _khanPay);
            return this;
        }

        public NearbyListFragment a() {
            KhanPayInfoFragment fragment_ = new KhanPayInfoFragment();
            fragment_.g(a);
            return fragment_;
        }
    }

}
