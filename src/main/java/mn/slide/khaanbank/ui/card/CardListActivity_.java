/*
 * Concrete card list activity: onCreate installs its own notifier around the base onCreate so
 * inject can register it, after which any setContentView form triggers initViews.
 */
package mn.slide.khaanbank.ui.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Card list screen with no click bindings. Each content view change only runs
 * initViews.
 */
public final class CardListActivity_ extends CardListBase implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
  
  private void inject(Bundle paramBundle)
  {
    // Both steps finish before super.onCreate, so the base class starts with storage2 set and the
    // listener registered.
    storage2 = ActivityHelper_.getInstance_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    initViews();
  }
  

  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // The replaced notifier is returned here and put back after the base onCreate.
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    inject(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    // Notification follows the content change, so initViews sees the new views.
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
    // Gives null before content is set.
    return findViewById(paramInt);
  }
}
