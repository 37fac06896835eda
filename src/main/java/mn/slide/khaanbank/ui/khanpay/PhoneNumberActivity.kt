/*
 * Collects an eight-character phone number, asks the server through khanClient2.checkPhone whether
 * it can be verified, and on success opens VerifyNumberActivity_ with the KhanPay object, the
 * verification type the server returned and the typed number. The network call runs on the IO
 * scheduler and delivers its result to the main thread, and its disposable is kept in
 * subscriptions. When the verification screen reports RESULT_OK for request code 23, this screen
 * passes RESULT_OK back to its own caller and closes, so the result goes up through both screens.
 */
package mn.slide.khaanbank.ui.khanpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.rengwuxian.materialedittext.MaterialEditText
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.khanpay.CheckPhoneResponse
import mn.slide.khaanbank.model.khanpay.KhanPay
import mn.slide.khaanbank.model.qpay.MainRequest
import mn.slide.khaanbank.model.qpay.QPayRequest
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity

open class PhoneNumberActivity : BaseActivity() {

    /**
     * Passed on unchanged as the "khanPay" extra; it has to be assigned before a successful check
     * reaches onSuccess2, or reading it throws.
     */
    lateinit var khanPay: KhanPay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_number)
    }

    fun checkPhoneNumber() {
        val mobileNumber = findViewById<MaterialEditText>(AppIds.ViewIds.pinView).text!!
        // Only the length is checked, and before trimming, so " 1234567" with a leading space has
        // length 8 and passes, while the request below sends the trimmed seven characters.
        if (mobileNumber.length != 8) {
            showToast(getString(R.string.error_phoneNumber))
        } else {
            showLoadingOverlay()
            val request = MainRequest()
            request.type = QPayRequestType.INSTANCE.getVERIFY_PHONENUMBER()
            request.json_data = QPayRequest()
            request.json_data!!.phone_number = findViewById<MaterialEditText>(AppIds.ViewIds.pinView).text.toString().trim()

            val phoneCheckCallback = object : BaseObserver<CheckPhoneResponse>(this) {
                override fun onSuccess2(model: CheckPhoneResponse) {
                    hideLoadingOverlay()
                    // A result_code of "0" is the only success case; any other code shows the
                    // server's message and leaves the user on this screen.
                    if (model.result_code == "0") {
                        val intent = Intent(this@PhoneNumberActivity, VerifyNumberActivity_::class.java)
                        intent.putExtra("khanPay", khanPay)
                        intent.putExtra("smsType", model.json_data!!.verification_type)
                        intent.putExtra("mobileNumber", findViewById<MaterialEditText>(AppIds.ViewIds.pinView).text.toString())
                        // Request code 23 is the value onActivityResult checks for.
                        startActivityForResult(intent, 23)

                    } else {
                        showToast(model.result_msg)
                    }

                }
            }
            val d = khanClient2.checkPhone(request)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(phoneCheckCallback)
            subscriptions.add(d)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold; cancelling the verification screen, or a result for any other
        // request code, leaves this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 23) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun initViews() {
        setupToolbarWithBack(getString(R.string.linkPhoneNumber))

        findViewById<MaterialEditText>(AppIds.ViewIds.pinView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Hides the keyboard once the eighth character is typed; it does not submit the
                // number.
                if (s != null && s.length == 8) {
                    hideKeyboard2()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }
}
