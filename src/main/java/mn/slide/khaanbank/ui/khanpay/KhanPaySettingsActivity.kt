/*
 * Shows the account that KhanPay payments are linked to and lets the user link a different deposit
 * account. initViews sends a CHECK_SOCIAL request and puts the returned account number on the
 * card. openAccountPicker hands the chosen account to linkAccount, which sends a LINK_ACCOUNT
 * request and closes the screen with a result once the server accepts it. Both requests run on the
 * io scheduler, deliver on the main thread and are kept in subscriptions. Each request shows the
 * loading overlay before it starts, and its onSuccess2 hides it.
 */
package mn.slide.khaanbank.ui.khanpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.khanpay.KhanPayResponse
import mn.slide.khaanbank.model.khanpay.LinkKhanPayJson
import mn.slide.khaanbank.model.khanpay.LinkSocial
import mn.slide.khaanbank.model.qpay.BaseResponse
import mn.slide.khaanbank.model.qpay.MainRequest
import mn.slide.khaanbank.model.qpay.QPayRequest
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.widget.AccountCardView_

/**
 * KhanPay settings: the account that KhanPay payments go to. Written from its generated class
 * (initViews, and openAccountPicker on an accountView click) and its caller KhanPayActivity,
 * which opens it for request 23 and reloads when it returns RESULT_OK with "isChanged".
 */
open class KhanPaySettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews and linkAccount both look up R.id.accountView, so this layout has to be in
        // place before either runs.
        setContentView(R.layout.activity_khanpay_settings)
    }

    /**
     * Sets the toolbar and shows the account now linked to KhanPay, if any.
     */
    fun initViews() {
        setupToolbarWithBack(R.string.khanpay_settings)
        // The card is relabelled as the KhanPay account, and its extra info row is hidden because
        // only the number is shown.
        findViewById<AccountCardView_>(R.id.accountView).titleTv.text = getString(R.string.khanpay_account)
        findViewById<AccountCardView_>(R.id.accountView).infoView.visibility = View.GONE
        val request = MainRequest()
        // The status query carries only its type and an empty QPayRequest payload; the server
        // works out the linked account from the session.
        request.type = QPayRequestType.INSTANCE.getCHECK_SOCIAL()
        request.json_data = QPayRequest()
        showLoadingOverlay()
        // The request runs on the io scheduler, and the callback runs on the main thread so it can
        // write to the card.
        subscriptions.add(khanClient2.getKhanPayStatus(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<KhanPayResponse>(this) {
                    override fun onSuccess2(model: KhanPayResponse) {
                        hideLoadingOverlay()
                        // The number appears only when result_code is "0" and json_data is
                        // present. With "0" and no data, the card stays blank and no message is
                        // shown. A failing code without result_msg is also silent.
                        if (model.result_code == "0" && model.json_data != null) {
                            findViewById<AccountCardView_>(R.id.accountView).accountNumberTv.text = model.json_data!!.social_account_number
                        } else if (model.result_msg != null) {
                            showError(model.result_msg!!)
                        }
                    }
                }))
    }

    /**
     * Picks a deposit account and links it to KhanPay; on success the screen closes with
     * "isChanged" so KhanPayActivity reloads.
     */
    fun openAccountPicker() {
        val picker = AccountPickerFragment.newBuilder()
                .withType("deposit")
                .withIsTran(true)
                .build()
        // The account chosen in the picker is linked at once, with no confirmation step in
        // between.
        picker.setListener(object : SelectionCallback<Account> {
            override fun onSelected(value: Account) {
                linkAccount(value)
            }
        })
        picker.show(supportFragmentManager, "account")
    }

    private fun linkAccount(account: Account) {
        val request = LinkSocial()
        request.type = QPayRequestType.INSTANCE.getLINK_ACCOUNT()
        val json = LinkKhanPayJson()
        // The name sent is the signed-in user's full name from the application object, not a field
        // of the chosen account.
        json.account_name = KhanBankApplication.instance.fullName
        json.account_number = account.number
        json.account_currency_code = account.currency
        // The bank code is a fixed value sent with every link request; only the number and
        // currency come from the chosen account.
        json.account_bank_code = "050000"
        request.json_data = json
        showLoadingOverlay()
        subscriptions.add(khanClient2.linkSocialAccount(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<BaseResponse>(this) {
                    override fun onSuccess2(model: BaseResponse) {
                        hideLoadingOverlay()
                        if (model.result_code == "0") {
                            // The card is rebound to the chosen account before the screen closes,
                            // so it matches the new link.
                            findViewById<AccountCardView_>(R.id.accountView).bindAccount(account)
                            // The result has to be set before finish() for the caller's
                            // onActivityResult to receive "isChanged".
                            setResult(Activity.RESULT_OK, Intent().putExtra("isChanged", true))
                            finish()
                        } else if (model.result_msg != null) {
                            // A refused link leaves the screen open so the user can pick another
                            // account.
                            showError(model.result_msg!!)
                        }
                    }
                }))
    }
}
