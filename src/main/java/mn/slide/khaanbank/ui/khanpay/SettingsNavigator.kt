package mn.slide.khaanbank.ui.khanpay

import android.app.Activity
import android.content.Intent

/**
 * Opens the KhanPay settings for a result under request code 23, the code KhanPayActivity checks
 * in onActivityResult (RESULT_OK with "isChanged" reloads, anything else closes it).
 */
object SettingsNavigator {

    fun start(activity: Activity) {
        activity.startActivityForResult(Intent(activity, KhanPaySettingsActivity_::class.java), 23)
    }
}
