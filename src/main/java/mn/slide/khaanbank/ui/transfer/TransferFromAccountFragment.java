package mn.slide.khaanbank.ui.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.transfer.Transfer;
import mn.slide.khaanbank.ui.ActivityHelper;

/**
 * Final subclass built through builder(). Its arguments carry the source account under
 * "accountFrom" and the transfer under "transfer".
 */
public final class TransferFromAccountFragment extends DomesticTransferFragment
  implements org.a.a.b.a_2, org.a.a.b.b_2
{
  private View rootView;
  private final org.a.a.b.c_2 viewHelper = new org.a.a.b.c_2();

  /**
   * readArguments runs before storage is assigned, so argument parsing must not depend on storage.
   */
  private void initialize(Bundle paramBundle)
  {
    org.a.a.b.c_2.a((org.a.a.b.b_2) this);
    readArguments();
    this.storage = ActivityHelper.create(n());
  }

  public static TransferFromAccountBuilder builder()
  {
    return new TransferFromAccountBuilder();
  }

  /**
   * Each field is set only when its key is present. "accountFrom" fills the field named account
   * here, not fromAccount.
   */
  private void readArguments()
  {
    Bundle localBundle = j();
    if (localBundle != null)
    {
      if (localBundle.containsKey("accountFrom"))
        this.account = ((Account)localBundle.getParcelable("accountFrom"));
      if (localBundle.containsKey("transfer"))
        this.transfer = ((Transfer)localBundle.getParcelable("transfer"));
    }
  }

  /**
   * The returned view is kept as the root that e(int) searches, and h() clears it again.
   */
  @Override
  public View a(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.a(paramLayoutInflater, paramViewGroup, paramBundle);
    return this.rootView;
  }

  /**
   * Listener binding waits until super has handled the created view, so the three lookups see the
   * inflated layout.
   */
  @Override
  public void a(View paramView, Bundle paramBundle)
  {
    super.a(paramView, paramBundle);
    this.viewHelper.a((org.a.a.b.a_2) this);
  }

  /**
   * Views not found get no listener. initViews runs after all available buttons are wired, so it
   * can assume their handlers are already attached.
   */
  @Override
  public void a(org.a.a.b.a_2 paramViewFinder)
  {
    View localView1 = paramViewFinder.e(R.id.fromAccountView);
    View localView2 = paramViewFinder.e(R.id.currencyTranView);
    View localView3 = paramViewFinder.e(R.id.transferBtn);
    if (localView1 != null)
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFromAccountFragment.this.openFromAccountPicker();
        }
      });
    if (localView2 != null)
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFromAccountFragment.this.openCurrencyPicker();
        }
      });
    if (localView3 != null)
      localView3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFromAccountFragment.this.submitTransfer();
        }
      });
    initViews();
  }

  @Override
  public void b(Bundle paramBundle)
  {
    // install this instance's helper while initializing, then restore the previous one
    org.a.a.b.c_2 localViewHelper = org.a.a.b.c_2.a(this.viewHelper);
    initialize(paramBundle);
    super.b(paramBundle);
    org.a.a.b.c_2.a(localViewHelper);
  }

  /**
   * Gives null whenever rootView is unset, which covers before creation and after h().
   */
  @Override
  public <T extends View> T e(int paramInt)
  {
    return this.rootView == null ? null : this.rootView.findViewById(paramInt);
  }

  @Override
  public void h()
  {
    super.h();
    this.rootView = null;
  }

  /**
   * The setter keys must match those in readArguments exactly; a mismatch drops the value without
   * any error.
   */
  public static class TransferFromAccountBuilder extends org.a.a.a.b_2<TransferFromAccountBuilder, DomesticTransferFragment>
  {
    public DomesticTransferFragment build()
    {
      DomesticTransferFragment localDomesticTransferFragment = new TransferFromAccountFragment();
      localDomesticTransferFragment.g(this.a);
      return localDomesticTransferFragment;
    }

    public TransferFromAccountBuilder setAccountFrom(Account paramAccount)
    {
      this.a.putParcelable("accountFrom", paramAccount);
      return this;
    }

    public TransferFromAccountBuilder setTransfer(Transfer paramTransfer)
    {
      this.a.putParcelable("transfer", paramTransfer);
      return this;
    }
  }
}
