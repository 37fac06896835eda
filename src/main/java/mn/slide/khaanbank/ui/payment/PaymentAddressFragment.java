/*
 * Adds view wiring to the address form. onCreate registers the fragment with its own
 * OnViewChangedNotifier, onCreateView records the parent's root view, and onViewCreated fires the
 * notifier so onViewChanged attaches click handlers. Five field views call loadProvinces,
 * loadDistricts, loadKhoroos, loadApartments and loadDoors, acceptBtn calls confirmAddress, and
 * setFieldTitles runs last. Lookups search fragmentView, which is null before onCreateView and
 * after onDestroyView.
 */
package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;

@SuppressWarnings("all")
public final class PaymentAddressFragment extends mn.slide.khaanbank.ui.payment.AddressFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private View fragmentView;

  private final org.androidannotations.api.view.OnViewChangedNotifier presenter = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initPresenter(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Assigned before super.onCreate so the parent's onCreate can already see it.
    storage = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(getActivity());
  }

  public static PaymentAddressFragmentBuilder builder() {
    return new PaymentAddressFragmentBuilder();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // No layout is inflated here; if the parent returns null, every lookup in onViewChanged yields
    // null and no handler is attached.
    fragmentView = super.onCreateView(inflater, container, savedInstanceState);
    return fragmentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
    View provinceView = finder.internalFindViewById(R.id.provinceView);
    View distictView = finder.internalFindViewById(R.id.distictView);
    View khorooView = finder.internalFindViewById(R.id.khorooView);
    View apartmentView = finder.internalFindViewById(R.id.apartmentView);
    View doorNumberView = finder.internalFindViewById(R.id.doorNumberView);
    View acceptBtn = finder.internalFindViewById(R.id.acceptBtn);

    // Each view is wired only if present in the layout, so a layout lacking one of these ids
    // leaves that action unreachable instead of failing.
    if (provinceView != null) {
      provinceView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PaymentAddressFragment.this.loadProvinces();
        }

      });
    }

    if (distictView != null) {
      distictView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PaymentAddressFragment.this.loadDistricts();
        }

      });
    }

    if (khorooView != null) {
      khorooView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PaymentAddressFragment.this.loadKhoroos();
        }

      });
    }

    if (apartmentView != null) {
      apartmentView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PaymentAddressFragment.this.loadApartments();
        }

      });
    }

    if (doorNumberView != null) {
      doorNumberView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PaymentAddressFragment.this.loadDoors();
        }

      });
    }

    if (acceptBtn != null) {
      acceptBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PaymentAddressFragment.this.confirmAddress();
        }

      });
    }

    // Called after the listeners, while the view tree is available for lookups.
    setFieldTitles();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier current so initPresenter's registration targets it, then
    // restores the prior notifier once the parent's onCreate returns.
    org.androidannotations.api.view.OnViewChangedNotifier previousPresenter = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(presenter);
    initPresenter(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousPresenter);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return fragmentView == null ? null : (T) fragmentView.findViewById(id);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the reference makes internalFindViewById return null once the view is gone.
    fragmentView = null;
  }

  public static class PaymentAddressFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<PaymentAddressFragmentBuilder, AddressFragment> {
    @Override
    public AddressFragment build() {
      // Returns the subclass typed as AddressFragment, carrying whatever arguments were set on the
      // builder.
      PaymentAddressFragment fragment_ = new PaymentAddressFragment();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
