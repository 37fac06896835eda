/*
 * Hides the soft keyboard once an input reaches six characters, by toggling the input method with
 * HIDE_NOT_ALWAYS while one is active.
 */
package mn.slide.khaanbank.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager

class OtpInputWatcher(private val context: Context): TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        if (editable != null) {
            // Only an exact length of six triggers this, so it fires again whenever the text
            // returns to six.
            if (editable.length == 6) {
                val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (inputManager.isActive) {
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                }

            }
        }

    }
}
