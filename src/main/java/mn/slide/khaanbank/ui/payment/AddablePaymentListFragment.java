/*
 * Extends the payment list with view wiring. onCreate registers the fragment with its own
 * OnViewChangedNotifier, and onCreateView keeps the root view. onViewCreated then fires the
 * notifier, which calls onViewChanged to hook the add button to openAddPayment and run setupList.
 * View lookups go through fragmentView, so they return null before onCreateView and after
 * onDestroyView.
 */
package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;

@SuppressWarnings("all")
public final class AddablePaymentListFragment extends mn.slide.khaanbank.ui.payment.PaymentListFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private View fragmentView;

  private final org.androidannotations.api.view.OnViewChangedNotifier presenter = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initPresenter(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    // storage is assigned before super.onCreate runs, so the parent's onCreate can already see it.
    storage = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(getActivity());
  }

  public static AddablePaymentListFragmentBuilder builder() {
    return new AddablePaymentListFragmentBuilder();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.notifyViewChanged(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    fragmentView = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to the fragment_payment layout when the parent supplies no view, so onViewChanged
    // has a tree to search.
    if (fragmentView == null) {
      fragmentView = inflater.inflate(R.layout.fragment_payment, container, false);
    }
    return fragmentView;
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
    View addBtn = finder.internalFindViewById(R.id.addBtn);

    if (addBtn != null) {
      addBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AddablePaymentListFragment.this.openAddPayment();
        }

      });
    }

    // Runs after the listener is attached; setupList needs the view tree present because it reads
    // addBtn and the list views from it.
    setupList();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier current so the registration in initPresenter lands on it,
    // then restores the previous one after the parent's onCreate.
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
    fragmentView = null;
  }

  public static class AddablePaymentListFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<AddablePaymentListFragmentBuilder, PaymentListFragment> {
    @Override
    public PaymentListFragment build() {
      AddablePaymentListFragment fragment_ = new AddablePaymentListFragment();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
