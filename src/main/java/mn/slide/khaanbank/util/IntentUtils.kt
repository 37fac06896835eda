package mn.slide.khaanbank.util

import android.content.Intent
import android.net.Uri

object IntentUtils {

    /**
     * An ACTION_VIEW intent that opens the url in a browser.
     */
    fun browserIntent(url: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }
}
