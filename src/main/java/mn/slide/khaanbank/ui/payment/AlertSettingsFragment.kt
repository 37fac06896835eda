/*
 * Shows and edits e-billing alert settings: phone, e-mail and alert type. setupView sets the
 * dropdown title and calls loadCustomer, which fetches the stored customer, fills the fields and
 * switches between the accept and change buttons. If a record exists it is kept in the customer
 * field. The alert type travels as a 1-based number in the dropdown's tag, set by loadCustomer or
 * the picker, and saveCustomer reads it back. saveCustomer validates the fields and sends an
 * update, with extra checks when customer is set.
 */
package mn.slide.khaanbank.ui.payment

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.ebilling.Customer
import mn.slide.khaanbank.model.ebilling.CustomerData
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.picker.TitledListFragment
import mn.slide.khaanbank.widget.DropdownCardView_

open class AlertSettingsFragment : BaseFragment() {
    /**
     * Null until loadCustomer finds a record. When set, saveCustomer also requires the phone and
     * mail to differ from its masked values.
     */
    private var customer: Customer? = null
    fun setCustomer(customer: Customer?) {
        this.customer = customer
    }

    fun loadCustomer() {
        showLoader()
        // The request runs on the IO scheduler and the callback runs on the main thread. The
        // disposable goes into the fragment's disposables.
        val observer = khanClient.getEbillingCustomerInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith<BaseObserver<CustomerData>>(object : BaseObserver<CustomerData>(this) {
                    override fun onSuccess2(model: CustomerData) {
                        hideLoader()
                        // The view may already be gone when the response arrives
                        if (view?.findViewById<EditText>(R.id.phoneTv) == null) return

                        val types = ArrayList<String>()
                        // Entry i of the alertType array stands for alert type i+1, so a type n is
                        // shown as types[n - 1].
                        types.addAll(resources.getStringArray(R.array.alertType))
                        if (model.customer != null) {
                            view!!.findViewById<EditText>(R.id.phoneTv).setText(model.customer!!.mobile_masked!!.trim())
                            view!!.findViewById<EditText>(R.id.mailTv).setText(model.customer!!.mail_address_masked!!.trim())
                            // A stored type of 0 is treated as 1, so the index alert_type - 1 does
                            // not go below zero. For example, 0 becomes 1 and shows types[0].
                            if (model.customer!!.alert_type != null && model.customer!!.alert_type == 0) {
                                model.customer!!.alert_type = 1
                            }
                            setCustomer(model.customer)
                            // For example, alert_type 3 shows types[2], and the tag keeps 3 for
                            // saveCustomer to send.
                            view!!.findViewById<DropdownCardView_>(R.id.alertTypeView).valueTv.text = types[model.customer!!.alert_type!! - 1]
                            view!!.findViewById<DropdownCardView_>(R.id.alertTypeView).tag = model.customer!!.alert_type
                            (view!!.findViewById<View>(R.id.acceptBtn) as Button).visibility = View.GONE
                            (view!!.findViewById<View>(R.id.changeBtn) as Button).visibility = View.VISIBLE
                        } else {
                            // With no record, the type defaults to the first entry (tag 1), only
                            // the accept button is shown, and the fields are prefilled from the
                            // locally stored user.
                            view!!.findViewById<DropdownCardView_>(R.id.alertTypeView).valueTv.text = types[0]
                            view!!.findViewById<DropdownCardView_>(R.id.alertTypeView).tag = 1
                            (view!!.findViewById<View>(R.id.changeBtn) as Button).visibility = View.GONE
                            (view!!.findViewById<View>(R.id.acceptBtn) as Button).visibility = View.VISIBLE
                            val user = KhanBankApplication.database!!.superDao().user
                            view!!.findViewById<EditText>(R.id.phoneTv).setText(user!!.mobile)
                            view!!.findViewById<EditText>(R.id.mailTv).setText(user.email)
                        }
                    }
                })
        disposables.add(observer)
    }

