/*
 * Dialog button listener whose only action is to close the clicked dialog.
 */
package mn.slide.khaanbank.ui

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
