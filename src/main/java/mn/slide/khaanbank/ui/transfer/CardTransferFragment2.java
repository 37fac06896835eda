/*
 * Hosts a card transfer screen that takes one CardTransfer from its fragment arguments and wires
 * two click targets, one to the inherited currency picker and one to the submit action. The
 * builder stores that value under the "cardTransfer" key, the same key readArguments reads.
 * onCreate registers this fragment with its own notifier and reads the argument, onCreateView
 * keeps the root view, and onViewCreated triggers the listener binding and then setupListeners.
 */
package mn.slide.khaanbank.ui.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.CardTransfer;
import mn.slide.khaanbank.ui.ActivityHelper_;

public final class CardTransferFragment2 extends CardTransferFragment
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * Holds the view returned by super.onCreateView; it is the only root that internalFindViewById
   * searches.
   */
  private View rootView;
  private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle paramBundle)
  {
    // This call attaches the listener to the notifier current at the time, which is
    // this.viewHelper only because onCreate swapped it in first.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    readArguments();
    // getActivity() is non-null here because a fragment's onCreate runs after it is attached to
    // its activity.
    this.storage = ActivityHelper_.getInstance_(getActivity());
  }

  public static CardTransferBuilder builder()
  {
    return new CardTransferBuilder();
  }

  private void readArguments()
  {
    Bundle localBundle = getArguments();
    // Without arguments or without the key, cardTransfer keeps whatever value it already had.
    if ((localBundle != null) && (localBundle.containsKey("cardTransfer")))
      this.cardTransfer = ((CardTransfer)localBundle.getParcelable("cardTransfer"));
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    return this.rootView;
  }

  /**
   * Handlers are bound only after super has handled the created view, so the lookups in onViewChanged(HasViews)
   * search a populated rootView.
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
    View localView1 = paramViewFinder.internalFindViewById(R.id.accountCardView);
    View localView2 = paramViewFinder.internalFindViewById(R.id.transferBtn);
    if (localView1 != null)
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          CardTransferFragment2.this.openCurrencyPicker();
        }
      });
    if (localView2 != null)
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          CardTransferFragment2.this.submitTransfer();
        }
      });
    // Runs after both listeners are attached, even when neither view exists in the layout.
    setupListeners();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // install this instance's helper while initializing, then restore the previous one
    org.androidannotations.api.view.OnViewChangedNotifier localViewHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    initialize(paramBundle);
    // initialize runs before super.onCreate, so cardTransfer and storage are already set during
    // the superclass's creation.
    super.onCreate(paramBundle);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(localViewHelper);
  }

  /**
   * Returns null before rootView is set and after h() clears it, so onViewChanged(HasViews) skips all listeners in
   * those states.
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
    // Dropping the reference here makes the lookups return null once the view hierarchy is gone.
    this.rootView = null;
  }

  public static class CardTransferBuilder extends org.androidannotations.api.builder.FragmentBuilder<CardTransferBuilder, CardTransferFragment>
  {
    public CardTransferFragment build()
    {
      CardTransferFragment localCardTransferFragment = new CardTransferFragment2();
      localCardTransferFragment.setArguments(this.args);
      return localCardTransferFragment;
    }

    public CardTransferBuilder setCardTransfer(CardTransfer paramCardTransfer)
    {
      // Uses the key that readArguments checks; build() then attaches the args to a new
      // CardTransferFragment2 before it is shown.
      this.args.putParcelable("cardTransfer", paramCardTransfer);
      return this;
    }
  }
}
