/*
 * Click listener that only dismisses the held dialog; for the verify dialog, that also fires its
 * dismiss listener.
 */
package mn.slide.khaanbank.ui.user

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

class CancelVerifyDialogListener internal constructor(private val dialog: MaterialDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
