/*
 * Concrete card detail activity: it copies the "card" extra into card before the base onCreate
 * runs, and again whenever setIntent gets a new intent. On each content view change it binds six
 * views to base-class actions, then calls initViews. This onCreate sets no layout itself, so
 * onViewChanged runs only when some setContentView call reaches the overrides here.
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

public final class CardInfoActivity_ extends CardInfoActivity implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
  
  private void inject(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // loadCard runs inside inject, before super.onCreate, so card is already set when the base
    // class starts.
    storage2 = ActivityHelper_.getInstance_(this);
    loadCard();
  }
  
  private void loadCard()
  {
    Bundle localBundle = getIntent().getExtras();
    // Without extras or without the "card" key, card is left as it was, so a later intent lacking
    // the key keeps the earlier card.
    if ((localBundle != null) && (localBundle.containsKey("card"))) {
      this.card = ((Card)localBundle.getParcelable("card"));
    }
  }
  
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    Object localObject1 = paramViewFinder.internalFindViewById(R.id.statusChangeView);
    Object localObject2 = paramViewFinder.internalFindViewById(R.id.statementBtn);
    Object localObject3 = paramViewFinder.internalFindViewById(R.id.transferBtn);
    Object localObject4 = paramViewFinder.internalFindViewById(R.id.payBtn);
    Object localObject5 = paramViewFinder.internalFindViewById(R.id.epinCardView);
    Object localObject6 = paramViewFinder.internalFindViewById(R.id.pinCardView);
    if (localObject1 != null) {
      ((View)localObject1).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardInfoActivity_.this.showCardStatusDialog();
        }
      });
    }
    if (localObject2 != null) {
      ((View)localObject2).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardInfoActivity_.this.openStatement();
        }
      });
    }
    if (localObject3 != null) {
      ((View)localObject3).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardInfoActivity_.this.openCardInfo();
        }
      });
    }
    if (localObject4 != null) {
      ((View)localObject4).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardInfoActivity_.this.openHistory();
        }
      });
    }
    if (localObject5 != null) {
      ((View)localObject5).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardInfoActivity_.this.showEpinDialog();
        }
      });
    }
    if (localObject6 != null) {
      ((View)localObject6).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CardInfoActivity_.this.requestPinReset();
        }
      });
    }
    // initViews runs after all six bindings, each time the content view changes.
    initViews();
  }
  

  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Installs this activity's notifier so the registration inside inject lands on it; the
    // previous one is put back after the base onCreate.
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    inject(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    // Any setContentView form fires onViewChanged once the new content is set, so repeated calls
    // rebind the listeners and rerun initViews.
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
    // Gives null before content is set or for an unknown id; onViewChanged checks each result.
    return findViewById(paramInt);
  }
  
  @Override
  public void setIntent(Intent paramIntent)
  {
    // getIntent now returns the intent just passed in, so loadCard reads its extras.
    super.setIntent(paramIntent);
    loadCard();
  }
}
