/*
 * Click listener for the phone change dialog's decline button; it only dismisses the dialog it
 * holds.
 */
package mn.slide.khaanbank.ui.user

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

class CancelPhoneDialogListener internal constructor(private val dialog: MaterialDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
