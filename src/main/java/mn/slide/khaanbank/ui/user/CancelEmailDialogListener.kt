/*
 * Click listener that only dismisses the dialog passed in, with no other effect.
 */
package mn.slide.khaanbank.ui.user

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

internal class CancelEmailDialogListener(private val dialog: MaterialDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
