/*
 * Collects a savings-backed loan request: a savings product, a payout account, an amount and a
 * branch location, then an agreement screen and a transaction password. The steps share state
 * through view tags: savingsView holds the chosen LoanProduct, loanInfoView holds the
 * LoanSavingData from the volume query, accountView is read as the payout Account, and the
 * location cards hold Province and Branch objects. The product picker starts loadLoanVolume, and
 * sendBtn checks every tag and opens the agreement screen. Its OK result passes through
 * checkRoleAndRequest and showPasswordDialog to submitLoanWithPassword. Every khanClient2 call
 * subscribes on the io scheduler and observes on the main thread.
 */
package mn.slide.khaanbank.ui.loan

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import eu.davidea.viewholders.FlexibleViewHolder
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.android.synthetic.main.activity_loan_application.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.Branch
import mn.slide.khaanbank.model.OperCode
import mn.slide.khaanbank.model.Province
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.loan.LoanProduct
import mn.slide.khaanbank.model.loan.LoanSavingData
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.account.AggrementActivity_
import mn.slide.khaanbank.ui.form.LabelHeaderItem2
import mn.slide.khaanbank.ui.form.LabelValueItem
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.LoanProductSelectFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.widget.AccountCardView_
import mn.slide.khaanbank.widget.AmountEditText
import mn.slide.khaanbank.widget.DropdownCardView_
import java.util.ArrayList
import java.util.Timer

open class LoanRequestActivity : BaseActivity() {

    private var timer: Timer? = null
    private var retryTimer: Timer? = null

