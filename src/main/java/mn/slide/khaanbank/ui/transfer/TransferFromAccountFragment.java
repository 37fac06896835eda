/*
 * Hosts a domestic transfer form that takes a source account and a prefilled transfer from
 * fragment arguments, and wires the source-account, currency and submit views to inherited
 * methods. The builder stores the arguments under the keys that readArguments reads. onCreate
 * installs this fragment's notifier, registers the fragment and reads the arguments before the
 * superclass runs. onCreateView keeps the root view, and onViewCreated then fires onViewChanged,
 * which attaches the listeners and calls initViews.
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

public final class TransferFromAccountFragment extends DomesticTransferFragment
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * The only root that internalFindViewById searches; it is null outside the span from
   * onCreateView to onDestroyView.
   */
  private View rootView;
  private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle paramBundle)
  {
    // Must run while onCreate has this.viewHelper installed as the current notifier, or
    // onViewChanged would not be triggered by onViewCreated.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    readArguments();
    // The fragment is attached by the time onCreate runs, so getActivity() returns its host here.
    this.storage = ActivityHelper_.getInstance_(getActivity());
  }

  public static TransferFromAccountBuilder builder()
  {
    return new TransferFromAccountBuilder();
  }

  private void readArguments()
  {
    Bundle localBundle = getArguments();
    // An absent Bundle or key leaves account or transfer unchanged; the "accountFrom" key fills
    // the field named account.
    if (localBundle != null)
    {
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
    View localView2 = paramViewFinder.internalFindViewById(R.id.currencyTranView);
    View localView3 = paramViewFinder.internalFindViewById(R.id.transferBtn);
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
    // Called after the three listeners are attached, whether or not the views were found.
    initViews();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // install this instance's helper while initializing, then restore the previous one
    org.androidannotations.api.view.OnViewChangedNotifier localViewHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    // initialize precedes super.onCreate, so the superclass's onCreate sees the argument fields
    // and storage already set.
    initialize(paramBundle);
    super.onCreate(paramBundle);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(localViewHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Returning null while rootView is unset keeps onViewChanged from touching views outside their
    // lifetime.
    return this.rootView == null ? null : this.rootView.findViewById(paramInt);
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Clears the root so that lookups made after teardown return null.
    this.rootView = null;
  }

  /**
   * For example, builder().setAccountFrom(a).build() yields a fragment whose account becomes a,
   * while transfer keeps its default.
   */
  public static class TransferFromAccountBuilder extends org.androidannotations.api.builder.FragmentBuilder<TransferFromAccountBuilder, DomesticTransferFragment>
  {
    public DomesticTransferFragment build()
    {
      DomesticTransferFragment localDomesticTransferFragment = new TransferFromAccountFragment();
      localDomesticTransferFragment.setArguments(this.args);
      return localDomesticTransferFragment;
    }

    public TransferFromAccountBuilder setAccountFrom(Account paramAccount)
    {
      this.args.putParcelable("accountFrom", paramAccount);
      return this;
    }

    public TransferFromAccountBuilder setTransfer(Transfer paramTransfer)
    {
      this.args.putParcelable("transfer", paramTransfer);
      return this;
    }
  }
}
