package mn.slide.khaanbank.ui.qpay;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Tab click handler that replaces the pay-now screen with the settings screen, finishing the
 * current activity.
 */
final class QpaySettingsTabClickListener
    implements View.OnClickListener
{
    final QpayMainActivity activity;
    final QpayMainActivity context;

    QpaySettingsTabClickListener(QpayMainActivity activity, QpayMainActivity context)
    {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Intent toSettingsIntent = new Intent((Context)this.context, QpaySettingsActivity_.class);
        activity.startActivity(toSettingsIntent);
        activity.finish();
        // Called after finish with zero resources, so neither screen animates and the switch looks
        // like a tab change.
        activity.overridePendingTransition(0, 0);
    }

}
