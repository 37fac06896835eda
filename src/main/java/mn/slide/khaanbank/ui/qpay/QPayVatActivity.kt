/*
 * Requests a VAT receipt for one QPay payment line and shows the result. The user picks a person
 * or a company and enters a phone number or a company register number in one shared field. The
 * request is sent through khanClient2 on the IO scheduler, and the reply is handled on the main
 * thread. A successful reply's HTML and QR data go to QpayVatViewActivity. On failure the server
 * message is shown and the screen closes.
 */
package mn.slide.khaanbank.ui.qpay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonRequest
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonResponse
import mn.slide.khaanbank.model.qpay.PaymentHistoryPaymentLine
import mn.slide.khaanbank.model.qpay.PaymentHistoryRequest
import mn.slide.khaanbank.model.qpay.PaymentHistoryResponse
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.BaseView

open class QPayVatActivity : BaseActivity() {

  /**
   * Supplies invoice_id for the request. It must be non-null before requestVatReceipt runs,
   * because it is read with !!.
   */
  @JvmField
  var paymentLine: PaymentHistoryPaymentLine? = null
  /**
   * Earlier VAT details, used only to pre-fill the form. When null, the form starts empty.
   */
  @JvmField
  var response: PaymentHistoryJsonResponse? = null

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    setContentView(R.layout.activity_qpay_vat)
  }

  /**
   * The listener is registered before the pre-fill, so setting isChecked below fires it. That way
   * the hint, input type and help text already match the chosen type when the saved text is
   * inserted.
   */
  fun initViews() {
    setupToolbarWithBack(getString(R.string.qpayVat))
    (findViewById<View>(AppIds.ViewIds.vatTypeRadioGroup) as RadioGroup).setOnCheckedChangeListener { group, checkedId ->
      if (checkedId == R.id.isHuman) {
        (findViewById<View>(AppIds.ViewIds.phonenumber) as MaterialEditText).hint = getString(R.string.qpayphoneNumber)
        (findViewById<View>(AppIds.ViewIds.phonenumber) as MaterialEditText).inputType = InputType.TYPE_CLASS_NUMBER
        (findViewById<View>(AppIds.ViewIds.humanHelpTextView) as TextView).text = getString(R.string.qpayPhoneDesc)
      } else {
        (findViewById<View>(AppIds.ViewIds.phonenumber) as MaterialEditText).hint = getString(R.string.qpayCompanyRegister)
        (findViewById<View>(AppIds.ViewIds.phonenumber) as MaterialEditText).inputType = InputType.TYPE_CLASS_TEXT
        (findViewById<View>(AppIds.ViewIds.humanHelpTextView) as TextView).text = getString(R.string.qpayCompanyDesc)
      }
    }
    if(response != null){
      // Code "1" means a person in both directions: requestVatReceipt sends "1" for isHuman and
      // "2" for everything else.
      if(response!!.vat_type == "1"){
        (findViewById<View>(AppIds.ViewIds.isHuman) as RadioButton).isChecked = true
        (findViewById<View>(AppIds.ViewIds.phonenumber) as MaterialEditText).setText(response!!.vat_customer_phonenumber)
      } else {
        (findViewById<View>(AppIds.ViewIds.isCompany) as RadioButton).isChecked = true
        (findViewById<View>(AppIds.ViewIds.phonenumber) as MaterialEditText).setText(response!!.vat_company_register)
      }
    }
  }

  fun requestVatReceipt() {
    val checkedRadioButtonId = (findViewById<View>(AppIds.ViewIds.vatTypeRadioGroup) as RadioGroup).checkedRadioButtonId
    // Any id other than isHuman is validated as a company, including -1 when no button is checked.
    // Blank input such as "   " trims to empty and stops the request with an error toast.
    if(checkedRadioButtonId == R.id.isHuman){
      val phoneNumber = (findViewById<View>(AppIds.ViewIds.phonenumber) as MaterialEditText).text.toString()
      if (TextUtils.isEmpty(phoneNumber.trim())) {
        showErrorToastRes(R.string.inputPhoneNumber)
        return
      }
    } else {
      val companyRegister = (findViewById<View>(AppIds.ViewIds.phonenumber) as MaterialEditText).text.toString()
      if (TextUtils.isEmpty(companyRegister.trim())) {
        showErrorToastRes(R.string.error_companyRegister)
        return
      }
    }
    val request = PaymentHistoryRequest()
    request.type = QPayRequestType.INSTANCE.getGET_VAT_RECEIPT()


    val jsonRequest = PaymentHistoryJsonRequest()
    jsonRequest.invoice_id = paymentLine!!.invoice_id
    // The type and field are chosen here from isHuman's checked state. This matches the radio
    // group check above, so the validated value is the one that gets sent.
    jsonRequest.vat_type = if((findViewById<View>(AppIds.ViewIds.isHuman) as RadioButton).isChecked) "1" else "2"
    if((findViewById<View>(AppIds.ViewIds.isHuman) as RadioButton).isChecked) {
      // trim with it <= ' ' strips spaces and control characters from both ends of the text.
      jsonRequest.phone_number = (findViewById<View>(AppIds.ViewIds.phonenumber) as MaterialEditText).text.toString().trim { it <= ' ' }
    } else {
      jsonRequest.company_register = (findViewById<View>(AppIds.ViewIds.phonenumber) as MaterialEditText).text.toString().trim { it <= ' ' }
    }

    request.json_data = jsonRequest


    // The overlay stays up until onSuccess2 hides it. The subscription is added to subscriptions
    // so it is tracked with the activity's others.
    showLoadingOverlay()
    val subscription = khanClient2.queryPaymentHistory(request)
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribeWith(VatReceiptSubscriber(this))
    subscriptions.add(subscription)
  }

  private inner class VatReceiptSubscriber(view: BaseView) : BaseObserver<PaymentHistoryResponse>(view) {

    override fun onSuccess2(model: PaymentHistoryResponse) {
      hideLoadingOverlay()
      // A result code of "0" means success. In that case html_data, json_data and vat_qr are read
      // with !!, so a success reply missing any of them throws.
      if(model.result_code == "0"){
        QpayVatViewActivity.companion.startWithHtml(this@QPayVatActivity,
          model.html_data!!, model.json_data!!.vat_qr!!)
      } else {
        showToast(model.result_msg)
        finish()
      }
    }
  }

  companion object Launcher {
    /**
     * Both objects are passed as extras under the keys "paymentLine" and "response", and the
     * intent targets QPayVatActivity_.
     */
    fun start(context: Context, paymentLine: PaymentHistoryPaymentLine, response: PaymentHistoryJsonResponse) {
      val intent = Intent(context, QPayVatActivity_::class.java)
      intent.putExtra("paymentLine", paymentLine)
      intent.putExtra("response", response)
      context.startActivity(intent)
    }
  }
}
