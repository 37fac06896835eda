/*
 * Shows the result screen after a transfer: it reads a domestic, card or international transfer
 * from the launching Intent and wires transferBtn to closeScreen. The extras are read in onCreate
 * and again whenever setIntent supplies a new Intent. Each setContentView overload notifies this
 * activity's own notifier, which runs onViewChanged once the layout exists.
 */
package mn.slide.khaanbank.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.CardTransfer;
import mn.slide.khaanbank.model.transfer.InternationalTransfer;
import mn.slide.khaanbank.model.transfer.Transfer;
import mn.slide.khaanbank.ui.ActivityHelper_;

public final class TransferFinishActivity_ extends TransferFinishActivity
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * Per-instance notifier that holds this activity as its listener and is fired by each
   * setContentView override.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle paramBundle)
  {
    // The listener goes to the notifier that is current now, which onCreate has set to
    // this.viewHelper.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    // storage2 is assigned before readExtras and before super.onCreate, so the superclass can use
    // it.
    this.storage2 = ActivityHelper_.getInstance_(this);
    readExtras();
  }

  /**
   * Reads the extras. Any of the three keys may be absent, and then that field
   * keeps its previous value. A null bundle changes nothing.
   */
  private void readExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
    {
      if (localBundle.containsKey("transfer"))
        this.transfer = ((Transfer)localBundle.getParcelable("transfer"));
      if (localBundle.containsKey("cardTransfer"))
        this.cardTransfer = ((CardTransfer)localBundle.getParcelable("cardTransfer"));
      if (localBundle.containsKey("interTransfer"))
        this.internationalTransfer = ((InternationalTransfer)localBundle.getParcelable("interTransfer"));
    }
  }

  /**
   * A layout without transferBtn gets no listener. initViews still runs afterwards.
   */
  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews paramViewFinder)
  {
    View localView = paramViewFinder.internalFindViewById(R.id.transferBtn);
    if (localView != null)
      localView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          TransferFinishActivity_.this.closeScreen();
        }
      });
    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Delegates to the activity's findViewById, so a lookup returns null until a content view has
    // been set.
    return findViewById(paramInt);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // install this instance's helper while initializing, then restore the previous one
    org.androidannotations.api.view.OnViewChangedNotifier localViewHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    // Running initialize before super.onCreate means the transfer fields are filled before any
    // layout the superclass sets triggers onViewChanged.
    initialize(paramBundle);
    super.onCreate(paramBundle);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(localViewHelper);
  }

  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notifier fires after super installs the layout, so transferBtn can be found.
    this.viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    // Re-reads from the new Intent; keys it lacks keep the values from the earlier one.
    readExtras();
  }
}