    /**
     * Builds the final request from three sources: the LoanSavingData cached on loanInfoView, the
     * payout Account on accountView and the entered amount. It then posts that request. sendBtn
     * has already checked these tags. Every field read with !! below must have come back in the
     * volume response, or a NullPointerException is thrown before anything is sent.
     */
    private fun submitLoanWithPassword(password: String, dialog: MaterialDialog) {

        val card = findViewById<CardView>(R.id.loanInfoView)
        val loanSaving = card.tag as LoanSavingData

        val savingsAccountView = findViewById<AccountCardView_>(R.id.accountView)
        val payAccountData = savingsAccountView.tag as Account

        val totalAmountTv = findViewById<TextView>(R.id.totalAmountTv)
        loanSaving.holdAmount = totalAmountTv.text.toString().replace(",", "").toDouble()

        // A fresh object is sent instead of the cached one, so only the fields copied below reach
        // the server.
        val data = LoanSavingData()
        data.loanProduct = "SAVINGS"
        data.savingsAccount = loanSaving.number
        // The password goes through AppHelper.base64Encode before it is placed in the request.
        data.tranPassword = AppHelper.base64Encode(password)

        // saving info
        data.depAmount = loanSaving.depAmount!!
        data.initialHold = loanSaving.initialHold!!
        data.loanTerm = loanSaving.loanTerm!!
        data.repayDay = loanSaving.repayDay!!
        data.loanMinAmount = loanSaving.loanMinAmount!!
        data.loanMaxAmount = loanSaving.loanMaxAmount!!
        data.loanIntrate = loanSaving.intRate!!
        data.dayCount = loanSaving.dayCount!!

        // loan info
        data.loanAmount = loanAmountEd.getAmountText().toDouble()

        val totalAmountTv2 = findViewById<TextView>(R.id.totalAmountTv)
        // repayAmount is read from the same total text as holdAmount above, so both carry the same
        // value.
        data.repayAmount = totalAmountTv2.text.toString().replace(",", "").toDouble()

        data.holdAmount = loanSaving.holdAmount!!
        data.payAccount = payAccountData.number
        data.openDate = loanSaving.openDate!!
        data.endDate = loanSaving.endDate!!

        showProgressDialog()

        // Every "/v1" in the stored base is replaced by "/v2", and the endpoint is appended with
        // no separator added. A base ending ".../v1/" therefore becomes ".../v2/loan/request", so
        // the base must end with a slash. A missing preference throws on !!.
        var link = AppHelper.getStringPreference(KhanBankApplication.instance, "link")!!
        link = link.replace("/v1", "/v2") + "loan/request"

        val disposable =
            khanClient2.postLoanSaving(link, data)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseErrorPresenter(this) {
                    // Only this success path closes the password dialog and the progress dialog in
                    // this method. The success text is picked by isCustomLanguage and carries an
                    // HTML font tag for coloring.
                    override fun onDone() {
                        KhanBankApplication.setInitialized(true)

                        dialog.dismiss()
                        hideProgressDialog()
                        val successMessage: String
                        if (KhanBankApplication.instance.isCustomLanguage) {
                            successMessage =
                                " <font color='#40b057'>Зээл авах хүсэлт</font> амжилттай илгээгдлээ"
                        } else {
                            successMessage =
                                " <font color='#40b057'>Your loan request</font> successfully submitted"
                        }
                        showEpinSuccessDialog(successMessage, true)
                    }
                })
        extraSubscriptions.add(disposable)

    }

    /**
     * Runs after the agreement screen returns OK. A stored user whose isRoleIdEqual3 is true must
     * first pass a confirmPerTransaction call, and the password dialog opens only from that call's
     * onDone. With no stored user, or any other role, the dialog opens at once.
     */
    private fun checkRoleAndRequest() {
        if (KhanBankApplication.getDatabase()!!.superDao().getUser() != null) {
            // get user info
            val user = KhanBankApplication.getDatabase()!!.superDao().getUser()
            if (user!!.isRoleIdEqual3) {
                showProgressDialog()
                val code = OperCode("21000")

                val disposable =
                    khanClient2.confirmPerTransaction(code)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseErrorPresenter(this) {
                            override fun onDone() {
                                hideProgressDialog()
                                showPasswordDialog()
                            }
                        })
                extraSubscriptions.add(disposable)
            } else {
                showPasswordDialog()
            }
        } else
            showPasswordDialog()

    }

    /**
     * The dialog is built non-cancelable. It closes only through the decline button, or from
     * submitLoanWithPassword after a successful submit, since that method receives this dialog.
     */
    private fun showPasswordDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_password, null)
        val transferBtn = view.findViewById<View>(R.id.transferBtn) as Button
        val declineBtn = view.findViewById<View>(R.id.declineBtn) as Button
        val passwordEd = view.findViewById<View>(R.id.passwordEd) as EditText

        val dialog = MaterialDialog.Builder(this)
            .customView(view, false)
            .cancelable(false)
            .build()

        declineBtn.setOnClickListener(DismissClickListener(dialog))

        transferBtn.setText(R.string.loanRequest)
        transferBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // delayButton runs before validation, so it applies even when the password is
                // rejected.
                delayButton(transferBtn)

                val password = passwordEd.text.toString()
                // A blank or whitespace-only entry shows an error and leaves the dialog open.
                // Otherwise the trimmed text is submitted, so surrounding spaces are never sent.
                if (TextUtils.isEmpty(password.trim())) {
                    showErrorToastRes(R.string.error_transcation_password)
                    return
                }
                val pwd = passwordEd.text.toString().trim()
                submitLoanWithPassword(pwd, dialog)
            }
        })

        showKeyboard(passwordEd)
        dialog.show()
    }

    /**
     * Stores the branch as the view tag, which sendBtn checks. The card shows nameMN when
     * isCustomLanguage is set, else nameEN.
     */
    fun showBranch(branch: Branch) {
        val view = findViewById<DropdownCardView_>(R.id.branchView)
        view.tag = branch
        if (KhanBankApplication.instance.isCustomLanguage) {
            view.valueTv.text = branch.nameMN
        } else {
            view.valueTv.text = branch.nameEN
        }
    }

    /**
     * Tags the card the same way showBranch does. The district card is also shown only when this
     * province has nested provinces. A null provinces list throws on !!.
     */
    fun showProvince(province: Province) {
        val view = findViewById<DropdownCardView_>(R.id.provinceCardView)
        view.tag = province
        if (province.provinces!!.isNotEmpty())
            findViewById<DropdownCardView_>(R.id.districtView).visibility = View.VISIBLE
        else
            findViewById<DropdownCardView_>(R.id.districtView).visibility = View.GONE
        if (KhanBankApplication.instance.isCustomLanguage) {
            view.valueTv.text = province.nameMN
        } else {
            view.valueTv.text = province.nameEN
        }
    }

    /**
     * Click handler for picking the payout account. A savings product must already be tagged on
     * savingsView, because the picker is limited to deposit accounts in that product's currency.
     * The chosen account is handed to accountView.bindAccount.
     */
    fun accountView(view: View) {
        delayButton(view)

        val tag = findViewById<AccountCardView_>(R.id.savingsView).tag
        if (tag == null) {
            showErrorToastRes(R.string.error_savingsAccount)
            return
        } else {
            val product = findViewById<AccountCardView_>(R.id.savingsView).tag as LoanProduct

            val picker = AccountPickerFragment.newBuilder()
                .withType("deposit")
                .withCurrency(product.currency)
                .withIsShow(true)
                .build()
            picker.setListener(object : SelectionCallback<Account> {
                override fun onSelected(value: Account) {
                    val accView = findViewById<AccountCardView_>(R.id.accountView)
                    accView.bindAccount(value)
                }
            })
            picker.show(supportFragmentManager, "account")
        }


    }

    /**
     * Tags the district card for the sendBtn check and shows nameMN or nameEN by the language
     * flag, as showBranch does.
     */
    fun showDistrict(district: Province) {
        val view = findViewById<DropdownCardView_>(R.id.districtView)
        view.tag = district
        if (KhanBankApplication.instance.isCustomLanguage) {
            view.valueTv.text = district.nameMN
        } else {
            view.valueTv.text = district.nameEN
        }
    }

    /**
     * Queries loan limits for the chosen savings account, then rebuilds the info list and the
     * amount listener from the response. The response replaces any earlier loanInfoView tag, so a
     * later product choice overrides the limits used by sendBtn and submitLoanWithPassword.
     */
    fun loadLoanVolume(accountNumber: String) {
        showLoadingOverlay()
        var link = AppHelper.getStringPreference(KhanBankApplication.instance, "link")!!
        link = link.replace("/v1", "/v2") + "loan/volume"

        val data = LoanProduct("SAVINGS")
        data.savingsAccount = accountNumber

        val subscription = khanClient2.queryLoanSaving(link, data)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<LoanSavingData>(this) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess2(model: LoanSavingData) {
                    // A maximum below the minimum, such as max 50,000 with min 100,000, leaves no
                    // valid amount. The form is hidden and the tag cleared, so sendBtn stops at
                    // its loan-info check. The dialog then offers to reopen the product picker or
                    // to finish the activity.
                    if (model.loanMaxAmount!! < model.loanMinAmount!!) {
                        findViewById<CardView>(R.id.loanInfoView).setVisibility(View.GONE)
                        findViewById<CardView>(R.id.loanAmountView).setVisibility(View.GONE)
                        findViewById<Button>(R.id.sendBtn).setVisibility(View.GONE)

                        val card = findViewById<CardView>(R.id.loanInfoView)
                        card.tag = null
                        MaterialDialog.Builder(this@LoanRequestActivity)
                            .content(getString(R.string.error_loan_saving))
                            .positiveText(R.string.yes)
                            .negativeText(R.string.no)
                            .onPositive(MaterialDialog.SingleButtonCallback { _, _ -> showSavingsAccountPicker() })
                            .onNegative(MaterialDialog.SingleButtonCallback { _, _ -> finish() })
                            .show()

                    } else {

                        findViewById<CardView>(R.id.loanInfoView).setVisibility(View.VISIBLE)
                        findViewById<CardView>(R.id.loanAmountView).setVisibility(View.VISIBLE)
                        findViewById<Button>(R.id.sendBtn).setVisibility(View.VISIBLE)

                        val card = findViewById<CardView>(R.id.loanInfoView)
                        card.tag = model

                        // The available amount is max minus used, floored at zero. Max 5,000,000
                        // with used 1,200,000 shows 3,800,000, while used 6,000,000 shows 0.
                        var loan = 0.0
                        if (model.loanMaxAmount!! - model.usedAmount!! > 0) {
                            loan = model.loanMaxAmount!! - model.usedAmount!!
                        }
                        val infos = ArrayList<AbstractFlexibleItem<*>>()

                        infos.add(LabelHeaderItem2(getString(R.string.loanInfo)))
                        infos.add(LabelValueItem(getString(R.string.loanValut), model.currency!!))
                        infos.add(
                            LabelValueItem(
                                getString(R.string.loanIntYear),
                                model.intRate!!.toString() + "%"
                            )
                        )
                        infos.add(
                            LabelValueItem(
                                getString(R.string.maxAvailableAmount),
                                AppHelper.formatMoney(loan)
                            )
                        )
                        infos.add(
                            LabelValueItem(
                                getString(R.string.minAvailableAmount),
                                AppHelper.formatMoney(model.loanMinAmount!!)
                            )
                        )
                        infos.add(
                            LabelValueItem(
                                getString(R.string.availableMaxMonth),
                                model.loanTerm!!.toString()
                            )
                        )
                        infos.add(
                            LabelValueItem(
                                getString(R.string.loanPayDay),
                                model.repayDay!!
                            )
                        )
                        // mAdapter is lateinit and assigned in initViews, so that must run
                        // before any volume response arrives.
                        mAdapter.updateDataSet(infos)

                        // Replaced on each volume response. The limit check reads the current
                        // loanInfoView tag, but the interest rate and dayCount come from this
                        // response's model.
                        loanAmountEd.setOnChangeAmountListener(object : AmountEditText.OnChangeAmountListener {
                            override fun onAmountChanged(amount: String) {
                                if (amount.toDoubleOrNull() != null) {
                                    val card = findViewById<CardView>(R.id.loanInfoView)
                                    val loanSaving = card.tag as LoanSavingData
                                    // When the amount exceeds max minus used, a toast is shown and
                                    // the method returns. The total is left at its previous value
                                    // rather than recomputed.
                                    if (amount.toDouble() > loanSaving.loanMaxAmount!! - loanSaving.usedAmount!!) {
                                        showToast(getString(R.string.error_loanAvailableAmount))
                                        return
                                    }
                                }
                                // Example: 1,000,000 at an intRate of 18 over 30 days gives
                                // 1,000,000 + 1,000,000 × 0.18 / 365 × 30 ≈ 1,014,794.52. Text
                                // that does not parse sets the total to "0.0".
                                if (amount.toDoubleOrNull() != null) {
                                    val totalAmountTv =
                                        findViewById<TextView>(R.id.totalAmountTv)
                                    // principal plus daily interest (yearly rate / 365) over dayCount days
                                    totalAmountTv.text = AppHelper
                                        .formatMoney(
                                            amount.toDouble() + (amount.toDouble() * (model.intRate!! / 100) / 365 * model.dayCount!!.toDouble())
                                        )
                                } else {
                                    val totalAmountTv =
                                        findViewById<TextView>(R.id.totalAmountTv)
                                    totalAmountTv.text = "0.0"
                                }
                            }
                        })
                    }
                    // Runs after either branch, so the overlay clears whether or not the limits
                    // were usable.
                    hideLoadingOverlay()
                }
            })
        subscriptions.add(subscription)
    }

    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>

    /**
     * Sets fixed labels and visibility on the cards, attaches the info adapter to recyclerView,
     * and starts the product request that fills savingLoanAccounts. Until that request returns,
     * showSavingsAccountPicker passes an empty list.
     */
    fun initViews() {
        setupToolbarWithBack(R.string.loanRequest)
        findViewById<DropdownCardView_>(R.id.typeView).getCardView()
            .setCardBackgroundColor(resources.getColor(R.color.md_grey_400))
        findViewById<DropdownCardView_>(R.id.typeView).getTitleTv()
            .setText(getString(R.string.loanType))
        findViewById<DropdownCardView_>(R.id.typeView).getValueTv()
            .setText(getString(R.string.savingsLoan))
        findViewById<AccountCardView_>(R.id.savingsView).getTitleTv()
            .setText(getString(R.string.savingsAccount))
        findViewById<AccountCardView_>(R.id.savingsView).getTitleTv().setVisibility(View.VISIBLE)
        findViewById<AccountCardView_>(R.id.savingsView).getInfoView().setVisibility(View.GONE)
        findViewById<DropdownCardView_>(R.id.provinceCardView).getTitleTv()
            .setText(getString(R.string.city))
        findViewById<DropdownCardView_>(R.id.districtView).getTitleTv()
            .setText(getString(R.string.district))
        findViewById<DropdownCardView_>(R.id.branchView).getTitleTv()
            .setText(getString(R.string.branch))
        findViewById<AccountCardView_>(R.id.accountView).getTitleTv()
            .setText(getString(R.string.loanGetAccount))
        findViewById<AccountCardView_>(R.id.accountView).getInfoView().setVisibility(View.GONE)
        findViewById<AccountCardView_>(R.id.accountView).getTitleTv()
            .setVisibility(View.VISIBLE)


        //info
        mAdapter = FlexibleAdapter(null, this, true)
        // The activity itself is registered as an adapter listener.
        mAdapter.addListener(this).setAutoCollapseOnExpand(true)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        val recyclerView2 = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView2.setAdapter(mAdapter)
        val recyclerView3 = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView3.setItemAnimator(DefaultItemAnimator())
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(R.id.recyclerView), false)

        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)
        // A failed request goes to handleError and leaves savingLoanAccounts as it was.
        subscriptions.add(khanClient2.queryLoanProducts(AppHelper.getStringPreference(KhanBankApplication.instance, "link")!!.replace("/v1", "/v2") + "loan/products", LoanProduct("SAVINGS"))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ savingLoanAccounts = ArrayList(it) }, { handleError(it) }))
    }

    /**
     * Reveals the form sections once an approved product has been chosen. When its response
     * arrives, loadLoanVolume may hide loanInfoView, loanAmountView and sendBtn again.
     */
    fun showLoanForm() {

        findViewById<ImageView>(R.id.vArrow).setVisibility(View.VISIBLE)

        findViewById<CardView>(R.id.loanInfoView).setVisibility(View.VISIBLE)

        findViewById<AccountCardView_>(R.id.accountView).setVisibility(View.VISIBLE)
        findViewById<CardView>(R.id.loanAmountView).setVisibility(View.VISIBLE)
        findViewById<AmountEditText>(R.id.loanAmountEd).setVisibility(View.VISIBLE)
        findViewById<DropdownCardView_>(R.id.provinceCardView).setVisibility(View.VISIBLE)
        findViewById<DropdownCardView_>(R.id.districtView).setVisibility(View.VISIBLE)
        findViewById<DropdownCardView_>(R.id.branchView).setVisibility(View.VISIBLE)
    }

    /**
     * Filled when the products request succeeds. Until then it is empty.
     */
    var savingLoanAccounts: ArrayList<LoanProduct> = ArrayList()

    /**
     * Opens the product picker over savingLoanAccounts. Only a product with status "APPROVED" is
     * tagged on savingsView, starts the volume query and opens the form. Any other choice clears
     * the province, district and branch tags and texts and empties the amount, but leaves the
     * earlier savingsView and loanInfoView tags in place.
     */
    fun showSavingsAccountPicker() {
        val picker = LoanProductSelectFragment.newBuilder()
            .setProducts(savingLoanAccounts)
            .build()
        picker.setListener(object : SelectionCallback<LoanProduct> {
            override fun onSelected(value: LoanProduct) {
                if (value.status == "APPROVED") {
                    val loanView = findViewById<AccountCardView_>(R.id.savingsView)
                    loanView.tag = value
                    findViewById<AccountCardView_>(R.id.savingsView).getBalanceTv()
                        .setText(AppHelper.formatMoney(value.maxAmount))
                    findViewById<AccountCardView_>(R.id.savingsView).getAccountNumberTv()
                        .setText(AppHelper.formatAccountNumber(value.accountNumber!!))
                    findViewById<AccountCardView_>(R.id.savingsView).getAccountNameTv()
                        .setText(value.accountProduct)
                    findViewById<AccountCardView_>(R.id.savingsView).getCurrencyTv()
                        .setText(value.status)
                    //load Loan
                    loadLoanVolume(value.accountNumber!!)
                    // If the product's branch code is a key in the branches map, the location
                    // cards are prefilled from three maps looked up with that same code. A code
                    // missing from either province map throws on !!.
                    if (value.branch != null && (KhanBankApplication.getBranches() as HashMap<String, Branch>).containsKey(
                            value.branch
                        )
                    ) {
                        showProvince((KhanBankApplication.getProvincesByCode() as HashMap<String, Province>)[value.branch]!!)
                        showDistrict((KhanBankApplication.getProvincesByName() as HashMap<String, Province>)[value.branch]!!)
                        showBranch((KhanBankApplication.getBranches() as HashMap<String, Branch>)[value.branch]!!)
                    }

                    // Called right after the query starts, so the form appears before the limits
                    // arrive.
                    showLoanForm()
                } else {
                    val provinceView = findViewById<DropdownCardView_>(R.id.provinceCardView)
                    provinceView.tag = null

                    val districtView = findViewById<DropdownCardView_>(R.id.districtView)
                    districtView.tag = null

                    val branchView = findViewById<DropdownCardView_>(R.id.branchView)
                    branchView.tag = null

                    findViewById<DropdownCardView_>(R.id.provinceCardView).getValueTv().setText("")
                    findViewById<DropdownCardView_>(R.id.districtView).getValueTv().setText("")
                    findViewById<DropdownCardView_>(R.id.branchView).getValueTv().setText("")
                    findViewById<AmountEditText>(R.id.loanAmountEd).setText("")
                }
            }
        })
        picker.show(supportFragmentManager, "account")
    }

    /**
     * Request code 21 matches the startActivityForResult call in sendBtn. Any other result,
     * including a cancel, does nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 21 && resultCode == RESULT_OK) {
            // returned from the agreement screen
            checkRoleAndRequest()
        }
    }

    /**
     * Only inflates the layout.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_application)
    }

    /**
     * Cancels either timer if one was set, before the base teardown.
     */
    override fun onDestroy() {
        timer?.cancel()
        retryTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Click handler for the send button. Checks run in this order, and the first failure shows its
     * toast and stops: savings product, loan info, payout account, nonzero amount, amount within
     * the available maximum and the minimum, then province, district and branch.
     */
    fun sendBtn(view: View) {
        delayButton(view)

        val tag = findViewById<AccountCardView_>(R.id.savingsView).tag
        if (tag == null) {
            showToast(getString(R.string.error_savingsAccount))
            return
        }

        val tag1 = findViewById<CardView>(R.id.loanInfoView).tag
        if (tag1 == null) {
            showToast(getString(R.string.error_notFoundLoan))
            return
        }

        val tag2 = findViewById<AccountCardView_>(R.id.accountView).tag
        if (tag2 == null) {
            showToast(getString(R.string.error_payloanAccount))
            return
        }

        if ((loanAmountEd.getAmountText().toDoubleOrNull() ?: 0.0) == 0.0) {
            loanAmountEd.requestFocus()
            showToast(getString(R.string.error_loanAmount))
            return

        }

        val card = findViewById<CardView>(R.id.loanInfoView)
        val loanSaving = card.tag as LoanSavingData
        // Example: with 3,800,000 available and a minimum of 100,000, an amount of 500,000 passes.
        // An amount of 4,000,000 is rejected here, and 50,000 is rejected at the next check.
        if (loanAmountEd.getAmountText().toDouble() > loanSaving.loanMaxAmount!! - loanSaving.usedAmount!!) {
            showToast(getString(R.string.error_loanAvailableAmount))
            return
        }
        if (loanAmountEd.getAmountText().toDouble() < loanSaving.loanMinAmount!!) {
            showToast(getString(R.string.error_loanAvailableMinAmount))
            return
        }

        val provinceView = findViewById<DropdownCardView_>(R.id.provinceCardView)
        if (provinceView.tag == null) {
            showErrorToastRes(R.string.choiceCity)
            return
        }

        val districtView = findViewById<DropdownCardView_>(R.id.districtView)
        if (districtView.tag == null) {
            showErrorToastRes(R.string.choiceDistrict)
            return
        }

        val branchView = findViewById<DropdownCardView_>(R.id.branchView)
        if (branchView.tag == null) {
            showErrorToastRes(R.string.choiceBranch)
            return
        }

        // The amount and displayed total are written into the cached LoanSavingData tag object
        // itself before it is passed to the agreement screen as an extra. The tag therefore still
        // holds them when submitLoanWithPassword reads it later.
        val intent = Intent(this@LoanRequestActivity, AggrementActivity_::class.java)
        val card2 = findViewById<CardView>(R.id.loanInfoView)
        val loanSaving2 = card2.tag as LoanSavingData

        loanSaving2.loanAmount = loanAmountEd.getAmountText().toDouble()

        val totalAmountTv = findViewById<TextView>(R.id.totalAmountTv)
        loanSaving2.repayAmount = totalAmountTv.text.toString().replace(",", "").toDouble()


        intent.putExtra("type", "loan")
        intent.putExtra("loanSaving", loanSaving2)

        val accountCard = findViewById<AccountCardView_>(R.id.accountView)
        val payAccountData = accountCard.tag as Account
        intent.putExtra("accountProduct", payAccountData.number)
        // The OK result for this request code continues in onActivityResult.
        startActivityForResult(intent, 21)
    }
}
