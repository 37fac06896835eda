/*
 * Closes the given MaterialDialog whenever the view it is attached to is clicked.
 */
package mn.slide.khaanbank.ui.khanpay

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

internal class DismissClickListener(private val dialog: MaterialDialog) : View.OnClickListener {

    public override fun onClick(v: View) {
        dialog.dismiss()
    }
}
