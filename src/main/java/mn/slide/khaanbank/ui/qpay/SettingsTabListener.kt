/*
 * Replaces the host PaymentHistoryActivity with QpaySettingsActivity_: it starts the settings
 * screen, finishes the host and turns off the transition animation.
 */
package mn.slide.khaanbank.ui.qpay

import android.content.Intent
import android.view.View

class SettingsTabListener(private val host: PaymentHistoryActivity, private val activity: PaymentHistoryActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        val i = Intent(activity, QpaySettingsActivity_::class.java)
        host.startActivity(i)
        host.finish()
        host.overridePendingTransition(0, 0)
    }

}
