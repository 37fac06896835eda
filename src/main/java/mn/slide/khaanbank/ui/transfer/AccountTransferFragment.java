/*
 * Hosts a transfer form whose source account, target account, loan flag and prefilled transfer
 * come from fragment arguments, and wires four click targets to the inherited picker and submit
 * methods. The nested builder writes those values into a Bundle under the same keys that
 * readArguments reads back. The calls run in a fixed order: onCreate installs this fragment's
 * notifier and reads the arguments, onCreateView keeps the root, and onViewCreated fires
 * onViewChanged to bind the listeners through that root.
 */
package mn.slide.khaanbank.ui.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.transfer.Transfer;
import mn.slide.khaanbank.ui.ActivityHelper_;

public final class AccountTransferFragment extends TransferFragment
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * Root returned by the superclass; internalFindViewById searches only this view, which is null
   * before onCreateView and after onDestroyView.
   */
  private View rootView;
  private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle paramBundle)
  {
    // Registers with whichever notifier is current, so this must run while onCreate has
    // this.viewHelper installed; otherwise onViewChanged would never fire for this fragment.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    readArguments();
    this.storage = ActivityHelper_.getInstance_(getActivity());
  }

  public static AccountTransferBuilder builder()
  {
    return new AccountTransferBuilder();
  }

  private void readArguments()
  {
    Bundle localBundle = getArguments();
    // Each key is checked on its own, so an absent key keeps the field's current value rather than
    // setting it to null.
    if (localBundle != null)
    {
      if (localBundle.containsKey("accountFrom"))
        this.fromAccount = ((Account)localBundle.getParcelable("accountFrom"));
      if (localBundle.containsKey("accountTo"))
        this.toAccount = ((Account)localBundle.getParcelable("accountTo"));
      // setLoan stores this flag with putSerializable, so it is read back with getSerializable and
      // a Boolean cast.
      if (localBundle.containsKey("isLoan"))
        this.isLoan = ((Boolean)localBundle.getSerializable("isLoan"));
      if (localBundle.containsKey("transfer"))
        this.transfer = ((Transfer)localBundle.getParcelable("transfer"));
    }
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    return this.rootView;
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews paramViewFinder)
  {
    // A lookup returns null when the id is missing from the layout, and that view then gets no
    // listener.
    View localView1 = paramViewFinder.internalFindViewById(R.id.fromAccountView);
    View localView2 = paramViewFinder.internalFindViewById(R.id.toAccountView);
    View localView3 = paramViewFinder.internalFindViewById(R.id.currencyTranView);
    View localView4 = paramViewFinder.internalFindViewById(R.id.transferBtn);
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
  public void onCreate(Bundle paramBundle)
  {
    // install this instance's helper while initializing, then restore the previous one
    org.androidannotations.api.view.OnViewChangedNotifier localViewHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    // Runs before super.onCreate, so the listener registration and the argument fields are in
    // place when the superclass's onCreate runs.
    initialize(paramBundle);
    super.onCreate(paramBundle);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(localViewHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return this.rootView == null ? null : this.rootView.findViewById(paramInt);
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Clearing the root after teardown makes later lookups return null instead of reaching views
    // that no longer exist.
    this.rootView = null;
  }

  /**
   * For example, builder().setAccountFrom(a).setTransfer(t).build() gives a fragment whose
   * readArguments sets fromAccount to a and transfer to t, and leaves toAccount and isLoan
   * untouched.
   */
  public static class AccountTransferBuilder extends org.androidannotations.api.builder.FragmentBuilder<AccountTransferBuilder, TransferFragment>
  {
    public TransferFragment build()
    {
      TransferFragment localTransferFragment = new AccountTransferFragment();
      localTransferFragment.setArguments(this.args);
      return localTransferFragment;
    }

    public AccountTransferBuilder setAccountFrom(Account paramAccount)
    {
      this.args.putParcelable("accountFrom", paramAccount);
      return this;
    }

    public AccountTransferBuilder setAccountTo(Account paramAccount)
    {
      this.args.putParcelable("accountTo", paramAccount);
      return this;
    }

    public AccountTransferBuilder setLoan(Boolean paramBoolean)
    {
      this.args.putSerializable("isLoan", paramBoolean);
      return this;
    }

    public AccountTransferBuilder setTransfer(Transfer paramTransfer)
    {
      this.args.putParcelable("transfer", paramTransfer);
      return this;
    }
  }
}
