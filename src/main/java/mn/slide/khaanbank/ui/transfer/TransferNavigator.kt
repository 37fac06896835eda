package mn.slide.khaanbank.ui.transfer

import android.app.Activity
import mn.slide.khaanbank.model.transfer.InternationalTransfer

/**
 * Takes a filled international transfer on to the confirmation screen.
 */
object TransferNavigator {
    fun start(activity: Activity, transfer: InternationalTransfer) {
        TransferConfirmActivity.startInternational(activity, transfer)
    }
}
