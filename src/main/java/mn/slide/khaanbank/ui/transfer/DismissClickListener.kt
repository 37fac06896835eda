/*
 * A click listener that closes the given MaterialDialog whenever the view it is set on is clicked.
 */
package mn.slide.khaanbank.ui.transfer

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

private class DismissClickListener(private val dialog: MaterialDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
