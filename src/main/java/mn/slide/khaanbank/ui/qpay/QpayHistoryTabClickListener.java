/*
 * Tab click handler that swaps the pay-now screen for the payment history screen, finishing the
 * current activity and turning off the transition animation.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class QpayHistoryTabClickListener
    implements View.OnClickListener
{
    final QpayMainActivity activity;
    final QpayMainActivity context;

    QpayHistoryTabClickListener(QpayMainActivity activity, QpayMainActivity context)
    {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Intent toPaymentHistoryIntent = new Intent((Context)this.context, QPayHistoryActivity_.class);
        activity.startActivity(toPaymentHistoryIntent);
        activity.finish();
        // Zero for both resources disables the enter and exit animations, so the switch looks like
        // a tab change rather than a new screen.
        activity.overridePendingTransition(0, 0);
    }

}
