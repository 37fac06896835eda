/*
 * Replaces the host screen with QRReaderActivity_: it starts that screen, finishes the host and
 * turns off the transition animation.
 */
package mn.slide.khaanbank.ui.qpay

import android.content.Intent
import android.view.View

class QrReaderTabListener(private val host: android.app.Activity, private val activity: android.app.Activity) : View.OnClickListener {
  override fun onClick(v: View?) {
    val i = Intent(activity, QRReaderActivity_::class.java)
    host.startActivity(i)
    host.finish()
    host.overridePendingTransition(0, 0)
  }
}
