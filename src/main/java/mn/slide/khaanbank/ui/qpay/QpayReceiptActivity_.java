/*
 * AndroidAnnotations subclass that wires the receipt screen. In onCreate it installs its own
 * view-change notifier, injects storage2 and reads the paymentLine extra; once a layout is set,
 * the notifier calls onViewChanged, which binds payBtn to shareReceipt and runs initViews. The
 * order inside onCreate matters, because registering a listener attaches it to whatever notifier
 * is current at that moment.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.qpay.PaymentHistoryPaymentLine;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QpayReceiptActivity_
    extends QpayReceiptActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Fired by every setContentView overload, so onViewChanged runs only after a layout exists.
   */
  private final OnViewChangedNotifier injector;

  public QpayReceiptActivity_() {
    injector = new OnViewChangedNotifier();
  }

  /**
   * paymentLine is overwritten only when the extra is present; without the key, or with no extras,
   * the field keeps its value.
   */
  private void readExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("paymentLine")) {
        paymentLine = ((PaymentHistoryPaymentLine) extras_.getParcelable("paymentLine"));
      }
    }
  }

  private void initialize(Bundle savedInstanceState) {
    // Registers with the notifier current at this point, which onCreate has just set to injector.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = ActivityHelper_.getInstance_(this);
    readExtras();
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // A layout without payBtn gets no handler, but initViews still runs.
    View view_payButton = finder.internalFindViewById(R.id.payBtn);
    if (view_payButton!= null) {
      view_payButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          QpayReceiptActivity_.this.shareReceipt();
        }

      }
      );
    }
    initViews();
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the previous notifier, which is restored after super.onCreate so
    // only this activity's setup reports to injector.
    OnViewChangedNotifier olderViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(olderViewInjector);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injector.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A new intent refreshes paymentLine, but views and initViews aren't run again here.
    readExtras();
  }

}
