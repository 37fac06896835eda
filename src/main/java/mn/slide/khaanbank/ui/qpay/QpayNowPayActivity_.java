/*
 * Gives QPayConfirmActivity the QPayNotifyJsonResponse passed as payItem and attaches the decline
 * and pay handlers. The extra is read in initialize while onCreate has this activity's notifier
 * installed, so paymentInfo is set before super.onCreate and before any content view triggers
 * onViewChanged. Each setContentView then looks up declineBtn and payBtn again, attaches handlers
 * to whichever exist and calls initViews.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.qpay.now.QPayNotifyJsonResponse;

/**
 * Reads the payItem extra, wires decline and pay, then calls initViews after each
 * content view change.
 */
public final class QpayNowPayActivity_ extends QPayConfirmActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(this);
    // Reading payItem here, ahead of super.onCreate, lets initViews use paymentInfo from the first
    // content view onward.
    readExtras();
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
      if (extras.containsKey("payItem")) {
        // Without a payItem key, paymentInfo keeps its previous value.
        paymentInfo = (QPayNotifyJsonResponse) extras.getParcelable("payItem");
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier returned here is reinstated once super.onCreate returns.
    final org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    final View view_declineBtn = hasViews.internalFindViewById(R.id.declineBtn);
    // Both ids are looked up before any handler is attached, and a missing one only skips its own
    // handler.
    final View view_payBtn = hasViews.internalFindViewById(R.id.payBtn);

    if (view_declineBtn != null) {
      view_declineBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Decline calls closeScreen.
          QpayNowPayActivity_.this.closeScreen();
        }
      });
    }

    if (view_payBtn != null) {
      view_payBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Pay calls showPasswordDialog.
          QpayNowPayActivity_.this.showPasswordDialog();
        }
      });
    }

    // initViews runs after both handlers are set, even if neither view was found.
    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    return findViewById(id);
  }

  @Override
  public void setIntent(final Intent newIntent) {
    super.setIntent(newIntent);
    // A new intent refreshes paymentInfo without calling initViews.
    readExtras();
  }
}
