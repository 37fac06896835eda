/*
 * Supplies the parent screen with a payment line and a history response taken from the intent.
 * onCreate makes viewInjector current while initialize registers the listener, sets storage2 and
 * loads both extras, then restores the earlier notifier after super.onCreate. Because every
 * content view change goes through onViewChanged, a new layout gets its own handler and the screen
 * is rebuilt from the same fields.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonResponse;
import mn.slide.khaanbank.model.qpay.PaymentHistoryPaymentLine;

/**
 * Reads a payment line and a history response from extras, wires connectVatBtn and calls
 * initViews whenever a content view is set.
 */
public final class QPayVatActivity_ extends QPayVatActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(this);
    // In this class readExtras is the private extras reader declared below.
    readExtras();
  }

  @Override
  public void setContentView(final int layoutResID) {
    // The notification comes after super.setContentView, so findViewById already searches the new
    // layout.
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
      // paymentLine and response come from separate keys, so either can be present without the
      // other. An absent key leaves its field untouched.
      if (extras.containsKey("paymentLine")) {
        paymentLine = (PaymentHistoryPaymentLine) extras.getParcelable("paymentLine");
      }
      if (extras.containsKey("response")) {
        response = (PaymentHistoryJsonResponse) extras.getParcelable("response");
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier hands back the notifier in effect, and that notifier is restored once
    // super.onCreate returns.
    final org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    // A layout without connectVatBtn gets no handler, and initViews still runs.
    final View view_connectVatBtn = hasViews.internalFindViewById(R.id.connectVatBtn);

    if (view_connectVatBtn != null) {
      view_connectVatBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // connectVatBtn calls requestVatReceipt.
          QPayVatActivity_.this.requestVatReceipt();
        }
      });
    }

    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    return findViewById(id);
  }

  @Override
  public void setIntent(final Intent newIntent) {
    // A replacement intent refreshes paymentLine and response but does not call initViews.
    super.setIntent(newIntent);
    readExtras();
  }
}
