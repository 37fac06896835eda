/*
 * AndroidAnnotations subclass that wires the VAT receipt screen. onCreate installs its own
 * view-change notifier, injects storage2 and reads three extras: a parcelable response plus
 * htmlData and qrImage strings. Once a layout is set, onViewChanged binds payBtn to shareReceipt
 * and runs initViews, so the extras are read before the views that display them are set up.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonResponse;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QpayVatViewActivity_
    extends QpayVatViewActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Swapped in during onCreate and fired by every setContentView overload, so onViewChanged waits
   * until a layout exists.
   */
  private final OnViewChangedNotifier injector;

  public QpayVatViewActivity_() {
    injector = new OnViewChangedNotifier();
  }

  /**
   * Each field is set only when its key is present; missing keys, or no extras at all, leave the
   * earlier values in place.
   */
  private void readExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("paymentLine")) {
        // The parcelable stored under "paymentLine" is what fills response.
        response = ((PaymentHistoryJsonResponse) extras_.getParcelable("paymentLine"));
      }
      if (extras_.containsKey("htmlData")) {
        htmlData = extras_.getString("htmlData");
      }
      if (extras_.containsKey("qrImage")) {
        qrImage = extras_.getString("qrImage");
      }
    }
  }

  private void initialize(Bundle savedInstanceState) {
    // Registers with the notifier current at this moment, which onCreate has just swapped to
    // injector.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = ActivityHelper_.getInstance_(this);
    readExtras();
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Without payBtn in the layout no share handler is set, but initViews still runs.
    View view_payButton = finder.internalFindViewById(R.id.payBtn);
    if (view_payButton!= null) {
      view_payButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          QpayVatViewActivity_.this.shareReceipt();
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
    // The old notifier is kept and restored after super.onCreate, so only this activity's setup
    // reports to injector.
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
    // A new intent re-reads all three extras, but views and initViews aren't refreshed here.
    readExtras();
  }

}
