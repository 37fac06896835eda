package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper;

public final class PaymentCodeFragment
  extends AddressInputFragment
  implements org.a.a.b.a_2, org.a.a.b.b_2
{
  private final org.a.a.b.c_2 lifecycleBinder = new org.a.a.b.c_2();
  private View rootView;

  private void initPresenter(Bundle savedInstanceState)
  {
    org.a.a.b.c_2.a((org.a.a.b.b_2)this);
    this.storage = ActivityHelper.getInstance(n());
  }

  public static PaymentCodeFragment.PaymentCodeFragmentBuilder newBuilder()
  {
    return new PaymentCodeFragment.PaymentCodeFragmentBuilder();
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Kept so e(int) can look up ids; it is null before this runs and again after h().
    this.rootView = super.a(inflater, container, savedInstanceState);
    return this.rootView;
  }

  @Override
  public void a(View view, Bundle savedInstanceState)
  {
    super.a(view, savedInstanceState);
    this.lifecycleBinder.a((org.a.a.b.a_2)this);
  }

  @Override
  public void a(org.a.a.b.a_2 finder)
  {
    // acceptBtn may be absent from the layout; setupHints still runs either way.
    View acceptButton = finder.e(mn.slide.khaanbank.R.id.acceptBtn);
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
    setupHints();
  }

  @Override
  public void b(Bundle savedInstanceState)
  {
    // lifecycleBinder is installed around initPresenter and super.b, and the value returned here
    // is put back afterwards so the earlier one is restored.
    org.a.a.b.c_2 previousNotifier = org.a.a.b.c_2.a(this.lifecycleBinder);
    initPresenter(savedInstanceState);
    super.b(savedInstanceState);
    org.a.a.b.c_2.a(previousNotifier);
  }

  @Override
  public <T extends View> T e(int id)
  {
    return this.rootView == null ? null : this.rootView.findViewById(id);
  }

  @Override
  public void h()
  {
    super.h();
    this.rootView = ((View)null);
  }

  public static class PaymentCodeFragmentBuilder
    extends org.a.a.a.b_2<PaymentCodeFragment.PaymentCodeFragmentBuilder, AddressInputFragment>
  {
    public AddressInputFragment build()
    {
      // Built as a PaymentCodeFragment but handed to callers typed as AddressInputFragment.
      PaymentCodeFragment fragment = new PaymentCodeFragment();
      fragment.g(a);
      return fragment;
    }
  }
}
