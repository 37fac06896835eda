/*
 * Handles a click on the QPay now tab: starts QpayNowActivity_, finishes the owning settings
 * activity and passes 0, 0 to overridePendingTransition, so the switch has no animation and this
 * screen does not stay behind.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Intent;
import android.view.View;

final class QpayNowTabListener implements View.OnClickListener {

    final QPaySettingsActivity owner;
    final QPaySettingsActivity activity;

    QpayNowTabListener(
            QPaySettingsActivity owner,
            QPaySettingsActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        Intent intent = new Intent(this.activity, QpayNowActivity_.class);
        this.owner.startActivity(intent);
        this.owner.finish();
        this.owner.overridePendingTransition(0, 0);
    }

}