    /**
     * Builds a Customer from the form and the logged-in user and sends it. The customer field
     * picks between the update branch, which has the masked-value checks, and the
     * first-registration branch.
     */
    fun saveCustomer() {
        if (customer != null) {
            // Empty must be checked first, because TextUtils.isDigitsOnly returns true for an
            // empty string.
            if (TextUtils.isEmpty(view!!.findViewById<TextView>(R.id.phoneTv).text.toString())) {
                showErrorToastRes2(R.string.inputPhoneNumber)
                return
            }

            if (!TextUtils.isDigitsOnly(view!!.findViewById<TextView>(R.id.phoneTv).text.toString())) {
                showErrorToastRes2(R.string.inputPhoneNumber)
                return
            }

            // Any address that AppHelper.isValidEmail rejects stops the save before anything is
            // sent.
            if (!AppHelper.isValidEmail(view!!.findViewById<TextView>(R.id.mailTv).text.toString())) {
                showErrorToast(getString(R.string.inputEmail))
                return
            }
            val tempPhone = view!!.findViewById<TextView>(R.id.phoneTv).text.toString()
            // Both fields must differ from the masked values loadCustomer put into them; an unchanged
            // field stops the save here.
            if (tempPhone == customer!!.mobile_masked) {
                showErrorToastRes2(R.string.error_nonnewPhoneNumber)
                return
            }
            val tempMail = view!!.findViewById<TextView>(R.id.mailTv).text.toString()
            if (tempMail == customer!!.mail_address_masked) {
                showErrorToastRes2(R.string.error_nonnewEmail)
                return
            }

            showLoader()
            // Names and register number come from auth.user2, and any of them is null if that user
            // is null. The security fields and company name are sent blank, with customer_type 0.
            val data = Customer()
            val user = KhanBankApplication.auth.user2
            data.first_name = user?.first_name
            data.last_name = user?.last_name
            data.mail_address = tempMail
            // Only the phone is trimmed here. The mail is sent exactly as compared above.
            data.mobile = view!!.findViewById<TextView>(R.id.phoneTv).text.toString().trim()
            data.register = user?.register_no
            data.security_answer = ""
            data.security_question = ""
            data.company_name = ""
            data.customer_type = 0
            // The tag holds the 1-based type from loadCustomer or the picker. A missing tag falls
            // back to 1.
            val alertType = view!!.findViewById<DropdownCardView_>(R.id.alertTypeView).tag as Int?
            data.alert_type = alertType ?: 1

            // On completion, onDone hides the loader and shows the success message. Other outcomes
            // are left to BaseErrorPresenter.
            khanClient.updateEbillingCustomer(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseErrorPresenter(this) {
                        override fun onDone() {
                            hideLoader()
                            showEpinSuccess(context?.getString(R.string.successSave))
                        }
                    })
        } else {
            // This branch runs when no record was loaded. It has the same format checks but no
            // unchanged-value checks, and both values are sent untrimmed.
            if (TextUtils.isEmpty(view!!.findViewById<TextView>(R.id.phoneTv).text.toString())) {
                showErrorToastRes2(R.string.inputPhoneNumber)
                return
            }

            if (!TextUtils.isDigitsOnly(view!!.findViewById<TextView>(R.id.phoneTv).text.toString())) {
                showErrorToastRes2(R.string.inputPhoneNumber)
                return
            }

            if (!AppHelper.isValidEmail(view!!.findViewById<TextView>(R.id.mailTv).text.toString())) {
                showErrorToast(getString(R.string.inputEmail))
                return
            }
            showLoader()
            val data = Customer()
            val user = KhanBankApplication.auth.user2
            data.first_name = user?.first_name
            data.last_name = user?.last_name
            data.mail_address = view!!.findViewById<TextView>(R.id.mailTv).text.toString()
            data.mobile = view!!.findViewById<TextView>(R.id.phoneTv).text.toString()
            data.register = user?.register_no
            data.security_answer = ""
            data.security_question = ""
            data.company_name = ""
            data.customer_type = 0
            val alertType = view!!.findViewById<DropdownCardView_>(R.id.alertTypeView).tag as Int?
            data.alert_type = alertType ?: 1

            khanClient.updateEbillingCustomer(data).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseErrorPresenter(this) {
                        override fun onDone() {
                            hideLoader()
                            showEpinSuccess(context?.getString(R.string.successSave))
                        }
                    })
        }

    }

    /**
     * The list is built from the same array loadCustomer uses. A picked position p is stored as
     * tag p + 1; for example, position 0 gives tag 1. This matches the alert_type - 1 indexing in
     * loadCustomer.
     */
    fun showAlertTypePicker() {
        val types = ArrayList<String>()
        types.addAll(resources.getStringArray(R.array.alertType))

        val builder = TitledListFragment.newBuilder()
                .withTitle(getString(R.string.newsOf))
                .withItems(types)

        val picker = builder.build()
        picker.setListener(object : SelectionCallback<Int> {
            override fun onSelected(position: Int) {
                view!!.findViewById<DropdownCardView_>(R.id.alertTypeView).valueTv.text = types[position]
                view!!.findViewById<DropdownCardView_>(R.id.alertTypeView).tag = position + 1
            }
        })
        picker.show(fragmentManager, "alertType")
    }

    /**
     * Needs the fragment's view to exist already, since it uses view!!. The loader result then
     * fills the rest of the form.
     */
    fun setupView() {
        view!!.findViewById<DropdownCardView_>(R.id.alertTypeView).titleTv.text = getString(R.string.newsOf)
        loadCustomer()
    }
}
