/*
 * Starts the new-transfer screen: reads the source and target accounts, a payment and a loan flag
 * from the launching Intent, and wires the transfer-type and template views to their pickers.
 * onCreate registers this activity with its own notifier and reads the extras before the
 * superclass runs. Each setContentView overload then fires onViewChanged once the layout is in
 * place. setIntent reads the extras again, but it does not bind the views a second time.
 */
package mn.slide.khaanbank.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.ebilling.Payment;
import mn.slide.khaanbank.ui.ActivityHelper_;

public final class NewTransferActivity_ extends TransferFormActivity
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * The notifier that the setContentView overrides fire; this activity is its listener once
   * initialize runs.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle paramBundle)
  {
    // Must run while onCreate has this.viewHelper installed, or the registration would go to a
    // different notifier and the views would never be wired.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    // storage2 is set before the extras are read, and both are ready before super.onCreate runs.
    this.storage2 = ActivityHelper_.getInstance_(this);
    readExtras();
  }

  private void readExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    // Each key is read only if present, so absent extras leave the matching field unchanged.
    if (localBundle != null)
    {
      if (localBundle.containsKey("fromAccount"))
        this.fromAccount = ((Account)localBundle.getParcelable("fromAccount"));
      if (localBundle.containsKey("toAccount"))
        this.toAccount = ((Account)localBundle.getParcelable("toAccount"));
      if (localBundle.containsKey("payment"))
        this.payment = ((Payment)localBundle.getParcelable("payment"));
      // Read with getBoolean, unlike the fragments in this package, which store their loan flag
      // with putSerializable.
      if (localBundle.containsKey("isLoan"))
        this.isLoan = localBundle.getBoolean("isLoan");
    }
  }

  /**
   * Either view may be absent from the layout; a null lookup skips that listener.
   * initViews runs after the wiring, whether or not the views were found.
   */
  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews paramViewFinder)
  {
    View localView1 = paramViewFinder.internalFindViewById(R.id.transferTypeCardView);
    View localView2 = paramViewFinder.internalFindViewById(R.id.templateView);
    if (localView1 != null)
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          NewTransferActivity_.this.pickTransferType();
        }
      });
    if (localView2 != null)
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          NewTransferActivity_.this.showTemplatePicker();
        }
      });
    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Searches the activity's content view directly, so a lookup made before any setContentView
    // finds nothing.
    return findViewById(paramInt);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // install this instance's helper while initializing, then restore the previous one
    org.androidannotations.api.view.OnViewChangedNotifier localViewHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    // Extras and storage are loaded first, so a setContentView call made during super.onCreate
    // already sees them when onViewChanged runs.
    initialize(paramBundle);
    super.onCreate(paramBundle);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(localViewHelper);
  }

  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Notifies only after super has installed the layout, so the lookups in onViewChanged can find
    // its views.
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
    // After super.setIntent, getIntent returns the new Intent, so the fields are refreshed from
    // it; the views are not rebound.
    readExtras();
  }
}
