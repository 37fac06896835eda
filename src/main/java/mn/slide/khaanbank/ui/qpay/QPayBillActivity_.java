/*
 * Fills this activity's bill fields from the launching intent and connects the pay button to
 * startPayment. onCreate swaps in this activity's notifier while initialize registers the
 * listener, sets storage2 and reads the extras, so every field is filled before super.onCreate
 * runs. Each setContentView override then fires onViewChanged, which attaches the pay handler and
 * calls initViews.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.qpay.DecryptInfoJsonRequest;

/**
 * Loads bill data from intent extras and wires payBtn. initViews runs every time a content
 * view is set.
 */
public final class QPayBillActivity_ extends QPayBillActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(this);
    // The extras are read before super.onCreate, so initViews can see these fields even if the
    // parent sets the content view during its own onCreate.
    loadBill();
  }

  @Override
  public void setContentView(final int layoutResID) {
    // Every content view change notifies onViewChanged. Listeners are attached again and
    // initViews runs again.
    super.setContentView(layoutResID);
    viewInjector.notifyViewChanged(this);
  }

  /**
   * All three overloads notify in the same way, so the layout can be set by resource id or by
   * view.
   */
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

  private void loadBill() {
    final Bundle extras = getIntent().getExtras();

    // Each field is set only when its key is present. With no extras at all, or with a key absent,
    // the field keeps its earlier value.
    if (extras != null) {
      if (extras.containsKey("qPayNow")) {
        // qPayNow is read as a Serializable and cast to Boolean, while isSocial below is read with
        // getBoolean.
        linkPending = (Boolean) extras.getSerializable("qPayNow");
      }
      if (extras.containsKey("request")) {
        billRequest = (DecryptInfoJsonRequest) extras.getParcelable("request");
      }
      if (extras.containsKey("qrCode")) {
        qrCode = extras.getString("qrCode");
      }
      if (extras.containsKey("object_type")) {
        objectType = extras.getString("object_type");
      }
      if (extras.containsKey("object_id")) {
        objectId = extras.getString("object_id");
      }
      if (extras.containsKey("callback")) {
        redirectUrl = extras.getString("callback");
      }
      if (extras.containsKey("isSocial")) {
        payLaterEnabled = extras.getBoolean("isSocial");
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap is undone after super.onCreate returns, so only listeners registered during this
    // activity's creation go to viewInjector.
    final org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    // When the layout lacks payBtn, no handler is attached, but initViews still runs.
    final View view_payBtn = hasViews.internalFindViewById(R.id.payBtn);

    if (view_payBtn != null) {
      view_payBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          QPayBillActivity_.this.startPayment();
        }
      });
    }

    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    // Delegates to the activity's findViewById, so lookups search the current content view.
    return findViewById(id);
  }

  @Override
  public void setIntent(final Intent newIntent) {
    // A replacement intent re-runs loadBill only; initViews is not called again here.
    super.setIntent(newIntent);
    loadBill();
  }
}
