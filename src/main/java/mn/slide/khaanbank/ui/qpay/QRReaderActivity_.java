/*
 * Adds view-change hooks on top of the parent reader screen. onCreate makes viewInjector the
 * current notifier while initialize registers this activity and sets storage2, then restores the
 * previous notifier after super.onCreate. There is no setIntent override, so a new intent changes
 * nothing in this class.
 */
package mn.slide.khaanbank.ui.qpay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;

/**
 * Reads no extras, wires fromGalleryBtn and calls initViews after each content view
 * change.
 */
public final class QRReaderActivity_ extends QrReaderActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initialize(Bundle savedInstanceState) {
    // Registration must happen while viewInjector is current, which holds because onCreate calls
    // this between its two replaceNotifier calls.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage2 = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(this);
  }

  @Override
  public void setContentView(final int layoutResID) {
    // The notification comes after super.setContentView, so the button lookup in onViewChanged
    // searches the new layout.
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
    final org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restoring the prior notifier keeps registrations made elsewhere from going to this
    // activity's viewInjector.
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    // The lookup gives null when the layout has no fromGalleryBtn, and the handler is then
    // skipped.
    final View view_fromGalleryBtn = hasViews.internalFindViewById(R.id.fromGalleryBtn);

    if (view_fromGalleryBtn != null) {
      view_fromGalleryBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The gallery button calls pickImageFromGallery.
          QRReaderActivity_.this.pickImageFromGallery();
        }
      });
    }

    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    return findViewById(id);
  }
}
