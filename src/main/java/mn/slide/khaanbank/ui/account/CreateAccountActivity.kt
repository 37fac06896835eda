/*
 * Runs a form for opening a new account: the user picks an account type from a string-array list,
 * then a product, optionally a second rollover product, and a balance account. Each choice is kept
 * in the tag of its card view, and those tags are the only state the validation and request steps
 * share. validateAndOpenAgreement starts the agreement screen with request code 21. An OK result
 * leads to checkRoleThenRequest, which may first confirm the operation with the server, then to
 * the password dialog. The dialog's submit calls createAccount, which builds an OpenAccount from
 * the tags and shows a success message in Mongolian or English.
 */
package mn.slide.khaanbank.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import com.afollestad.materialdialogs.MaterialDialog
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.OperCode
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.account.AccountProduct
import mn.slide.khaanbank.model.account.CreateAccount
import mn.slide.khaanbank.model.account.OpenAccount
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.AccountPickerFragment as AccountPickerDialog_
import mn.slide.khaanbank.ui.picker.TitledListFragment as ListPickerDialog_
import mn.slide.khaanbank.ui.picker.AccountSelectFragment as ProductPickerDialog_
import mn.slide.khaanbank.ui.picker.SelectionCallback as SelectListener
import mn.slide.khaanbank.ui.form.LabelValueItem as InfoItem
import mn.slide.khaanbank.ui.form.LabelHeaderItem2 as TitleItem
import mn.slide.khaanbank.ui.user.SettingsActivity_
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.widget.AccountCardView_
import mn.slide.khaanbank.widget.DropdownCardView_
import java.util.ArrayList

/**
 * Declares no fields of its own, so a step is reset by clearing its card's tag and text. A null
 * tag is what the validators treat as "not chosen yet".
 */
open class CreateAccountActivity : BaseActivity() {

