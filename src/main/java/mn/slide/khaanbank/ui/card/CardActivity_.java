/*
 * Concrete card menu activity: it wires four entries (debit cards, credit list, card order and
 * loyalty) to the matching base-class methods, then calls initViews. onCreate registers the
 * listener under this activity's notifier and runs the base onCreate. It then sets activity_card,
 * whose setContentView override fires onViewChanged.
 */
package mn.slide.khaanbank.ui.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardActivity_ extends CardBaseActivity implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listener added in inject; it stays reachable after onCreate restores the previous
   * notifier, so later setContentView calls still reach onViewChanged.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
  
  private void inject(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = ActivityHelper_.getInstance_(this);
  }
  
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    Object localObject1 = paramViewFinder.internalFindViewById(R.id.debitCardView);
    Object localObject2 = paramViewFinder.internalFindViewById(R.id.creditCardView);
    Object localObject3 = paramViewFinder.internalFindViewById(R.id.cardOrderView);
    Object localObject4 = paramViewFinder.internalFindViewById(R.id.loyaltiView);
    // Each binding is skipped when the layout lacks that id, so a missing view leaves its entry
    // without a handler rather than throwing.
    if (localObject1 != null) {
      ((View)localObject1).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardActivity_.this.openDebitCards();
        }
      });
    }
    if (localObject2 != null) {
      ((View)localObject2).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardActivity_.this.openCreditList();
        }
      });
    }
    if (localObject3 != null) {
      ((View)localObject3).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardActivity_.this.openCardOrder();
        }
      });
    }
    if (localObject4 != null) {
      ((View)localObject4).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardActivity_.this.openLoyaltyApp();
        }
      });
    }
    // initViews runs after the four bindings, on every content view change.
    initViews();
  }
  

  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    inject(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
    // The layout is set after super.onCreate, so onViewChanged and initViews run only
    // after the base class's onCreate.
    setContentView(R.layout.activity_card);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    // Each setContentView form notifies after the content is in place, so calling any of them
    // again rebinds the listeners and runs initViews once more.
    super.setContentView(paramInt);
    this.viewInjector.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewInjector.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewInjector.notifyViewChanged(this);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Gives null before content is set or for an id the layout lacks, which the null checks in
    // onViewChanged absorb.
    return findViewById(paramInt);
  }
}
