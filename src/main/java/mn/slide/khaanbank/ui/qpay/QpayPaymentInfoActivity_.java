/*
 * Gives PaymentInfoActivity the payment line passed in the intent and calls initViews whenever a
 * content view is set; it attaches no click handlers. onCreate makes this activity's notifier
 * current while initialize sets storage2, reads the extra and registers the listener. The prior
 * notifier is restored after super.onCreate, and setIntent re-reads the extra when the intent is
 * replaced.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.model.qpay.PaymentHistoryPaymentLine;

public final class QpayPaymentInfoActivity_ extends PaymentInfoActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle savedInstanceState) {
    storage2 = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(this);
    // paymentLine is loaded before the listener is registered. Both happen before super.onCreate,
    // so initViews can use it from the first content view onward.
    readExtras();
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

  private void readExtras() {
    final Bundle extras = getIntent().getExtras();

    if (extras != null) {
      // An absent paymentLine key leaves the field unchanged.
      if (extras.containsKey("paymentLine")) {
        paymentLine = (PaymentHistoryPaymentLine) extras.getParcelable("paymentLine");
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
    // Each setContentView overload leads here, so initViews repeats for every new content view.
    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    return findViewById(id);
  }

  @Override
  public void setIntent(final Intent newIntent) {
    // initViews is not re-run when the intent is replaced.
    super.setIntent(newIntent);
    readExtras();
  }
}
