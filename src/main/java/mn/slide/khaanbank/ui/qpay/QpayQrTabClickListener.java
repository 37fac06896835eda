/*
 * Tab click handler that replaces the pay-now screen with the QR reader, finishing the current
 * activity so it leaves the back stack.
 */
package mn.slide.khaanbank.ui.qpay;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class QpayQrTabClickListener
        implements View.OnClickListener
{
    final QpayMainActivity activity;
    final QpayMainActivity context;

    QpayQrTabClickListener(QpayMainActivity activity, QpayMainActivity context)
    {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Intent toQrReaderIntent = new Intent((Context)this.context, QRReaderActivity_.class);
        activity.startActivity(toQrReaderIntent);
        activity.finish();
        // Must follow startActivity and finish; zero for both resources turns off the switch
        // animation.
        activity.overridePendingTransition(0, 0);
    }

}
