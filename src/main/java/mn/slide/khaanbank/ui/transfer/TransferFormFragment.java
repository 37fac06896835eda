/*
 * Hosts an inter-bank transfer form that takes a source account and a prefilled transfer from
 * fragment arguments, and wires eight views. Three tip views, the bank and account pickers, two
 * currency views and the submit button each call one inherited method. The builder packs those
 * arguments under the keys that readArguments expects. onCreate registers this fragment with its
 * own notifier and reads the arguments, onCreateView keeps the root, and onViewCreated fires
 * onViewChanged, which binds the listeners and then calls setupViews.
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

public final class TransferFormFragment extends InterBankTransferFragment
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * Root that internalFindViewById searches; it is set in onCreateView and cleared in
   * onDestroyView.
   */
  private View rootView;
  /**
   * Notifier owned by this fragment; onViewCreated fires it, which runs onViewChanged.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle paramBundle)
  {
    // This listener is added to the notifier that is current at the time, so the call depends on
    // onCreate having installed this.viewHelper first.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    readArguments();
    // getActivity() is valid here because onCreate follows the fragment's attachment to its
    // activity.
    this.storage = ActivityHelper_.getInstance_(getActivity());
  }

  public static TransferFormBuilder builder()
  {
    return new TransferFormBuilder();
  }

  private void readArguments()
  {
    Bundle localBundle = getArguments();
    // Keys are checked one by one; a missing Bundle or a missing key leaves the corresponding
    // field as it was.
    if (localBundle != null)
    {
      // The "accountFrom" key fills the field named account, not a field named after the key.
      if (localBundle.containsKey("accountFrom"))
        this.account = ((Account)localBundle.getParcelable("accountFrom"));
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

  /**
   * Binding waits until super has handled the created view, so the lookups in onViewChanged(HasViews) find the
   * inflated form.
   */
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews paramViewFinder)
  {
    // Each of the eight lookups may return null, and a null view is skipped without affecting the
    // other seven.
    View localView1 = paramViewFinder.internalFindViewById(R.id.accountNumberTip);
    View localView2 = paramViewFinder.internalFindViewById(R.id.receiverNameTip);
    View localView3 = paramViewFinder.internalFindViewById(R.id.amountTip);
    View localView4 = paramViewFinder.internalFindViewById(R.id.bankView);
    View localView5 = paramViewFinder.internalFindViewById(R.id.fromAccountView);
    View localView6 = paramViewFinder.internalFindViewById(R.id.currencyTranView);
    View localView7 = paramViewFinder.internalFindViewById(R.id.currencyToView);
    View localView8 = paramViewFinder.internalFindViewById(R.id.transferBtn);
    if (localView1 != null)
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFormFragment.this.showTip1();
        }
      });
    if (localView2 != null)
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFormFragment.this.showTip2();
        }
      });
    if (localView3 != null)
      localView3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFormFragment.this.showTip3();
        }
      });
    if (localView4 != null)
      localView4.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFormFragment.this.showBankPicker();
        }
      });
    if (localView5 != null)
      localView5.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFormFragment.this.showAccountPicker();
        }
      });
    if (localView6 != null)
      localView6.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          // Both currency views call their own handler, one for the transaction currency and one
          // for the target currency.
          TransferFormFragment.this.setTranCurrencyToMnt();
        }
      });
    if (localView7 != null)
      localView7.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFormFragment.this.setToCurrencyToMnt();
        }
      });
    if (localView8 != null)
      localView8.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFormFragment.this.submitTransfer();
        }
      });
    // Runs once the listeners are in place, whether or not any of the eight views was found.
    setupViews();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // install this instance's helper while initializing, then restore the previous one
    org.androidannotations.api.view.OnViewChangedNotifier localViewHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    // Arguments and storage are loaded before super.onCreate, so the superclass's onCreate already
    // sees them.
    initialize(paramBundle);
    super.onCreate(paramBundle);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(localViewHelper);
  }

  /**
   * A null result before creation or after h() makes onViewChanged(HasViews) skip every listener.
   */
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return this.rootView == null ? null : this.rootView.findViewById(paramInt);
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // After teardown the lookups return null, so the old hierarchy is no longer searched.
    this.rootView = null;
  }

  /**
   * Each setter writes a key that readArguments checks, and build() attaches these args to a new
   * TransferFormFragment.
   */
  public static class TransferFormBuilder extends org.androidannotations.api.builder.FragmentBuilder<TransferFormBuilder, InterBankTransferFragment>
  {
    public InterBankTransferFragment build()
    {
      InterBankTransferFragment localInterBankTransferFragment = new TransferFormFragment();
      localInterBankTransferFragment.setArguments(this.args);
      return localInterBankTransferFragment;
    }

    public TransferFormBuilder setAccountFrom(Account paramAccount)
    {
      this.args.putParcelable("accountFrom", paramAccount);
      return this;
    }

    public TransferFormBuilder setTransfer(Transfer paramTransfer)
    {
      this.args.putParcelable("transfer", paramTransfer);
      return this;
    }
  }
}
