/*
 * When its button becomes checked, this sets decRoute to 1 on LoanRequestFormActivity's loan;
 * unchecking does nothing.
 */
package mn.slide.khaanbank.ui.loan

import android.widget.CompoundButton

internal object RouteOneCheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            LoanRequestFormActivity.loan!!.decRoute = 1
        }
    }
}
