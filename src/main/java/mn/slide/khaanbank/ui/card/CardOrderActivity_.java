/*
 * Concrete card order activity: it copies the "card" extra into card before the base onCreate
 * runs, and again on setIntent. On each content view change it binds the account view, card type
 * view and continue button to onAccountPickerClick, pickCardType and submitOrder, then calls
 * initViews. This onCreate sets no layout, so binding waits for a setContentView call to reach the
 * overrides below.
 */
package mn.slide.khaanbank.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardOrderActivity_ extends CardOrderActivity implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
  
  private void inject(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = ActivityHelper_.getInstance_(this);
    // Runs before super.onCreate, so card is ready when the base class starts.
    loadCard();
  }
  
  private void loadCard()
  {
    Bundle localBundle = getIntent().getExtras();
    // Without extras or the "card" key, card keeps its previous value.
    if ((localBundle != null) && (localBundle.containsKey("card"))) {
      this.card = ((Card)localBundle.getParcelable("card"));
    }
  }
  
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    Object localObject1 = paramViewFinder.internalFindViewById(R.id.accountView);
    Object localObject2 = paramViewFinder.internalFindViewById(R.id.cardTypeView);
    Object localObject3 = paramViewFinder.internalFindViewById(R.id.continueBtn);
    if (localObject1 != null) {
      ((View)localObject1).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardOrderActivity_.this.onAccountPickerClick();
        }
      });
    }
    if (localObject2 != null) {
      ((View)localObject2).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardOrderActivity_.this.pickCardType();
        }
      });
    }
    if (localObject3 != null) {
      ((View)localObject3).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardOrderActivity_.this.submitOrder();
        }
      });
    }
    // initViews runs after the three bindings, even when some views are absent.
    initViews();
  }
  

  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Installs this activity's notifier for inject's registration and restores the replaced one
    // after the base onCreate.
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    inject(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    // Each setContentView form notifies after the content is set, rebinding the listeners and
    // rerunning initViews.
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
    return findViewById(paramInt);
  }
  
  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    // getIntent now returns the new intent, so loadCard reads its extras.
    loadCard();
  }
}
