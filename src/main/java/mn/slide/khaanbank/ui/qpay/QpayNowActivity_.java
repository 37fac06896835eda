/*
 * Adds view-change hooks to QpayMainActivity. Creation swaps in this activity's notifier so the
 * registration in initialize lands on it, and every setContentView overload then notifies it,
 * which reruns initViews. No intent extras are read.
 */
package mn.slide.khaanbank.ui.qpay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wires no views and only calls initViews each time a content view is set.
 */
public final class QpayNowActivity_ extends QpayMainActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle savedInstanceState) {
    // storage2 is set before the listener is registered, and both happen before super.onCreate.
    storage2 = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(this);
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(final int layoutResID) {
    super.setContentView(layoutResID);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(final View view) {
    super.setContentView(view);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(final View view, final ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier returned here is put back after super.onCreate.
    final org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    // Lookups search the activity's current content view.
    return findViewById(id);
  }
}
