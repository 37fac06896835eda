/*
 * Click listener that dismisses the dialog it was given, used by the password dialog's decline
 * button.
 */
package mn.slide.khaanbank.ui.card

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

internal class DismissClickListener(private val dialog: MaterialDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        this.dialog.dismiss()
    }
}
