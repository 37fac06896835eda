/*
 * Runs the Khan Pay transfer screen. It loads the user's Khan Pay status, shows the linked account
 * card and three recipient tabs, and turns a chosen recipient into a payment. Recipients arrive as
 * EventBus events of three types. Each handler asks the server to decrypt the recipient through
 * decryptInfo, and then checkRoleAndPay, showPasswordDialog and submitTransfer run in that order,
 * ending in sendBankAction and a success dialog. The account card's tag holds the source Account:
 * loadKhanPayInfo sets it, the event handlers refuse to start while it is null, and submitTransfer
 * reads it. Network calls run on the io scheduler, deliver on the main thread and are kept in the
 * base activity's subscription lists.
 */
package mn.slide.khaanbank.ui.khanpay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.OperCode
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.account.Balance
import mn.slide.khaanbank.model.khanpay.Friend
import mn.slide.khaanbank.model.khanpay.KhanPay
import mn.slide.khaanbank.model.khanpay.KhanPayContact
import mn.slide.khaanbank.model.khanpay.KhanPayResponse
import mn.slide.khaanbank.model.qpay.BankAction
import mn.slide.khaanbank.model.qpay.BaseResponse
import mn.slide.khaanbank.model.qpay.DecryptInfoJsonRequest
import mn.slide.khaanbank.model.qpay.DecryptInfoRequest
import mn.slide.khaanbank.model.qpay.DecryptInfoResponse
import mn.slide.khaanbank.model.qpay.MainRequest
import mn.slide.khaanbank.model.qpay.QPayRequest
import mn.slide.khaanbank.model.qpay.QPayTransferData
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.qpay.QPayBillActivity
import mn.slide.khaanbank.ui.qpay.QPayHistoryActivity_
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.widget.AccountCardView_
import mn.slide.khaanbank.widget.AmountEditText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class KhanPayActivity : BaseActivity() {
    /**
     * Held so loadKhanPayInfo can make the history and settings actions visible once a social
     * account number exists; it stays null until onCreateOptionsMenu runs.
     */
    var historyMenuItem: MenuItem? = null
        private set
    var settingsMenuItem: MenuItem? = null
        private set
    /**
     * Set from the status response in loadKhanPayInfo; because it is lateinit, reading it before
     * that call succeeds throws.
     */
    lateinit var khanPay: KhanPay

    /**
     * Gates the password dialog on the stored user's role. When user.isRoleIdEqual3 holds, the
     * confirmPerTransaction call with oper code 91045 must complete first. Otherwise, including
     * when no user row exists, the dialog opens at once.
     */
    private fun checkRoleAndPay(response: DecryptInfoResponse) {
        val user = KhanBankApplication.database!!.superDao().user

        if (user != null && user.isRoleIdEqual3) {
            showProgressDialog()
            // This subscription is tracked in extraSubscriptions rather than subscriptions, and
            // the password dialog opens only from onDone, after the progress dialog is hidden.
            khanClient2.confirmPerTransaction(OperCode("91045")).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseErrorPresenter(this) {

                        override fun onDone() {
                            hideProgressDialog()

                            showPasswordDialog(response)
                        }
                    }).also { extraSubscriptions.add(it) }
        } else {
            showPasswordDialog(response)
        }
    }

    /**
     * Builds the confirm dialog for one decrypted recipient f. The preview card and the prefilled
     * description are filled only when f.json_data has at least one payment_line, and only its
     * first entry is shown.
     */
    @SuppressLint("SetTextI18n")
    private fun showPasswordDialog(f: DecryptInfoResponse) {
        val view = layoutInflater.inflate(R.layout.khanpay_dialog_password, null)
        val djsconfirmTranBtn = view.findViewById<Button>(R.id.transferBtn)
        val closeBtn = view.findViewById<Button>(R.id.declineBtn)
        val tranPassword = view.findViewById<EditText>(R.id.passwordEd)
        val amountEd = view.findViewById<AmountEditText>(R.id.amountEd)
        val descEd = view.findViewById<EditText>(R.id.descEd)
        val descTv = view.findViewById<TextView>(R.id.descTv)
        val bankNameTv = view.findViewById<TextView>(R.id.bankNameTv)
        val companyNameTv = view.findViewById<TextView>(R.id.companyNameTv)
        val paymentLineView = view.findViewById<CardView>(R.id.paymentLineView)

        // json_data is asserted non-null; the shown callers reach here only after checking it.
        // Example: a bank_name "B" with account_number "123" shows as "B | 123" in bankNameTv.
        if (f.json_data!!.payment_line != null && f.json_data!!.payment_line!!.isNotEmpty()) {
            paymentLineView.visibility = View.VISIBLE
            val `data` = f.json_data!!.payment_line!![0]
            descTv.text = `data`.description
            bankNameTv.text = "${`data`.bank_name} | ${`data`.account_number}"
            companyNameTv.text = `data`.account_name
            descEd.setText(f.json_data!!.description)

        }
        // cancelable(false) means back presses and outside taps do not close it. The decline
        // button's DismissClickListener closes it, and submitTransfer dismisses it once the server
        // answers.
        val dialog = MaterialDialog.Builder(this).customView(view, false)
                .cancelable(false).build()
        closeBtn.setOnClickListener(DismissClickListener(dialog))
        djsconfirmTranBtn.setOnClickListener {
            // Called before any check, so every tap, valid or not, passes through delayButton.
            delayButton(djsconfirmTranBtn)
            // Checks run in field order and stop at the first failure. An empty amount, or one
            // parsing to 0.0 such as "0" or "0.00", is rejected and the keyboard is shown for the
            // amount field.
            if (amountEd.getAmountText().isEmpty()
                    || amountEd.getAmountText().toDouble() == 0.0) {
                showErrorToastRes(R.string.inputTransferAmount)
                showKeyboard(amountEd)
                return@setOnClickListener
            }
            // A missing description is reported through showError rather than a toast, and the
            // keyboard is reopened on descEd.
            if (descEd.text.isNullOrEmpty()) {
                showError(getString(R.string.error_transaction_desc))
                showKeyboard(descEd)
                return@setOnClickListener
            }
            // A password of only whitespace counts as empty, and the value sent on is the trimmed
            // text.
            if (tranPassword.text.toString().trim().isEmpty()) {
                showErrorToastRes(R.string.error_transcation_password)
                return@setOnClickListener
            }
            val tran_pass = tranPassword.text.toString().trim()
            val amount = amountEd.getAmountText()
            val description = descEd.text.toString().trim()

            // The dialog is passed along so submitTransfer can dismiss it when the server answers.
            submitTransfer(tran_pass, amount, description, f, dialog)
        }
        dialog.show()
        showKeyboard(amountEd)
    }

    /**
     * Shows a dismissible result dialog whose title is built as HTML, so one word is colored by a
     * font tag; KhanBankApplication's isMongolian flag picks the language.
     */
    private fun showSuccessDialog() {
        val viewGroup = layoutInflater.inflate(R.layout.dialog_success_transfer, null)
        val textView = viewGroup.findViewById<TextView>(R.id.titleTv)
        val text = if (KhanBankApplication.getInstance().isMongolian) {
            "Гүйлгээ  ${"<font color=\'#40b057\'>амжилттай</font>"} хийгдлээ"
        } else {
            " ${"<font color=\'#40b057\'>Transaction</font>"} successful"
        }
        textView.text = Html.fromHtml(text)
        val dialog = MaterialDialog.Builder(this).customView(viewGroup, false)
                .build()
        dialog.show()
    }

    /**
     * Sends the transfer as a BankAction. The source is the Account in the card's tag, the target
     * is the first linked_items entry of the decrypted response, and the password goes through
     * AppHelper.base64Encode. The tag must hold an Account and linked_items must be non-empty, or
     * the cast or the !! assertions throw.
     */
    fun submitTransfer(password: String, amountText: String, desc: String, response: DecryptInfoResponse, dialog: MaterialDialog) {
        val fromAccount = findViewById<AccountCardView_>(R.id.accountView).tag as Account
        val request = QPayTransferData()
        request.tran_pass = AppHelper.base64Encode(password)
        request.from_account = fromAccount.number
        request.object_id = response.json_data!!.linked_items!![0].object_id
        request.object_type = response.json_data!!.linked_items!![0].object_type
        request.qPay_QRcode = ""
        // amountText is the raw getAmountText() value, which the dialog has already checked is
        // non-empty and non-zero.
        request.amount = amountText
        request.description = desc
        val bankAction = BankAction()
        bankAction.json_data = request
        showProgressDialog()
        khanClient2.sendBankAction(bankAction).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<BaseResponse>(this) {

                    override fun onSuccess2(model: BaseResponse) {
                        hideProgressDialog()
                        // The password dialog is closed on every answer, success or not, so
                        // retrying a failed transfer needs a new recipient event.
                        dialog.dismiss()
                        // result_code "0" marks success and sets KhanBankApplication.initialized
                        // before the success dialog. Any other code shows result_msg when present
                        // and otherwise shows nothing.
                        if (model.result_code == "0") {
                            KhanBankApplication.initialized = true
                            showSuccessDialog()
                        } else if (model.result_msg != null) {
                            showError(model.result_msg!!)
                        }
                    }
                }).also { subscriptions.add(it) }
    }

    /**
     * Loads the Khan Pay status with a MainRequest of type "30" and an empty QPayRequest body,
     * then either opens settings or builds the screen. It runs from initViews, and again from
     * onActivityResult when request 23 returns isChanged.
     */
    private fun loadKhanPayInfo() {
        val request = MainRequest()
        request.type = "30"
        request.json_data = QPayRequest()
        this.showLoadingOverlay()
        khanClient2.getKhanPayStatus(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<KhanPayResponse>(this) {
                    override fun onSuccess2(model: KhanPayResponse) {
                        hideLoadingOverlay()
                        if (model.result_code == "0") {
                            khanPay = model.json_data!!
                            // With no social_account_number, the settings screen opens without a
                            // transition animation, and the menu items, card and tabs are left as
                            // they were.
                            if (model.json_data!!.social_account_number == null || model.json_data!!.social_account_number!!.isEmpty()) {
                                SettingsNavigator.start(this@KhanPayActivity)
                                overridePendingTransition(0, 0)
                            } else {
                                historyMenuItem?.isVisible = true
                                settingsMenuItem?.isVisible = true
                                // The event handlers and submitTransfer later read this tag as the
                                // source account. Only the number is known here;
                                // loadAccountBalance fills in the name, currency and balance.
                                findViewById<AccountCardView_>(R.id.accountView).tag = Account(model.json_data!!.social_account_number!!)
                                findViewById<AccountCardView_>(R.id.accountView).accountNumberTv.text = model.json_data!!.social_account_number
                                loadAccountBalance(model.json_data!!.social_account_number!!)

                                // A new adapter is built on every reload, so a repeat call
                                // replaces all three fragments with ones holding the fresh
                                // KhanPay.
                                val adapter = TabPagerAdapter(supportFragmentManager, model.json_data!!)
                                findViewById<ViewPager>(R.id.viewPager).adapter = adapter
                                findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))

                                // setupWithViewPager creates one tab per adapter page, and each
                                // tab is then given its icon view. This loop must follow that
                                // call, and tab indices match adapter positions 0 to 2.
                                for (i in 0 until findViewById<TabLayout>(R.id.tabLayout).tabCount) {
                                    val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
                                    tab!!.customView = adapter.createTabView(i)
                                }

                                // With three pages, a limit of 3 keeps every tab's fragment alive
                                // while swiping.
                                findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
                                findViewById<LinearLayout>(R.id.scrollableLayout).visibility = View.VISIBLE
                            }
                        } else {
                            // A failed response shows its message, if any, and the screen closes.
                            model.result_msg?.let { showError(it) }
                            finish()
                        }
                    }
                }).also { subscriptions.add(it) }
    }

    /**
     * Fetches the balance of the given account number and fills the card's name, currency and
     * formatted available balance; it also hides the loading overlay.
     */
    fun loadAccountBalance(mainAccount: String) {
        khanClient2.getBalance(mainAccount)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Balance>(this) {
                    override fun onSuccess2(model: Balance) {
                        hideLoadingOverlay()

                        val accountcard = findViewById<AccountCardView_>(R.id.accountView)
                        accountcard.accountNameTv.text = model.account.name
                        accountcard.currencyTv.text = model.account.currency
                        accountcard.balanceTv.text = AppHelper.formatAmount(model.account.avalaibleBalance)
                    }
                }).also { subscriptions.add(it) }
    }
    /**
     * Only the layout is set here. initViews does the view setup and the first status load, and it
     * must run after this because it looks views up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_khan_pay)

    }

    /**
     * Labels the card as the source account, hides its info view, then starts loadKhanPayInfo.
     */
    fun initViews() {
        setupToolbarWithBack("Khan Pay")
        findViewById<AccountCardView_>(R.id.accountView).titleTv.text = getString(R.string.fromAccount)
        findViewById<AccountCardView_>(R.id.accountView).infoView.visibility = View.GONE
        loadKhanPayInfo()
    }

    /**
     * Lets the user pick a deposit account; the chosen Account is bound to the card through
     * bindAccount.
     */
    fun openAccountPicker() {
        val dialog = AccountPickerFragment.newBuilder()
                .withType("deposit")
                .withIsShow(true)
                .withIsTran(true)
                .build()
        dialog.setListener(object : SelectionCallback<Account> {

            public override fun onSelected(value: Account) {
                findViewById<AccountCardView_>(R.id.accountView).bindAccount(value)
            }
        })
        dialog.show(supportFragmentManager, "account")
    }

    /**
     * Only request code 23 is handled. RESULT_OK reloads the status when the isChanged extra is
     * true and otherwise leaves the screen as it is, while any other result code closes the
     * activity; for example, RESULT_CANCELED for 23 calls finish().
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getBooleanExtra("isChanged", false)) {
                    loadKhanPayInfo()
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Supplies the three recipient tabs, each fragment built with the same KhanPay; positions 0, 1
     * and any higher value map to the detail, send and info fragments.
     */
    private inner class TabPagerAdapter(fm: FragmentManager, private val khanPay: KhanPay) : FragmentStatePagerAdapter(fm) {
        private val tabIcons = intArrayOf(R.drawable.ic_circle_facebook, R.drawable.ic_circle_contactlist, R.drawable.ic_circle_nearby)

        /**
         * Returning POSITION_NONE makes the pager drop and recreate every fragment on
         * notifyDataSetChanged instead of keeping the existing ones.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            val fragment: BaseFragment
            when (position) {
                0 -> fragment = KhanPayDetailFragment.fetchKhanPay().withKhanPay(khanPay).build()
                1 -> fragment = KhanPaySendFragment.checkKhanPayStatus().withKhanPay(khanPay).build()
                else -> fragment = KhanPayInfoFragment.requestSocialLink().withKhanPay(khanPay).build()
            }
            return fragment
        }

        override fun getCount(): Int {
            return 3
        }

        /**
         * setupWithViewPager puts these titles on the tabs, but loadKhanPayInfo then replaces each
         * tab's view with the icon from createTabView.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "Facebook"
                1 -> return getString(R.string.phone)
                else -> return getString(R.string.branch)
            }
        }

        /**
         * position must be 0 to 2, the range of tabIcons, and the inflated layout's root must be
         * an ImageView or the cast fails.
         */
        fun createTabView(position: Int): View {
            val tabView = layoutInflater.inflate(R.layout.tab_khanpay, null)
            val tabIconView = tabView as ImageView
            tabIconView.setImageResource(tabIcons[position])
            return tabView
        }
    }

    /**
     * Stores the two items so loadKhanPayInfo can make them visible later.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_khanpay, menu)
        historyMenuItem = menu!!.findItem(R.id.action_histoty)
        settingsMenuItem = menu.findItem(R.id.action_settings)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both branches still return the base activity's result for the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val i = item.itemId
        if (i == R.id.action_histoty) {
            val intent = Intent(this, QPayHistoryActivity_::class.java)
            intent.putExtra("isKhanPay", true)
            startActivity(intent)
        } else if (i == R.id.action_settings) {
            SettingsNavigator.start(this)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles a picked contact. Contacts without isFromServer are decrypted with object_type "11"
     * and paid through checkRoleAndPay. Contacts with isFromServer open QPayBillActivity with
     * contact_name as object_id. Nothing starts while the card's tag holds no source Account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(friend: KhanPayContact) {
        if (findViewById<AccountCardView_>(R.id.accountView).tag != null) {
            val request = DecryptInfoJsonRequest()
            request.object_type = "11"
            request.qPay_QRcode = ""

            if (!friend.isFromServer) {
                // Normalize the contact number: drop spaces and the country code
                var phoneNumber = friend.phoneNumber!!.replace(" ", "")
                phoneNumber = phoneNumber.replace("+976", "")
                phoneNumber = phoneNumber.trim()
                request.object_id = com.google.i18n.phonenumbers.PhoneNumberUtil.normalizeDigitsOnly(phoneNumber)

                val bankAction = DecryptInfoRequest()
                bankAction.type = "02"
                bankAction.json_data = request

                showLoadingOverlay()
                khanClient2.decryptInfo(bankAction).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<DecryptInfoResponse>(this) {

                            override fun onSuccess2(response: DecryptInfoResponse) {
                                hideLoadingOverlay()
                                // Both a zero result code and a non-null json_data are needed,
                                // since showPasswordDialog and submitTransfer assert json_data.
                                if (response.result_code == "0" && response.json_data != null) {
                                    checkRoleAndPay(response)
                                } else if (response.result_msg != null) {
                                    showError(response.result_msg!!)
                                }
                            }
                        }).also { subscriptions.add(it) }

            } else {
                request.object_id = friend.contact_name
                QPayBillActivity.start(this, request)
            }
        } else {
            showErrorToastRes(R.string.error_from_account)
        }
    }

    /**
     * Runs the same decrypt-and-pay flow for a KhanPay location, sent with object_type "12" and
     * its location_account_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(friend: KhanPay) {
        if (findViewById<AccountCardView_>(R.id.accountView).tag != null) {
            val request = DecryptInfoJsonRequest()
            request.object_type = "12"
            request.qPay_QRcode = ""
            request.object_id = friend.location_account_id

            val bankAction = DecryptInfoRequest()
            bankAction.type = "02"
            bankAction.json_data = request

            showLoadingOverlay()
            khanClient2.decryptInfo(bankAction).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<DecryptInfoResponse>(this) {

                        override fun onSuccess2(response: DecryptInfoResponse) {
                            hideLoadingOverlay()
                            if (response.result_code == "0" && response.json_data != null) {
                                checkRoleAndPay(response)
                            } else if (response.result_msg != null) {
                                showError(response.result_msg!!)
                            }
                        }
                    }).also { subscriptions.add(it) }

        } else {
            showErrorToastRes(R.string.error_from_account)
        }
    }

    /**
     * Runs the same flow for a Friend, sent with object_type "10" and the friend's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(friend: Friend) {
        if (findViewById<AccountCardView_>(R.id.accountView).tag != null) {
            val request = DecryptInfoJsonRequest()
            request.object_type = "10"
            request.qPay_QRcode = ""
            request.object_id = friend.id

            val bankAction = DecryptInfoRequest()
            bankAction.type = "02"
            bankAction.json_data = request

            showLoadingOverlay()
            khanClient2.decryptInfo(bankAction).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<DecryptInfoResponse>(this) {

                        override fun onSuccess2(response: DecryptInfoResponse) {
                            hideLoadingOverlay()
                            if (response.result_code == "0" && response.json_data != null) {
                                checkRoleAndPay(response)
                            } else if (response.result_msg != null) {
                                showError(response.result_msg!!)
                            }
                        }
                    }).also { subscriptions.add(it) }

        } else {
            showErrorToastRes(R.string.error_from_account)
        }
    }

    /**
     * onStart runs on every return to the foreground, so this check keeps EventBus from
     * registering the activity twice, which EventBus rejects with an exception.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The activity is unregistered only here, so events keep arriving while it is stopped but not
     * yet destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
