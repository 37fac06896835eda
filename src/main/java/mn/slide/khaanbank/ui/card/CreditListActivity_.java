/*
 * Hooks CreditListBase into the annotation view-binding flow. onCreate registers this activity as
 * a listener on its own notifier. After that, every setContentView overload fires the notifier,
 * including the one CreditListBase.onCreate makes. The listener callback runs initViews.
 */
package mn.slide.khaanbank.ui.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditListActivity_
  extends CreditListBase
  implements HasViews, OnViewChangedListener
{
  
  /**
   * Owned by this activity; it is the current notifier only during onCreate.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  private void init(Bundle paramBundle) {
    // Set before super.onCreate, so storage2 is ready when the parent's setContentView triggers
    // initViews.
    this.storage2 = ActivityHelper_.getInstance_(this);
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes the registration in init land on injector, and the previous notifier is put
    // back once creation finishes.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }
  
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView call fires the listener again, so initViews, and the card load it
    // starts, runs once per call.
    injector.notifyViewChanged((HasViews) this);
  }
  
  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injector.notifyViewChanged((HasViews) this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injector.notifyViewChanged((HasViews) this);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches the whole activity window, so any view id in the current content can be found.
    return findViewById(id);
  }
  
  /**
   * Hands off to CreditListBase.initViews, which wires pull-to-refresh and starts the
   * first credit card load.
   */
  @Override
  public void onViewChanged(HasViews finder) {
    initViews();
  }
}
