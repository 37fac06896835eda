/*
 * AndroidAnnotations subclass that wires the settings screen: onCreate installs its own
 * view-change notifier and injects storage2, and once a layout is set, onViewChanged binds four
 * views to their handlers and runs initViews. moreView unlinks the account if linked, accountView
 * opens the account picker, connectVatBtn submits the VAT link and vatConnectedView shows the
 * disconnect dialog. Unlike the receipt and VAT screens, it reads no intent extras.
 */
package mn.slide.khaanbank.ui.qpay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QpaySettingsActivity_
    extends QPaySettingsActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Fired from every setContentView overload, so handler binding waits until a layout is in place.
   */
  private final OnViewChangedNotifier injector;

  public QpaySettingsActivity_() {
    injector = new OnViewChangedNotifier();
  }

  /**
   * Registration attaches this activity to the notifier current at this point, which onCreate has
   * just set to injector.
   */
  private void initialize(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = ActivityHelper_.getInstance_(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // All four views are looked up first; each one missing from the layout is skipped without
    // affecting the others.
    View view_moreView = finder.internalFindViewById(R.id.moreView);
    View view_accountView = finder.internalFindViewById(R.id.accountView);
    View view_connectVatBtn = finder.internalFindViewById(R.id.connectVatBtn);
    View view_vatConnectedView = finder.internalFindViewById(R.id.vatConnectedView);
    // Every handler just forwards the click to a method of the base activity, so the behavior
    // lives there.
    if (view_moreView!= null) {
      view_moreView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          QpaySettingsActivity_.this.unlinkAccountIfLinked();
        }

      }
      );
    }
    if (view_accountView!= null) {
      view_accountView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          QpaySettingsActivity_.this.openAccountPicker();
        }

      }
      );
    }
    if (view_connectVatBtn!= null) {
      view_connectVatBtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          QpaySettingsActivity_.this.submitVatLink();
        }

      }
      );
    }
    if (view_vatConnectedView!= null) {
      view_vatConnectedView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          QpaySettingsActivity_.this.showDisconnectDialog();
        }

      }
      );
    }
    // initViews runs after all handlers are bound, whether or not any view was found.
    initViews();
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is saved and restored after super.onCreate, so injector is active only
    // during this activity's setup.
    OnViewChangedNotifier olderViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(olderViewInjector);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Notifying after the layout is set is what triggers onViewChanged and, through it, initViews.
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

}
