/*
 * Subclass of AddressInputFragment that hooks it into the AndroidAnnotations view-binding
 * lifecycle. During onCreate, this fragment's own notifier is made current, so registering itself
 * as a listener lands on it. Once the view exists, onViewCreated fires that notifier, and
 * onViewChanged ties the accept button to submitPayment and applies the input hints.
 * internalFindViewById searches rootView, which is kept from inflation until onDestroyView.
 * Instances come from newBuilder().build(), which attaches the builder's arguments.
 */
package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper_;

public final class PaymentCodeFragment
  extends AddressInputFragment
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * Collects the listeners registered while it is the current notifier and fires them each time a
   * view is created.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleBinder = new org.androidannotations.api.view.OnViewChangedNotifier();
  private View rootView;

  private void initPresenter(Bundle savedInstanceState)
  {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener)this);
    this.storage = ActivityHelper_.getInstance_(getActivity());
  }

  public static PaymentCodeFragment.PaymentCodeFragmentBuilder newBuilder()
  {
    return new PaymentCodeFragment.PaymentCodeFragmentBuilder();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    return this.rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.lifecycleBinder.notifyViewChanged((org.androidannotations.api.view.HasViews)this);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder)
  {
    // Null when the layout has no acceptBtn. In that case no click handler is set, but the hints
    // are still applied.
    View acceptButton = finder.internalFindViewById(mn.slide.khaanbank.R.id.acceptBtn);
    if (acceptButton != null) {
      acceptButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          PaymentCodeFragment.this.submitPayment();
        }
      });
    }
    // By onViewCreated, getView() returns the new root, and the cached lookups in setupHints
    // depend on it.
    setupHints();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping in lifecycleBinder before initPresenter and restoring the previous notifier
    // afterwards confines the static registration to this fragment's notifier.
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.lifecycleBinder);
    initPresenter(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return this.rootView == null ? null : this.rootView.findViewById(id);
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Cleared so that internalFindViewById returns null rather than views from the destroyed tree.
    this.rootView = ((View)null);
  }

  public static class PaymentCodeFragmentBuilder
    extends org.androidannotations.api.builder.FragmentBuilder<PaymentCodeFragment.PaymentCodeFragmentBuilder, AddressInputFragment>
  {
    public AddressInputFragment build()
    {
      PaymentCodeFragment fragment = new PaymentCodeFragment();
      // args is the Bundle built up by the FragmentBuilder base class.
      fragment.setArguments(args);
      return fragment;
    }
  }
}
