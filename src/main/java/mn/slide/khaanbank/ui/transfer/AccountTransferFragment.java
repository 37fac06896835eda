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
 * Final subclass built through builder(). The arguments may hold the source and target accounts,
 * the loan flag and the transfer, each optional.
 */
public final class AccountTransferFragment extends TransferFragment
  implements org.a.a.b.a_2, org.a.a.b.b_2
{
  private View rootView;
  private final org.a.a.b.c_2 viewHelper = new org.a.a.b.c_2();

  /**
   * Arguments are parsed before storage is created, so readArguments must not touch storage.
   */
  private void initialize(Bundle paramBundle)
  {
    org.a.a.b.c_2.a((org.a.a.b.b_2) this);
    readArguments();
    this.storage = ActivityHelper.create(n());
  }

  public static AccountTransferBuilder builder()
  {
    return new AccountTransferBuilder();
  }

  /**
   * Each field changes only when its key is present. isLoan is stored as a Serializable Boolean
   * here, unlike the plain boolean extra in NewTransferActivity_, so setLoan and this read must
   * keep using the same pair of calls.
   */
  private void readArguments()
  {
    Bundle localBundle = j();
    if (localBundle != null)
    {
      if (localBundle.containsKey("accountFrom"))
        this.fromAccount = ((Account)localBundle.getParcelable("accountFrom"));
      if (localBundle.containsKey("accountTo"))
        this.toAccount = ((Account)localBundle.getParcelable("accountTo"));
      if (localBundle.containsKey("isLoan"))
        this.isLoan = ((Boolean)localBundle.getSerializable("isLoan"));
      if (localBundle.containsKey("transfer"))
        this.transfer = ((Transfer)localBundle.getParcelable("transfer"));
    }
  }

  /**
   * The view from super is kept so that e(int) can search it until h() clears it.
   */
  @Override
  public View a(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.a(paramLayoutInflater, paramViewGroup, paramBundle);
    return this.rootView;
  }

  /**
   * Binding happens only after super has processed the created view, so all four lookups run
   * against the inflated layout.
   */
  @Override
  public void a(View paramView, Bundle paramBundle)
  {
    super.a(paramView, paramBundle);
    this.viewHelper.a((org.a.a.b.a_2) this);
  }

  /**
   * Each of the four views is optional; a missing one gets no listener. setupViews runs only after
   * every found view is wired.
   */
  @Override
  public void a(org.a.a.b.a_2 paramViewFinder)
  {
    View localView1 = paramViewFinder.e(R.id.fromAccountView);
    View localView2 = paramViewFinder.e(R.id.toAccountView);
    View localView3 = paramViewFinder.e(R.id.currencyTranView);
    View localView4 = paramViewFinder.e(R.id.transferBtn);
    if (localView1 != null)
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          AccountTransferFragment.this.pickFromAccount();
        }
      });
    if (localView2 != null)
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          AccountTransferFragment.this.pickToAccount();
        }
      });
    if (localView3 != null)
      localView3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          AccountTransferFragment.this.pickCurrency();
        }
      });
    if (localView4 != null)
      localView4.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          AccountTransferFragment.this.submitTransfer();
        }
      });
    setupViews();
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
   * Returns null when rootView is unset, that is before creation or after h(). Callers must treat
   * a null result as "view absent".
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
   * Setter keys must stay identical to the keys readArguments checks. putSerializable for isLoan
   * pairs with the getSerializable read.
   */
  public static class AccountTransferBuilder extends org.a.a.a.b_2<AccountTransferBuilder, TransferFragment>
  {
    public TransferFragment build()
    {
      TransferFragment localTransferFragment = new AccountTransferFragment();
      localTransferFragment.g(this.a);
      return localTransferFragment;
    }

    public AccountTransferBuilder setAccountFrom(Account paramAccount)
    {
      this.a.putParcelable("accountFrom", paramAccount);
      return this;
    }

    public AccountTransferBuilder setAccountTo(Account paramAccount)
    {
      this.a.putParcelable("accountTo", paramAccount);
      return this;
    }

    public AccountTransferBuilder setLoan(Boolean paramBoolean)
    {
      this.a.putSerializable("isLoan", paramBoolean);
      return this;
    }

    public AccountTransferBuilder setTransfer(Transfer paramTransfer)
    {
      this.a.putParcelable("transfer", paramTransfer);
      return this;
    }
  }
}
