package mn.slide.khaanbank.ui.loan

import android.view.View
import com.afollestad.materialdialogs.f

/**
 * Dismisses the wrapped dialog on click, as used for the decline button.
 */
internal class DismissClickListener(private val dialog: f) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
