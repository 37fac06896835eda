/*
 * A click listener that dismisses the MaterialDialog it was built with whenever the attached view
 * is tapped.
 */
package mn.slide.khaanbank.ui.loan

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

internal class DismissClickListener(private val dialog: MaterialDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