    /**
     * Sets the toolbar and card titles and hides the balance card's info section. Turning the
     * rollover switch off hides both the second-product card and its details card but keeps the
     * second product's tag; createAccount reads that tag only while the switch is checked.
     */
    fun setupTitle() {
        val title = getString(R.string.createAccount)
        setupToolbarWithBack(title)

        findViewById<DropdownCardView_>(R.id.accountTypeView)
            .titleTv.text = getString(R.string.accountType)

        findViewById<DropdownCardView_>(R.id.productView)
            .titleTv.text = getString(R.string.product)

        findViewById<DropdownCardView_>(R.id.difProductView)
            .titleTv.text = getString(R.string.product)

        findViewById<AccountCardView_>(R.id.accountView)
            .titleTv.text = getString(R.string.uldegdelsuutgahdans)

        findViewById<AccountCardView_>(R.id.accountView).infoView.visibility = View.GONE


        findViewById<Switch>(R.id.isTime).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                findViewById<DropdownCardView_>(R.id.difProductView)
                    .visibility = View.VISIBLE
            } else {
                findViewById<DropdownCardView_>(R.id.difProductView)
                    .visibility = View.GONE
                findViewById<CardView>(R.id.difProductSubView)
                    .visibility = View.GONE
            }
        }
    }

    /**
     * Checks the steps in order: type, product, balance account, then the second product only when
     * the rollover switch is checked. The first missing step shows its error and returns, so later
     * checks never run.
     */
    fun validateAndOpenAgreement() {

        if (findViewById<DropdownCardView_>(R.id.accountTypeView).tag == null) {
            showError(getString(R.string.error_accountType))
            return
        }

        if (findViewById<DropdownCardView_>(R.id.productView).tag == null) {
            showError(getString(R.string.error_product))
            return
        }

        if (findViewById<AccountCardView_>(R.id.accountView).tag == null) {
            showError(getString(R.string.error_balance_account))
            return
        }

        if (findViewById<Switch>(R.id.isTime).isChecked) {
            if (findViewById<DropdownCardView_>(R.id.difProductView).tag == null) {
                showError(getString(R.string.error_account_timetransfer))
                return
            }
        }

        // The tag is known to be non-null here, and loadProducts stores only AccountProduct values
        // in it.
        val product = findViewById<DropdownCardView_>(R.id.productView).tag as AccountProduct

        val startIntent = Intent(this, AggrementActivity_::class.java)
        startIntent.putExtra("type", "account")
        startIntent.putExtra("accountProduct", product.accountProduct)
        // The type tag is an Int but is sent as a String through the template, so a tag of 3
        // arrives as "3".
        startIntent.putExtra("accountType", "${
        findViewById<DropdownCardView_>(R.id.accountTypeView).tag as Int
        }")

        // Request code 21 must match the check in onActivityResult, or the password step is never
        // reached.
        startActivityForResult(startIntent, 21)

    }

    /**
     * Offers the entries of R.array.accountTypes and reacts to the chosen index.
     */
    fun showAccountPicker() {
        var items = ArrayList<String>()
        var data = resources.getStringArray(R.array.accountTypes)

        items.addAll(data)

        val picker = ListPickerDialog_.newBuilder()
            .withTitle(getString(R.string.accountType))
            .withItems(items)
            .build()

        picker.setListener(object : SelectListener<Int> {
            override fun onSelected(which: Int) {

                findViewById<DropdownCardView_>(R.id.accountTypeView).valueTv.text = items[which]
                // Stores the index plus one, so the first entry (which = 0) becomes type 1. This
                // 1-based value is what the product picker and the agreement screen receive.
                findViewById<DropdownCardView_>(R.id.accountTypeView).tag = which + 1
                // Only the third entry (which = 2, tag 3) offers the rollover switch.
                if (which == 2) {
                    findViewById<Switch>(R.id.isTime).visibility = View.VISIBLE
                } else {
                    findViewById<Switch>(R.id.isTime).visibility = View.GONE
                }
                // The rollover switch starts off again, as the transfer product is cleared below.
                findViewById<Switch>(R.id.isTime).isChecked = false

                // loadProducts only shows the product picker here. The clearing lines below run
                // before any product is chosen, which drops the previous type's product and hides
                // its detail cards.
                loadProducts()
                findViewById<DropdownCardView_>(R.id.productView).tag = null
                findViewById<DropdownCardView_>(R.id.productView).valueTv.text = ""
                findViewById<DropdownCardView_>(R.id.difProductView).visibility = View.GONE
                findViewById<CardView>(R.id.difProductSubView).visibility = View.GONE
                findViewById<CardView>(R.id.productSubView).visibility = View.GONE


            }

        })

        picker.show(supportFragmentManager, "accountType")
    }

    /**
     * Opens the product picker filtered by the current type tag, or shows a toast and returns if
     * no type is set yet.
     */
    fun loadProducts() {
        if (findViewById<DropdownCardView_>(R.id.accountTypeView).tag == null) {
            showErrorToastRes(R.string.error_accountType)
            return
        }

        val builder = ProductPickerDialog_.newBuilder()
        val picker = builder.setAccountType(findViewById<DropdownCardView_>(R.id.accountTypeView).tag as Int).build()

        picker.setItemSelectedListener(object : SelectListener<AccountProduct> {

            override fun onSelected(value: AccountProduct) {
                // Accepts only 8-character product codes, because createAccount splits the code
                // into two halves. Other codes show an error and leave the previous selection
                // untouched.
                if (value.accountProduct != null && value.accountProduct!!.length == 8) {
                    findViewById<DropdownCardView_>(R.id.productView).tag = value
                    findViewById<DropdownCardView_>(R.id.productView).valueTv.text = value.name
                    // A new main product clears the second product, since loadDifProducts builds
                    // that list from the main product.
                    findViewById<DropdownCardView_>(R.id.difProductView).tag = null
                    findViewById<DropdownCardView_>(R.id.difProductView).valueTv.text = ""

                    // A fresh adapter on every selection replaces the earlier product's rows
                    // instead of appending to them.
                    val adapter = FlexibleAdapter<IFlexible<*>>(null, this@CreateAccountActivity, true)
                    adapter.addListener(this).setAnimationOnForwardScrolling(true)

                    findViewById<RecyclerView>(R.id.productRecyclerView).layoutManager = LinearLayoutManager(this@CreateAccountActivity)

                    findViewById<RecyclerView>(R.id.productRecyclerView).adapter = adapter

                    findViewById<RecyclerView>(R.id.productRecyclerView).itemAnimator = DefaultItemAnimator()

                    adapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

                    findViewById<RecyclerView>(R.id.productRecyclerView).adapter = adapter

                    findViewById<CardView>(R.id.productSubView).visibility = View.VISIBLE


                    // The rows are a header, then currency, yearly rate and minimum balance. The
                    // !! operators throw if any of those fields is null.
                    var list = ArrayList<IFlexible<*>>()
                    list.add(TitleItem(getString(R.string.productInfo)))
                    list.add(InfoItem(getString(R.string.accountCurrency), value.curr!!))
                    list.add(InfoItem(getString(R.string.yearInt), value.rateYear!!))
                    list.add(InfoItem(getString(R.string.minBalance), value.balMin!!))


                    adapter.updateDataSet(list)
                } else {
                    showError(getString(R.string.error_accountinfo))
                }
            }

        })

        picker.show(supportFragmentManager, "orderLevel")
    }

    /**
     * Opens the second-product picker, which needs both a type and a main product. The picker is
     * built from the main product with the sub-account flag set.
     */
    fun loadDifProducts() {

        if (findViewById<DropdownCardView_>(R.id.accountTypeView).tag == null) {
            showErrorToastRes(R.string.error_accountType)
            return
        }

        if (findViewById<DropdownCardView_>(R.id.productView).tag == null) {
            showErrorToastRes(R.string.error_product)
            return
        }

        val builder = ProductPickerDialog_.newBuilder()
        val picker = builder.setAccountProduct(findViewById<DropdownCardView_>(R.id.productView).tag as AccountProduct)
            .setSubAccount(true).build()

        picker.setItemSelectedListener(object : SelectListener<AccountProduct> {
            override fun onSelected(value: AccountProduct) {
                // Uses the same 8-character rule, which matches the fixed substring(0, 4) and
                // substring(4, 8) split in createAccount.
                if (value.accountProduct != null && value.accountProduct!!.length == 8) {
                    findViewById<DropdownCardView_>(R.id.difProductView).tag = value
                    findViewById<DropdownCardView_>(R.id.difProductView).valueTv.text = value.name

                    val adapter = FlexibleAdapter<IFlexible<*>>(null, this@CreateAccountActivity, true)
                    adapter.addListener(this).setAnimationOnForwardScrolling(true)

                    findViewById<RecyclerView>(R.id.difRecyclerView).layoutManager = LinearLayoutManager(this@CreateAccountActivity)

                    findViewById<RecyclerView>(R.id.difRecyclerView).adapter = adapter

                    findViewById<RecyclerView>(R.id.difRecyclerView).itemAnimator = DefaultItemAnimator()

                    adapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

                    findViewById<RecyclerView>(R.id.difRecyclerView).adapter = adapter


                    var list = ArrayList<IFlexible<*>>()
                    list.add(InfoItem(getString(R.string.accountCurrency), value.curr!!))
                    list.add(InfoItem(getString(R.string.yearInt), value.rateYear!!))
                    list.add(InfoItem(getString(R.string.minBalance), value.balMin!!))


                    adapter.updateDataSet(list)

                    // The details card is shown only after its list is filled. setupTitle hides it
                    // again when the switch is turned off.
                    findViewById<CardView>(R.id.difProductSubView).visibility = View.VISIBLE
                } else {
                    showError(getString(R.string.error_accountinfo))
                }
            }

        })

        picker.show(supportFragmentManager, "orderLevel")
    }


    /**
     * Lets the user pick a deposit account and binds it into the balance card.
     * validateAndOpenAgreement and createAccount then read that card's tag.
     */
    fun showAccountPickerForAccount() {
        val picker = AccountPickerDialog_.newBuilder().withType("deposit").withIsTran(true).withIsShow(true).build()
        picker.setListener(object : SelectListener<Account> {
            override fun onSelected(value: Account) {
                findViewById<AccountCardView_>(R.id.accountView).bindAccount(value)
            }

        })
        picker.show(supportFragmentManager, "account")
    }

    /**
     * If the stored user has role id 3, the server is first asked to confirm operation "12034",
     * and the password dialog opens only from onDone. With no stored user, or any other role, the
     * dialog opens directly.
     */
    private fun checkRoleThenRequest() {
        if (KhanBankApplication.database!!.superDao().getUser() != null) {
            if (KhanBankApplication.database!!.superDao().getUser()!!.isRoleIdEqual3()) {
                showProgressDialog()

                val d = khanClient2.confirmPerTransaction(OperCode("12034"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseErrorPresenter(this@CreateAccountActivity) {
                        override fun onDone() {
                            hideProgressDialog()
                            showPasswordDialog()
                        }

                    })
                extraSubscriptions.add(d)
                // This return keeps the direct call below from also opening a second password
                // dialog.
                return
            }
        }

        showPasswordDialog()
    }

    /**
     * Builds a dialog that cannot be cancelled, so only the decline button closes it. Submit
     * rejects an empty trimmed password and keeps the dialog open; otherwise it hands the dialog
     * to createAccount, which dismisses it only on success.
     */
    private fun showPasswordDialog() {
        val v = layoutInflater.inflate(R.layout.dialog_password, null)

        val button = v.findViewById<View>(R.id.transferBtn) as Button
        val declineBtn = v.findViewById<View>(R.id.declineBtn) as Button
        val passwordEd = v.findViewById<View>(R.id.passwordEd) as EditText

        val dialog = MaterialDialog.Builder(this@CreateAccountActivity).customView(v, false)
            .cancelable(false).build()
        declineBtn.setOnClickListener { dialog.dismiss() }

        button.text = getString(R.string.create_account)
        button.setOnClickListener {
            delayButton(button)

            val password = passwordEd.text.toString().trim()
            if (password.isEmpty()) {
                showError(getString(R.string.transaction_password))
                return@setOnClickListener
            }

            createAccount(password, dialog)
        }
        dialog.show()

        // The keyboard is requested after show so the password field already has a window to
        // attach to.
        showKeyboard(passwordEd)
    }

    /**
     * The positive button opens the settings screen to change the email, and the negative button
     * only closes the dialog.
     */
    fun showAgreementEmailDialog() {

        MaterialDialog.Builder(this)
            .title(getString(R.string.aggrement_email))
            .content(getString(R.string.aggrement_email_desc))
            .positiveText(getString(R.string.change))
            .negativeText(getString(R.string.close))
            .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->

                val startIntent = Intent(this@CreateAccountActivity, SettingsActivity_::class.java)
                startActivity(startIntent)


            }).show()


    }

    /**
     * Starts the progress dialog, fills an OpenAccount from the card tags and submits it. On
     * success it closes both dialogs and shows the result.
     */
    fun createAccount(password: String, dialog: MaterialDialog) {
        showProgressDialog()

        val account = OpenAccount()
        // These casts rely on validateAndOpenAgreement having checked that the product and balance
        // account tags are non-null before the agreement step.
        val product = findViewById<DropdownCardView_>(R.id.productView).tag as AccountProduct
        // the product code holds the account type in its first half and the sub-category in its second half
        account.acctType = product.accountProduct!!.substring(0, product.accountProduct!!.length / 2)
        // For an 8-character code such as "ABCDEFGH", length / 2 is 4, so acctType is "ABCD" and
        // subCat is "EFGH".
        account.subCat = product.accountProduct!!.substring(product.accountProduct!!.length / 2, product.accountProduct!!.length)
        account.accountCurrency = product.curr
        // The minimum balance becomes the hold amount with commas removed, so "1,000,000" becomes
        // "1000000". The hold is charged to the balance account set below.
        account.holdAmount = product.balMin!!.replace(",", "")
        account.doHoldTransaction = true

        val balanceAccount = findViewById<AccountCardView_>(R.id.accountView).tag as Account
        account.holdChargeAccount = balanceAccount.number

        if (findViewById<Switch>(R.id.isTime).isChecked) {
            val difProduct = findViewById<DropdownCardView_>(R.id.difProductView).tag as AccountProduct
            // Uses a fixed 4 + 4 split; the 8-character check in loadDifProducts keeps these
            // substrings in range.
            account.tranferAcctType = difProduct.accountProduct!!.substring(0, 4)
            account.transferSubCat = difProduct.accountProduct!!.substring(4, 8)
            account.doRolloverTerm = true
        } else {
            account.doRolloverTerm = false
        }

        // onResume fills this field with the masked email. If the user left it unchanged, the real
        // token email is sent instead; any edited text is sent as typed.
        account.email = findViewById<EditText>(R.id.mailEd).text.toString().trim().let { if (it == KhanBankApplication.auth.getToken()?.email_masked) KhanBankApplication.auth.getToken()?.email else it }
        account.tranPassword = AppHelper.base64Encode(password)

        val d = khanClient2.openAccount(account)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<CreateAccount>(this) {
                // The message puts currency-number and the product name in green font tags, and
                // isMongolian chooses the language. For example, currency "MNT" and number "123"
                // give "MNT-123".
                override fun onSuccess2(createAccount: CreateAccount) {
                    dialog.dismiss()
                    hideProgressDialog()

                    val sb = StringBuilder()
                    if (KhanBankApplication.auth.isMongolian()) {
                        sb.append(" <font color='#40b057'>").append(createAccount.account.currency)
                            .append("-")
                            .append(createAccount.account.number).append("</font> дугаартай  <font color='#40b057'>")
                            .append(product.name).append("</font> данс амжилттай нээгдлээ")

                    } else {
                        sb.append(" <font color='#40b057'>").append(createAccount.account.currency)
                            .append("-")
                            .append(createAccount.account.number).append("</font> account  <font color='#40b057'>")
                            .append(product.name).append("</font> successfully opened")
                    }

                    showEpinSuccessDialog(sb.toString(), true)
                }
            })
        subscriptions.add(d)
    }

    /**
     * Only request 21 with RESULT_OK moves on to the role check. Any other result leaves the form
     * as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 21) {
            if (resultCode == Activity.RESULT_OK) {
                checkRoleThenRequest()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)
    }

    /**
     * Refills the email field on every resume, which overwrites any edit made before the activity
     * was paused. The field is filled only when the user is logged in and a token exists.
     */
    override fun onResume() {
        super.onResume()
        if (KhanBankApplication.auth.isLoggedIn() && KhanBankApplication.auth.getToken() != null) {
            findViewById<EditText>(R.id.mailEd).setText(KhanBankApplication.auth.getToken()!!.email_masked)
        }
    }
}
