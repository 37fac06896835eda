package mn.slide.khaanbank.ui.qpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_qpay_transfer.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.qpay.AdditionalField
import mn.slide.khaanbank.model.qpay.BankAction
import mn.slide.khaanbank.model.qpay.BaseResponse
import mn.slide.khaanbank.model.qpay.DecryptInfoJsonRequest
import mn.slide.khaanbank.model.qpay.DecryptInfoJsonResponse
import mn.slide.khaanbank.model.qpay.QPayTransferData
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.form.CheckBoxItem
import mn.slide.khaanbank.ui.form.DateItem
import mn.slide.khaanbank.ui.form.EditTextItem
import mn.slide.khaanbank.ui.form.FormValue
import mn.slide.khaanbank.ui.form.RadioFormItem
import mn.slide.khaanbank.ui.form.SpinnerItem
import mn.slide.khaanbank.ui.form.TimeTextItem
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.util.AppHelper

/**
 * Pays a decoded QPay bill: the bill's extra fields as form rows, the amount and description when
 * the bill lets the payer change them, the account to pay from and the transaction password. The
 * payment goes to qpay/payment as a BankAction.
 */
open class QPayTransferActivity : BaseActivity() {

    /** The decoded bill, from the "response" extra. */
    @JvmField
    var response: DecryptInfoJsonResponse? = null

    /** The QR text and linked object the bill was decoded for, from the "request" extra. */
    @JvmField
    var request: DecryptInfoJsonRequest? = null

    private var fromAccount: Account? = null
    private val forms = ArrayList<FormValue>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qpay_transfer)
    }

    /**
     * Fills the screen from the bill once the views are bound: title, amount, the editable amount
     * and description (payment_partial_flag / description_flag "1"), and one form row per
     * additional field.
     */
    fun initViews() {
        val bill = response ?: return
        setupToolbarWithBack(bill.merchant_name ?: "")
        titleTv.text = bill.title
        amountTv.text = if (!TextUtils.isEmpty(bill.amount)) AppHelper.formatMoney(bill.amount!!.toDouble()) + (bill.currency_code ?: "") else ""
        fromAccountView.titleTv.text = getString(R.string.qpayFromAccount)
        amountEd.visibility = if (bill.payment_partial_flag == "1") View.VISIBLE else View.GONE
        if (bill.payment_partial_flag == "1") amountEd.setText(bill.amount)
        descriptionEd.visibility = if (bill.description_flag == "1") View.VISIBLE else View.GONE
        if (bill.description_flag == "1") descriptionEd.setText(bill.description)

        forms.clear()
        val items = ArrayList<AbstractFlexibleItem<*>>()
        bill.additional_fields?.forEach { field ->
            val form = FormValue()
            form.additionalField = field
            form.value = field.field_value
            forms.add(form)
            items.add(formItem(form, field))
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = FlexibleAdapter<AbstractFlexibleItem<*>>(items)
    }

    /**
     * A field with choices (component_values, separated by "%%%") is a radio group (value_type 3),
     * a check box (4) or a drop-down; value_type 6 and 7 are a date and a time; any other field is
     * a text box, whose input type follows value_type (1 text, 2 number, 3 e-mail).
     */
    private fun formItem(form: FormValue, field: AdditionalField): AbstractFlexibleItem<*> {
        val type = field.value_type?.trim()
        if (!TextUtils.isEmpty(field.component_values)) {
            return when (type) {
                "3" -> RadioFormItem(form)
                "4" -> CheckBoxItem(form)
                else -> SpinnerItem(form)
            }
        }
        return when (type) {
            "6" -> DateItem(form)
            "7" -> TimeTextItem(form)
            else -> EditTextItem(form)
        }
    }

    /** Decline: closes the screen without paying. */
    fun closeScreen() {
        finish()
    }

    /** Opens the account picker (transferable, shown accounts); the choice fills the card. */
    fun pickFromAccount() {
        val fragment = AccountPickerFragment.newBuilder().withIsTran(true).withIsShow(true).build()
        fragment.setListener(object : SelectionCallback<Account> {
            override fun onSelected(selected: Account) {
                fromAccount = selected
                fromAccountView.valueTv.text = selected.accountNumber()
            }
        })
        fragment.show(supportFragmentManager, "account")
    }

    /**
     * Checks the account, the amount (when editable: a number not below minimum_amount) and the
     * password, then sends the payment. result_code "0" shows the success dialog, which closes the
     * screen with RESULT_OK; any other code shows result_msg.
     */
    fun validateAndTransfer() {
        val bill = response ?: return
        val account = fromAccount
        if (account == null) {
            showErrorToastRes(R.string.qpayChooseAccount)
            return
        }
        var amount = bill.amount
        if (bill.payment_partial_flag == "1") {
            val entered = amountEd.text.toString().trim().toDoubleOrNull()
            val minimum = bill.minimum_amount?.toDoubleOrNull()
            if (entered == null || entered <= 0 || (minimum != null && entered < minimum)) {
                amountEd.error = getString(R.string.qpayAmount)
                return
            }
            amount = amountEd.text.toString().trim()
        }
        val password = passwordEd.text.toString().trim()
        if (TextUtils.isEmpty(password)) {
            showErrorToastRes(R.string.transaction_password)
            return
        }

        val fields = ArrayList<AdditionalField>()
        for (form in forms) {
            val field = form.additionalField!!
            fields.add(AdditionalField(field.field_name, form.value, field.value_type, field.component_values))
        }
        val transferData = QPayTransferData()
        transferData.qPay_QRcode = request?.qPay_QRcode
        transferData.object_type = request?.object_type
        transferData.object_id = request?.object_id
        transferData.from_account = account.number
        transferData.tran_pass = AppHelper.base64Encode(password)
        transferData.amount = amount
        transferData.description = if (bill.description_flag == "1") descriptionEd.text.toString().trim() else bill.description
        transferData.additional_fields = fields
        val bankAction = BankAction()
        bankAction.json_data = transferData

        delayButton(transferBtn)
        showLoadingOverlay()
        subscriptions.add(
                khanClient2.sendBankAction(bankAction)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<BaseResponse>(this) {
                            override fun onSuccess2(model: BaseResponse) {
                                hideLoadingOverlay()
                                if (model.result_code == "0") {
                                    showEpinSuccessDialog(model.result_msg ?: getString(R.string.success_transfer), true)
                                } else {
                                    showToast(model.result_msg)
                                }
                            }
                        })
        )
    }

    companion object {
        /**
         * Opens the transfer screen for a decoded bill with request code 24, which the bill screen
         * answers by closing (and opening the bill's callback, if any).
         */
        @JvmStatic
        fun start(activity: Activity, response: DecryptInfoJsonResponse, request: DecryptInfoJsonRequest) {
            val intent = Intent(activity, QPayTransferActivity_::class.java)
            intent.putExtra("response", response as Parcelable)
            intent.putExtra("request", request as Parcelable)
            activity.startActivityForResult(intent, 24)
        }
    }
}
