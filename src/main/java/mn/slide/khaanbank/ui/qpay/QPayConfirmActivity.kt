/*
 * Shows a merchant payment for confirmation and sends it to the bank once the user enters a
 * transaction password. The caller assigns paymentInfo; initViews then fills the screen from it,
 * and showPasswordDialog collects the password. The dialog's transfer button calls submitPayment,
 * which copies the payment fields into a QPayTransferData wrapped in a BankAction. That request is
 * sent on an IO thread and its reply is handled on the main thread, where the dialog is closed and
 * either a success dialog or the server message is shown.
 */
package mn.slide.khaanbank.ui.qpay

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.qpay.BankAction
import mn.slide.khaanbank.model.qpay.BaseResponse
import mn.slide.khaanbank.model.qpay.QPayTransferData
import mn.slide.khaanbank.model.qpay.now.QPayNotifyJsonResponse
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.AppIds

open class QPayConfirmActivity : BaseActivity() {

    companion object {

    }

    /**
     * Must be set before initViews or submitPayment runs, since both dereference it
     * with !!.
     */
    @JvmField
    var paymentInfo: QPayNotifyJsonResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qpay_pay)
    }

    /**
     * Every view is looked up by an id from AppIds. Glide loads the merchant logo into the image
     * view asynchronously, so the logo can appear after the text fields are set.
     */
    fun initViews() {
        val glideRequest: com.bumptech.glide.RequestManager =
            Glide.with(this)
        glideRequest.load(
            paymentInfo!!.merchant_logo_url
        )
            .into(
                findViewById<ImageView>(AppIds.ViewIds.logoImageView)
            )

        val titleTv =
            findViewById<TextView>(AppIds.ViewIds.titleTv)
        titleTv.text = paymentInfo!!.merchant_name

        val descTextView = findViewById<TextView>(AppIds.ViewIds.descTextView)
        descTextView.text = paymentInfo!!.description

        val payBtn = findViewById<Button>(AppIds.ViewIds.payBtn)
        payBtn.text = paymentInfo!!.payment_button_text

    }

    fun closeScreen() {
        finish()
    }

    /**
     * The dialog is built with cancelable(false), so back presses and outside taps do not close
     * it. It closes only through the decline button or after a server reply in submitPayment.
     */
    fun showPasswordDialog() {
        val dialogView = layoutInflater.inflate(
            R.layout.dialog_password, null
        )

        val transferBtn = dialogView.findViewById<View>(R.id.transferBtn) as Button
        val declineBtn = dialogView.findViewById<View>(R.id.declineBtn) as Button
        val passwordEd = dialogView.findViewById<View>(R.id.passwordEd) as EditText

        var dialog = MaterialDialog.Builder(this)
            .customView(dialogView, false)
            .cancelable(false).build()

        declineBtn.setOnClickListener(
            DismissClickListener(dialog)
        )

        transferBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                delayButton(transferBtn)

                val password = passwordEd.text.toString()
                // A password made only of whitespace counts as empty. For example, "   " trims to
                // "", so a toast is shown and no request is sent.
                if (TextUtils.isEmpty(
                        password.trim()
                    )
                ) {
                    showErrorToastRes(
                        R.string.transaction_password
                    )
                } else {
                    // The same trimmed text that passed the check is sent, so surrounding spaces
                    // never reach submitPayment.
                    submitPayment(
                        passwordEd.text
                            .toString().trim(), dialog
                    )
                }
            }
        })

        dialog.show()
        // The keyboard is requested after show() so the password field is already on screen when
        // it gets focus.
        showKeyboard(passwordEd)
    }

    /**
     * Expects paymentInfo to be set and a non-empty password. The loading overlay stays up until
     * onSuccess2 runs.
     */
    fun submitPayment(
        password: String,
        dialog: MaterialDialog
    ) {
        val transferData = QPayTransferData()

        // Only the encoded form of the password is put into the request, never the plain text.
        transferData.tran_pass =
            AppHelper.base64Encode(password)

        transferData.from_account =
            paymentInfo!!.account_number

        transferData.object_id =
            paymentInfo!!.object_id

        transferData.object_type =
            paymentInfo!!.object_type

        transferData.amount =
            paymentInfo!!.amount

        transferData.description =
            paymentInfo!!.description

        val bankAction = BankAction()
        bankAction.json_data = transferData

        showLoadingOverlay()

        khanClient2
            .sendBankAction(bankAction)
            .subscribeOn(
                io.reactivex.schedulers.Schedulers.io()
            )
            .observeOn(
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
            )
            .subscribeWith(object :
                BaseObserver<BaseResponse>(this) {
                // The dialog is dismissed for any reply. Only a result_code equal to the string
                // "0" counts as success; any other code shows result_msg as a toast, and the
                // screen stays open.
                override fun onSuccess2(baseResponse: BaseResponse) {
                    hideLoadingOverlay()
                    dialog.dismiss()
                    if (baseResponse.result_code == "0") {
                        showEpinSuccessDialog(
                            getString(R.string.success_transfer), true
                        )
                    } else {
                        showToast(
                            baseResponse.result_msg
                        )
                    }
                }
            })
            .apply {
                // The subscription is stored in subscriptions alongside the activity's other
                // requests.
                subscriptions.add(this)
            }
    }

    /**
     * Holds a reference to the dialog so the decline button can dismiss it without touching the
     * rest of the screen.
     */
    private class DismissClickListener(
        internal var dialog: MaterialDialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

}
