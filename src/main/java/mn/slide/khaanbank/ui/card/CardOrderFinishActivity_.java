/*
 * Concrete final step of a card order: it copies the "cardOrder" extra into cardOrder before the
 * base onCreate runs, and again on setIntent. On each content view change it binds the province
 * and district pickers, the address and phone tooltips and the continue button, then calls
 * initViews. onCreate installs this activity's notifier around the base onCreate so the
 * registration in inject reaches it. It sets no layout itself.
 */
package mn.slide.khaanbank.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.CardOrder;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardOrderFinishActivity_ extends CardOrderActivity2 implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
  
  private void inject(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = ActivityHelper_.getInstance_(this);
    // verifyOrderAccess only reads the extra; it runs before super.onCreate, so cardOrder is set
    // when the base class starts.
    verifyOrderAccess();
  }
  
  private void verifyOrderAccess()
  {
    Bundle localBundle = getIntent().getExtras();
    // No extras or no "cardOrder" key leaves cardOrder unchanged, including on a later setIntent.
    if ((localBundle != null) && (localBundle.containsKey("cardOrder"))) {
      this.cardOrder = ((CardOrder)localBundle.getParcelable("cardOrder"));
    }
  }
  
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    Object localObject1 = paramViewFinder.internalFindViewById(R.id.provinceCardView);
    Object localObject2 = paramViewFinder.internalFindViewById(R.id.districtView);
    Object localObject3 = paramViewFinder.internalFindViewById(R.id.addressToolTip);
    Object localObject4 = paramViewFinder.internalFindViewById(R.id.phoneToolTip);
    Object localObject5 = paramViewFinder.internalFindViewById(R.id.continueBtn);
    if (localObject1 != null) {
      ((View)localObject1).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardOrderFinishActivity_.this.showProvincePicker();
        }
      });
    }
    if (localObject2 != null) {
      ((View)localObject2).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardOrderFinishActivity_.this.showDistrictPicker();
        }
      });
    }
    if (localObject3 != null) {
      ((View)localObject3).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardOrderFinishActivity_.this.showOrderTip();
        }
      });
    }
    if (localObject4 != null) {
      ((View)localObject4).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardOrderFinishActivity_.this.showPhoneHint();
        }
      });
    }
    if (localObject5 != null) {
      ((View)localObject5).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardOrderFinishActivity_.this.validateAndContinue();
        }
      });
    }
    // initViews runs after the five bindings, on every content view change.
    initViews();
  }
  

  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // The replaced notifier is returned here and restored after the base onCreate, so the listener
    // registered in inject stays on this activity's notifier.
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    inject(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    // Every setContentView form notifies once the content is set, so repeating it rebinds the five
    // listeners and reruns initViews.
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
    // Gives null before content is set or for a missing id.
    return findViewById(paramInt);
  }
  
  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    // getIntent now returns the new intent, so the order extra is read from it.
    verifyOrderAccess();
  }
}
