/*
 * Sets up the history screen from two boolean extras and calls initViews each time a content view
 * is set; it attaches no click handlers. onCreate installs this activity's notifier while
 * initialize reads the extras, sets storage2 and registers the listener. The previous notifier is
 * restored after super.onCreate.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public final class QPayHistoryActivity_ extends PaymentHistoryActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle savedInstanceState) {
    storage2 = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(this);
    // In this class the extras are read before the listener is registered. Both still happen while
    // viewInjector is current and before super.onCreate.
    addTabs();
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

  private void addTabs() {
    final Bundle extras = getIntent().getExtras();

    if (extras != null) {
      // The isComeBack key sets isSocialHistory and the isKhanPay key sets isSocialMode. An absent
      // key leaves its field unchanged.
      if (extras.containsKey("isComeBack")) {
        isSocialHistory = extras.getBoolean("isComeBack");
      }
      if (extras.containsKey("isKhanPay")) {
        isSocialMode = extras.getBoolean("isKhanPay");
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    final org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    // By the time this runs, isSocialHistory and isSocialMode have already been read.
    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    return findViewById(id);
  }

  @Override
  public void setIntent(final Intent newIntent) {
    // A new intent re-reads both flags without calling initViews.
    super.setIntent(newIntent);
    addTabs();
  }
}
