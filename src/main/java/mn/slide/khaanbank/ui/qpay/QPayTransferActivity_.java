/*
 * Supplies the parent transfer screen with a request and a response object taken from the intent,
 * and connects three controls. Decline goes to closeScreen, the source account view to
 * pickFromAccount and the transfer button to validateAndTransfer. onCreate swaps in this
 * activity's notifier while initialize registers the listener, sets storage2 and reads both
 * parcelables, so they are set before super.onCreate. Each setContentView then fires
 * onViewChanged, which attaches the handlers and calls initViews.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.qpay.DecryptInfoJsonRequest;
import mn.slide.khaanbank.model.qpay.DecryptInfoJsonResponse;

public final class QPayTransferActivity_ extends QPayTransferActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(this);
    // Both parcelables are loaded here, before any content view exists, so initViews can read
    // them.
    loadFormItems();
  }

  @Override
  public void setContentView(final int layoutResID) {
    // Every overload notifies viewInjector after the parent has set the view, so onViewChanged
    // searches the new hierarchy.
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

  private void loadFormItems() {
    final Bundle extras = getIntent().getExtras();

    if (extras != null) {
      // response and request are read from separate keys. A missing key leaves its field as it
      // was.
      if (extras.containsKey("response")) {
        response = (DecryptInfoJsonResponse) extras.getParcelable("response");
      }
      if (extras.containsKey("request")) {
        request = (DecryptInfoJsonRequest) extras.getParcelable("request");
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier returned here is put back after super.onCreate, which limits the swap to this
    // creation.
    final org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    // All three lookups run before any handler is set, and a missing view only skips its own
    // handler.
    final View view_declineBtn = hasViews.internalFindViewById(R.id.declineBtn);
    final View view_fromAccountView = hasViews.internalFindViewById(R.id.fromAccountView);
    final View view_transferBtn = hasViews.internalFindViewById(R.id.transferBtn);

    if (view_declineBtn != null) {
      view_declineBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Decline closes the screen through closeScreen.
          QPayTransferActivity_.this.closeScreen();
        }
      });
    }

    if (view_fromAccountView != null) {
      view_fromAccountView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          QPayTransferActivity_.this.pickFromAccount();
        }
      });
    }

    if (view_transferBtn != null) {
      view_transferBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          QPayTransferActivity_.this.validateAndTransfer();
        }
      });
    }

    // initViews runs after the handlers are in place, even if none of the controls was found.
    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    return findViewById(id);
  }

  @Override
  public void setIntent(final Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads request and response for a replaced intent; handlers and initViews are not re-run.
    loadFormItems();
  }
}
