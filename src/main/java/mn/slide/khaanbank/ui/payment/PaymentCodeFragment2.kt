/*
 * Returns a manually entered payment code to the calling activity: the trimmed text of numberEd is
 * checked for emptiness, then sent back with RESULT_OK under "data" before the activity finishes.
 */
package mn.slide.khaanbank.ui.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.ui.BaseFragment

open class PaymentCodeFragment2 : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_payment_manual, container, false)
    }

    fun submitPaymentCode() {
        // Trimming first means input of only spaces counts as empty and shows the inputPaymentCode
        // toast, while "  12 " passes and is returned as "12".
        if (TextUtils.isEmpty(view!!.findViewById<EditText>(AppIds.ViewIds.numberEd).text.toString().trim())) {
            showErrorToast(getString(R.string.inputPaymentCode))
        } else {
            val intent = Intent()
            intent.putExtra("data", view!!.findViewById<EditText>(AppIds.ViewIds.numberEd).text.toString().trim())
            activity!!.setResult(Activity.RESULT_OK, intent)
            activity!!.finish()
        }
    }

}
