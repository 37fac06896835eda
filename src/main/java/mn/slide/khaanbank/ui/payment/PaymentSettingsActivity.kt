/*
 * Lets the user view and edit their e-billing contact settings: phone, email and alert type.
 * initViews wires the focus listeners and then calls loadCustomerInfo. The server reply fills the
 * fields and chooses whether the change button or the accept button is shown. The alert type is
 * kept as a 1-based Int in alertTypeView's tag, written by loadCustomerInfo or the picker.
 * saveChanges and register read the field text and that tag, combine them with the locally stored
 * user, and send a Customer to the server.
 */
package mn.slide.khaanbank.ui.payment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import kotlinx.android.synthetic.main.activity_payment_settings.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.ebilling.Customer
import mn.slide.khaanbank.model.ebilling.CustomerData
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.PickerListFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.picker.TitledListFragment

open class PaymentSettingsActivity : BaseActivity() {
    /**
     * Sets up the toolbar and the focus clearing before loading, so the listeners are in place
     * when the server values arrive.
     */
    fun initViews() {
        val errorMsg = getString(R.string.infoVerify)
        setupToolbarWithBack(errorMsg)
        alertTypeView.getTitleTv().setText(getString(R.string.newsOf))
        // Focusing clears the masked value set in loadCustomerInfo, so the user types a full number
        // instead of editing the masked one.
        phoneTv.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                phoneTv.setText("")
            }
        }
        // Same clearing as the phone field, applied to the masked mail address.
        mailTv.onFocusChangeListener = View.OnFocusChangeListener { callTv: View?, hasFocus: Boolean ->
            if (hasFocus) {
                mailTv.setText("")
            }
        }
        loadCustomerInfo()
    }

    /**
     * Fetches the customer on the io scheduler and handles the result on the main thread. The
     * disposable goes into subscriptions.
     */
    fun loadCustomerInfo() {
        showLoadingOverlay()
        val d = khanClient2.getEbillingCustomerInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<CustomerData>(this) {
                    // A present customer means already registered: masked values and the change
                    // button are shown. Otherwise the local user's contact data and the accept
                    // button are shown.
                    override fun onSuccess2(model: CustomerData) {
                        hideLoadingOverlay()
                        val keys: MutableList<String> = ArrayList()
                        val alertTypes: Array<String> = resources.getStringArray(R.array.alertType)
                        keys.addAll(alertTypes)
                        if (model.customer != null) {
                            phoneTv.setText(model.customer!!.mobile_masked)
                            mailTv.setText(model.customer!!.mail_address_masked)
                            // A stored 0 is raised to 1 so that the 1-based lookup below stays at
                            // index 0 or above, e.g. 0 becomes 1 and reads keys[0].
                            if (model.customer!!.alert_type == 0) {
                                model.customer!!.alert_type = 1
                            }
                            // Converts the 1-based type to a list index, e.g. alert_type 3 reads
                            // keys[2].
                            alertTypeView.getValueTv().setText(keys[model.customer!!.alert_type!! - 1])
                            alertTypeView.setTag(model.customer!!.alert_type)
                            acceptBtn.visibility = View.GONE
                            changeBtn.visibility = View.VISIBLE
                        } else {
                            // With no customer, the first alert type is preselected and tagged 1
                            // to match that 1-based rule.
                            alertTypeView.getValueTv().setText(keys[0])
                            alertTypeView.setTag(1)
                            changeBtn.visibility = View.GONE
                            acceptBtn.visibility = View.VISIBLE
                            // Falls back to the user in the local database. If there is none, null
                            // is passed to both fields.
                            val mUser = KhanBankApplication.getDatabase()!!.superDao().getUser()
                            phoneTv.setText(mUser?.mobile)
                            mailTv.setText(mUser?.email)
                        }
                    }
                })
        subscriptions.add(d)
    }

    /**
     * Validates the fields, then sends an update built from the field text, the tag and the stored
     * user.
     */
    fun saveChanges() {
        if (TextUtils.isEmpty(phoneTv.getText().toString())) {
            showErrorToastRes(R.string.inputPhoneNumber)
            return
        }
        // The empty check above must come first, because isDigitsOnly returns true for an empty
        // string. A masked value left untouched fails here if it holds non-digit characters.
        if (!TextUtils.isDigitsOnly(phoneTv.getText().toString())) {
            showErrorToastRes(R.string.inputPhoneNumber)
            return
        }
        if (!AppHelper.isValidEmail(mailTv.getText().toString())) {
            showToast(getString(R.string.inputEmail))
            return
        }
        showLoadingOverlay()
        val customer = Customer()
        // The stored user is required here. The !! throws when none exists, whereas register
        // tolerates a missing user.
        val mUser = KhanBankApplication.getDatabase()!!.superDao().getUser()
        customer.first_name = mUser!!.first_name
        customer.last_name = mUser.last_name
        customer.mail_address = mailTv.getText().toString()
        customer.mobile = phoneTv.getText().toString()
        customer.register = mUser.register_no
        // The security and company fields are always sent empty, with customer_type 0.
        customer.security_answer = ""
        customer.security_question = ""
        customer.company_name = ""
        customer.customer_type = 0
        // The tag must already hold an Int, set by loadCustomerInfo or the picker, or this cast
        // fails.
        customer.alert_type = alertTypeView.getTag() as Int
        // The disposable is kept in extraSubscriptions, not in subscriptions as in
        // loadCustomerInfo.
        val c = khanClient2.updateEbillingCustomer(customer)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseErrorPresenter(this@PaymentSettingsActivity) {
                    // Only the completion path is handled here: the overlay is hidden and a
                    // success dialog is shown.
                    override fun onDone() {
                        hideLoadingOverlay()
                        showEpinSuccessDialog(getString(R.string.successSave), true)
                    }
                })
        extraSubscriptions.add(c)
    }

    /**
     * Uses the same validation and payload as saveChanges but calls the register endpoint. Here an
     * invalid email uses showErrorToastRes rather than showToast.
     */
    fun register() {
        if (TextUtils.isEmpty(phoneTv.getText().toString())) {
            showErrorToastRes(R.string.inputPhoneNumber)
            return
        }
        if (!TextUtils.isDigitsOnly(phoneTv.getText().toString())) {
            showErrorToastRes(R.string.inputPhoneNumber)
            return
        }
        if (!AppHelper.isValidEmail(mailTv.getText().toString())) {
            showErrorToastRes(R.string.inputEmail)
            return
        }
        showLoadingOverlay()
        val customer = Customer()
        val mUser = KhanBankApplication.getDatabase()!!.superDao().getUser()
        // Null-safe reads, so a missing local user sends null names and register number instead of
        // throwing.
        customer.first_name = mUser?.first_name
        customer.last_name = mUser?.last_name
        customer.mail_address = mailTv.getText().toString()
        customer.mobile = phoneTv.getText().toString()
        customer.register = mUser?.register_no
        customer.security_answer = ""
        customer.security_question = ""
        customer.company_name = ""
        customer.customer_type = 0
        // With no tag yet set, the default type 1 is sent.
        customer.alert_type = if (alertTypeView.getTag() != null) alertTypeView.getTag() as Int else 1
        val c = khanClient2.registerEbillingCustomer(customer)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseErrorPresenter(this@PaymentSettingsActivity) {
                    override fun onDone() {
                        hideLoadingOverlay()
                        showEpinSuccessDialog(getString(R.string.successRegister), true)
                    }
                })
        extraSubscriptions.add(c)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_settings)
    }

    /**
     * Builds the picker from the same alertType array that loadCustomerInfo indexes, so a picker
     * position and a stored type differ by exactly one.
     */
    fun showAlertTypePicker() {
        val newsTypes: MutableList<String> = ArrayList()
        val americans: Array<String> = resources.getStringArray(R.array.alertType)
        newsTypes.addAll(americans)
        val listFragment: PickerListFragment = TitledListFragment.newBuilder()
                .withTitle(getString(R.string.newsOf))
                .withItems(newsTypes as ArrayList<String>)
                .build()
        listFragment.setListener(object : SelectionCallback<Int> {
            override fun onSelected(position: Int) {
                alertTypeView.getValueTv().text = newsTypes[position]
                // Alert types are stored 1-based in the tag
                alertTypeView.tag = position + 1
            }
        })
        // Shows the picker under the fragment tag "alertType". The selection callback updates the
        // label and the tag.
        listFragment.show(supportFragmentManager, "alertType")
    }

}
