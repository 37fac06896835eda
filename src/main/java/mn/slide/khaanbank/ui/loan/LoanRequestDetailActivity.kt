/*
 * Shows one loan request fetched by its id, and lets the user sign the contract, approve the
 * request with a one-time code, or cancel it. The request id comes from the launching intent, and
 * initViews() builds the list and web view, then calls loadLoanRequest(). The response is drawn by
 * the salary or savings binder, which stores it in loanRequest. updateActions() then picks the
 * visible controls from the contract flag and status. Approval runs confirmBtn() →
 * showConfirmDialog() → requestOtp() → OtpVerifyDialog → showDialog() → approveRequest(), and the
 * chosen OTP channel is held as the text of the otpType view.
 */
package mn.slide.khaanbank.ui.loan

import android.Manifest
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_loanreq_detail.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.ATM
import mn.slide.khaanbank.model.Branch
import mn.slide.khaanbank.model.BranchData
import mn.slide.khaanbank.model.ContractVariable
import mn.slide.khaanbank.model.OTP
import mn.slide.khaanbank.model.OtpType
import mn.slide.khaanbank.model.Variable
import mn.slide.khaanbank.model.ebilling.Contract
import mn.slide.khaanbank.model.loan.LoanRequestForm
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.service.ServiceView
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.branch.BranchInfoFragment
import mn.slide.khaanbank.ui.branch.PermissionHelper
import mn.slide.khaanbank.ui.form.LabelHeaderItem2
import mn.slide.khaanbank.ui.form.LabelValueItem
import mn.slide.khaanbank.widget.OtpVerifyDialog
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as its own map-ready, marker-click and ServiceView callback, so the map fragment, markers,
 * error presenters and OTP dialog all report back into this instance.
 */
open class LoanRequestDetailActivity : BaseActivity(), OnMapReadyCallback, OnMarkerClickListener,
    ServiceView {
    /**
     * Created in initViews(); any binder or reload that runs before that throws because the
     * lateinit is not yet set.
     */
    lateinit var adapter: FlexibleAdapter<AbstractFlexibleItem<*>>
    /**
     * Assigned by onMapReady() or by the getMapAsync callback in loadBranch(), whichever runs
     * last; addMarker3() relies on it being set.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Holds the last bound request; canConfirm(), cancelRequest() and approveRequest() dereference
     * it with !!, so they must only run after a binder has stored it.
     */
    private var loanRequest: LoanRequestForm? = null

    /**
     * Loan request id taken from the intent; it goes into the request URL and into the contract
     * variable "loan-req-id".
     */
    private var requestId = 0
    /**
     * Code used to match permission results in onRequestPermissionsResult(); results carrying any
     * other code are ignored.
     */
    private val requestCode = 1

    /**
     * Set to true when the fine-location permission comes back not granted; it is never reset to
     * false.
     */
    private var permissionDenied = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loanreq_detail)
    }


    fun initViews() {
        setupToolbarWithBack(R.string.loan_req_detail)
        // Maps server status strings to labels; a status outside these five keys adds no status
        // row in either binder.
        statusTexts["ALLOWED"] = R.string.loan_req_status_allowed
        statusTexts["CANCELED"] = R.string.loan_req_status_canceled
        statusTexts["SENT"] = R.string.loan_req_status_sent
        statusTexts["APPROVED"] = R.string.loan_req_status_approved
        statusTexts["PAYOUT"] = R.string.loan_req_status_payout
        // The launching intent must carry "loanrequest" as an Int. A missing extra or another type
        // throws. This must run before loadLoanRequest() below, which builds the URL from
        // requestId.
        requestId = intent.extras!!["loanrequest"] as Int
        // The adapter starts with no items (null list), takes this activity as its listener, and
        // is filled later by updateDataSet() in the binders.
        adapter =
            FlexibleAdapter(
                null, this, true
            )

        adapter.addListener(this).setAutoCollapseOnExpand(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)
        loadLoanRequest()

        // Branch locations are cached in storage2 under "location" and fetched only when that
        // entry is absent, so the network call runs at most until one response has been stored.
        if (storage2.get("location", BranchData::class.java) == null) {
            khanClient2.getBranchLocations().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<BranchData>(this) {
                override fun onSuccess2(contractswrap: BranchData) {
                    storage2.put("location", contractswrap)
                }
            }).run { subscriptions.add(this) }
        }

        // JavaScript is enabled and caching is off so each contract HTML loaded by loadContract()
        // is rendered fresh; built-in zoom lets the user scale the document.
        webView.run {
            settings.run {
                loadWithOverviewMode = true
                javaScriptEnabled = true
                defaultTextEncodingName = "utf-8"
                cacheMode = WebSettings.LOAD_NO_CACHE
                builtInZoomControls = true
            }


        }
    }



    /**
     * Asks the server to build a contract document for this request and renders its first HTML
     * page in the web view. Called by updateActions() only for a request with a contract in status
     * ALLOWED.
     */
    fun loadContract() {
        showLoadingOverlay()
        // A one-element list: one ContractVariable whose variable "loan-req-id" carries requestId
        // as text, e.g. id 42 is sent as "42".
        val contractVariableList: ArrayList<ContractVariable>? = ArrayList()
        val contractVariable = ContractVariable()
        contractVariable.documentSourceId = 721
        val variable = Variable()
        variable.name = "loan-req-id"
        variable.value = requestId.toString()
        contractVariable.variable = variable
        contractVariableList!!.add(contractVariable)

        khanClient2.generateContractDocument(contractVariableList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Contract>(this) {


                override fun onSuccess2(t: Contract) {
                    hideLoadingOverlay()
                    // Only documentHtmls[0] is shown; a null base URL means relative links in the
                    // HTML have no origin to resolve against.
                    webView.loadDataWithBaseURL(null, t.documentHtmls[0], "text/html", "UTF-8", null)
                }

            })
            .run {
                subscriptions.add(this)
            }
    }


    /**
     * Fetches the request by id and hands it to the binder matching its loan product. The base URL
     * is the stored "link" preference with every "/v1" turned into "/v2"; with a base ending in
     * "/v1/" and requestId 42, the key is that base ending in "/v2/" followed by
     * "loan/request/42".
     */
    fun loadLoanRequest() {
        // The !! throws if no "link" preference has been stored.
        val link = AppHelper.getStringPreference(KhanBankApplication.getInstance(), "link")!!
        val newUrl = link.replace("/v1","/v2")
        val key = "$newUrl"+"loan/request/$requestId"

        khanClient2.getLoanRequest(key).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<LoanRequestForm>(this) {
                override fun onSuccess2(model: LoanRequestForm) {
                    showLoadingOverlay()
                    // Only "SALARY" and "SAVINGS" are bound; any other product leaves the list
                    // unchanged.
                    if (model.loanProduct == "SALARY") bindSalaryDetail(model) else if (model.loanProduct == "SAVINGS") bindSavingsDetail(
                        model
                    )
                }

                override fun onError(ex: Throwable) {
                    handleError(ex)
                }
            })
            .run {
                subscriptions.add(this)
            }
    }

    /**
     * This map is filled in initViews(). Until that runs, no status row is shown.
     */
    private val statusTexts = HashMap<String, Int>()

    /**
     * Savings requests get a shorter list: header, amount with currency, rate with a percent sign,
     * creation date and, when known, status. No branch rows, map or action buttons are updated
     * here.
     */
    private fun bindSavingsDetail(model: LoanRequestForm) {
        adapter.clear()
        val items = ArrayList<AbstractFlexibleItem<*>>()
        items.add(
            LabelHeaderItem2(
                getString(R.string.loanInfo),
            )
        )
        items.add(
            LabelValueItem(
                getString(R.string.loan_req_amount),
                AppHelper.formatMoney(model.loanAmount) + " " + model.currency
            )
        )
        items.add(
            LabelValueItem(
                getString(R.string.loan_req_form_rate),
                model.loanIntrate.toString() + "%"
            )
        )
        items.add(
            LabelValueItem(
                getString(R.string.loan_req_date),
                model.createDate
            )
        )

        // containsKey guards the !! lookup below, so an unknown or null status cannot throw here.
        if (statusTexts.containsKey(model.status))
            items.add(
                LabelValueItem(
                    getString(R.string.status),
                    getString(statusTexts[model.status]!!)
                )
            )
        // Stored before the list is published, so later actions that read loanRequest see this
        // model.
        loanRequest = model
        hideLoadingOverlay()

        // updateDataSet replaces whatever the adapter held after clear(), so repeated loads do not
        // stack rows.
        adapter.updateDataSet(items, true)
    }

    /**
     * Builds the full salary request view: loan terms, repayment day and amount, receiving
     * account, status, and branch rows when a branch is set, then calls updateActions() to set up
     * the buttons. loanRequest is assigned first because canConfirm() below reads it.
     */
    private fun bindSalaryDetail(model: LoanRequestForm) {
        adapter.clear()
        val items = ArrayList<AbstractFlexibleItem<*>>()
        loanRequest = model
        items.add(
            LabelHeaderItem2(
                getString(R.string.loanInfo),
            )
        )
        items.add(
            LabelValueItem(
                getString(R.string.loan_req_amount),
                AppHelper.formatMoney(model.loanAmount) + " " + model.currency
            )
        )
        items.add(
            LabelValueItem(
                getString(R.string.loan_req_form_rate),
                model.loanIntrate.toString() + "%"
            )
        )
        items.add(
            LabelValueItem(
                getString(R.string.loan_req_form_termlen),
                model.month.toString() + " " + getString(R.string.monthString)
            )
        )

        // In the custom-language mode the day is shown as a plain number after a localized prefix;
        // otherwise an English ordinal is built.
        if (KhanBankApplication.getInstance().isCustomLanguage()) {

            items.add(
                LabelValueItem(
                    getString(R.string.loan_req_repayday),
                    getString(R.string.loan_req_months) + " " + model.loanPayDay
                )
            )
        } else {
            // Suffix choice: 1, 21 and 31 give "st", 2 and 22 "nd", 3 and 23 "rd", and every other
            // day "th", so 11 → "11th", 12 → "12th" and 21 → "21st of every month".
            var suffix = "th"


            if (model.loanPayDay == 1 || model.loanPayDay == 21 || model.loanPayDay == 31) {
                suffix = "st"
            } else if (model.loanPayDay == 2 || model.loanPayDay == 22) {
                suffix = "nd"
            } else if (model.loanPayDay == 3 || model.loanPayDay == 23) {
                suffix = "rd"
            }
            items.add(
                LabelValueItem(
                    getString(R.string.loan_req_repayday),
                    model.loanPayDay.toString() + suffix + " of every month"
                )
            )
        }

        // monthlyAmount is nullable and forced with !!; a salary request without it throws here.
        items.add(
            LabelValueItem(
                getString(R.string.loan_req_repayamount),
                AppHelper.formatMoney(model.monthlyAmount!!) + " " + model.currency
            )
        )
        items.add(
            LabelValueItem(
                getString(R.string.loan_req_form_receive),
                model.accountNumber
            )
        )

        if (statusTexts.containsKey(model.status))
            items.add(
                LabelValueItem(
                    getString(R.string.status),
                    getString(statusTexts[model.status]!!)
                )
            )
        // The branch section header is added only when the request cannot be confirmed yet; when
        // it can, the map section shown by updateActions() takes its place.
        if (!canConfirm())
            items.add(
                LabelHeaderItem2(
                    getString(R.string.loan_contract_branch),
                )
            )

        // The city row reads the province map by code and the district row the province map by
        // name, both given the same branch code; the branch row uses the branches map.
        if (model.branch != null) {
            items.add(
                LabelValueItem(
                    getString(R.string.city),
                    getProvinceName(
                        (KhanBankApplication.getProvincesByCode() as HashMap<String, mn.slide.khaanbank.model.Province>),
                        model.branch!!
                    )
                )
            )
            items.add(
                LabelValueItem(
                    getString(R.string.district),
                    getProvinceName(
                        (KhanBankApplication.getProvincesByName() as HashMap<String, mn.slide.khaanbank.model.Province>),
                        model.branch!!
                    )
                )
            )

            items.add(
                LabelValueItem(
                    getString(R.string.branch),
                    getBranchName(
                        (KhanBankApplication.getBranches() as HashMap<String, Branch>),
                        model.branch!!
                    )
                )
            )
        }

        adapter.updateDataSet(items, true)

        // The map is prepared only for a confirmable request; onMapReady() then centres it until
        // loadBranch() moves it to the branch.
        if (canConfirm()) {
            val mapFragment =
                supportFragmentManager
                    .findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync(this)


        }

        hideLoadingOverlay()

        // Runs after the list is set so button visibility matches the newly bound model.
        updateActions(model)

    }

    /**
     * True only when the request has no contract yet and its status is "ALLOWED"; throws if
     * loanRequest or its contract flag is null.
     */
    private fun canConfirm(): Boolean {
        return !loanRequest!!.contract!! && loanRequest!!.status == "ALLOWED"
    }

    /**
     * Sends a form holding only the status "CANCELED" and this request's id. On success it shows a
     * confirmation and reloads the request so the list and buttons reflect the new status.
     * Triggered from showCancelDialog().
     */
    fun cancelRequest() {
        showLoadingOverlay()
        val link = AppHelper.getStringPreference(KhanBankApplication.getInstance(), "link")!!
        val newUrl = link.replace("/v1","/v2")
        val key = "$newUrl"+"loan/request/canceled"
        val form = LoanRequestForm()
        form.status = "CANCELED"
        form.id = loanRequest!!.id

        khanClient2.submitLoanRequest(key, form)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseErrorPresenter(this) {

                override fun onDone() {
                    hideLoadingOverlay()
                    showEpinSuccessDialog(
                        getString(R.string.loan_req_declined),
                        true
                    )
                    loadLoanRequest()
                }


                override fun onError(t: Throwable) {
                    handleError(t)
                    hideLoadingOverlay()
                }
            }).run { extraSubscriptions.add(this) }
    }

    /**
     * Final approval step, called from showDialog() with the code the user typed. The code is
     * passed through AppHelper.base64Encode before being sent with status "APPROVED" and the
     * request id; the request is not reloaded afterwards.
     */
    private fun approveRequest(code: String) {
        val link = AppHelper.getStringPreference(KhanBankApplication.getInstance(), "link")!!
        val newUrl = link.replace("/v1","/v2")
        val key = "$newUrl"+"loan/request/approved"

        showProgressDialog()
        val form = LoanRequestForm()
        form.status = "APPROVED"
        form.otpCode = AppHelper.base64Encode(code)
        form.id = loanRequest!!.id
        khanClient2.submitLoanRequest(key, form)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseErrorPresenter(this) {

                override fun onDone() {
                    hideLoadingOverlay()
                    showEpinSuccessDialog(getString(R.string.loan_req_success), true)
                }


                override fun onError(t: Throwable) {
                    handleError(t)
                    hideLoadingOverlay()
                }
            }).run { extraSubscriptions.add(this) }
    }

    /**
     * Asks the user whether the one-time code should go by email or by phone, showing the masked
     * address and number. The chosen channel is written into otpType, which requestOtp() reads.
     */
    private fun showConfirmDialog() {

        val inflater =
            LayoutInflater.from(this)
        val subview = inflater.inflate(R.layout.dialog_loan_confirm, null)
        val isEmail = subview.findViewById<View>(R.id.isEmail) as RadioButton
        val isPhone = subview.findViewById<View>(R.id.isPhone) as RadioButton
        val sendBtn = subview.findViewById<View>(R.id.sendBtn) as Button
        val headTxt = subview.findViewById<View>(R.id.headTxt) as TextView
        headTxt.text = "" + getString(R.string.loan_req_approve_msg) + ":"
        val user = KhanBankApplication.getInstance().user2
        isEmail.setText(getString(R.string.email) + " : " + user?.email_masked)
        isPhone.setText(getString(R.string.message) + " : " + user?.mobile_masked)
        // Email is the default; the checks below override it when a channel is blank.
        isEmail.isChecked = true
        isEmail.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                otpType.text = OtpType.EMAIL.code
            }
        }

        isPhone.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {

                otpType.text = OtpType.PHONE.code
            }
        }

        // Both masked values are forced with !!, so a missing user, email or mobile throws. If the
        // email is blank the phone is chosen; if the mobile is blank the email wins, even when
        // both are blank.
        if (user?.email_masked!!.trim().isEmpty()) {
            isEmail.isEnabled = false
            isPhone.isChecked = true
            otpType.text = OtpType.PHONE.code
        }
        if (user?.mobile_masked!!.trim().isEmpty()) {
            isPhone.isEnabled = false
            isEmail.isChecked = true
            otpType.text = OtpType.EMAIL.code
        }
        // Re-syncs the radio buttons with otpType, then forces otpType back to EMAIL whenever
        // email stayed checked, so the text and the selection agree before the dialog opens.
        if (otpType.text == OtpType.PHONE.code) {
            isPhone.isChecked = true
        }
        if (otpType.text == OtpType.EMAIL.code) {
            isEmail.isChecked = true
        }
        if (isEmail.isChecked) otpType.text = OtpType.EMAIL.code
        val dialog = MaterialDialog.Builder(this)
            .customView(subview, false).build()
        dialog.show()
        // On send, the checked channel is written to otpType again before requestOtp(), so any
        // later change in the radios is honoured; with neither checked, a toast asks the user to
        // choose.
        sendBtn.setOnClickListener { view ->
            if (isPhone.isChecked || isEmail.isChecked) {
                delayButton(view)
                dialog.dismiss()
                val code: String
                code = if (isEmail.isChecked) OtpType.EMAIL.code else OtpType.PHONE.code
                otpType.text = code
                requestOtp()
            } else {
                showToast(getString(R.string.loan_req_approve_msg))
            }
        }
    }

    /**
     * Requests a one-time code over the channel held in otpType, and on success opens
     * OtpVerifyDialog with a message naming the masked destination. The dialog reports the typed
     * code through showDialog().
     */
    private fun requestOtp() {
        showLoadingOverlay()
        val otp = OTP()

        if (otpType.text.toString().isEmpty()) {
            showToast(getString(R.string.loan_req_approve_msg))
            return
        }


        otp.type = otpType.text.toString()

        khanClient2.requestOtp(otp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseErrorPresenter(this) {

                override fun onDone() {
                    hideLoadingOverlay()
                    val user = KhanBankApplication.getInstance().user2
                    // Only the exact text "SMS" selects the mobile message; any other channel
                    // value shows the email message.
                    val message = if (otpType.text.toString() == "SMS") String.format(
                        getString(R.string.otp_chosed),
                        user!!.mobile_masked
                    ) else String.format(getString(R.string.otp_chosed_email), user!!.email_masked)
                    OtpVerifyDialog(
                        this@LoanRequestDetailActivity,
                        Html.fromHtml(message)
                            .toString(),
                        this@LoanRequestDetailActivity,
                        getString(R.string.send), true
                    )
                }


                override fun onError(t: Throwable) {
                    super.onError(t)
                    handleError(t)
                }
            }).run { extraSubscriptions.add(this) }
    }

    /**
     * ServiceView callback from OtpVerifyDialog carrying the entered code; it goes straight to
     * approval.
     */
    override fun showDialog(otp: String, otpVerifyDialog: OtpVerifyDialog) {
        approveRequest(otp)
    }

    /**
     * Through this ServiceView callback a new code is requested over the same channel, since
     * requestOtp() reads otpType again.
     */
    override fun hideProgress() {
        //show otpForm
        requestOtp()

    }

    /**
     * Sets up the action area from the contract flag and status. With a contract: "ALLOWED" loads
     * and shows the contract with agree, password and both buttons, and returns early so the
     * decline button stays visible. "SENT", "PAYOUT" and "APPROVED" hide confirm and fall through
     * to hide decline, and any other status returns without changes. Without a contract, a
     * confirmable request shows the branch map and warning, and both buttons are hidden.
     */
    fun updateActions(request: LoanRequestForm) {
        // contract is forced with !!, so a null flag throws here.
        if (request.contract!!) {
            when (request.status) {
                "ALLOWED" -> {
                    loadContract()
                    //we show webview contract layout
                    isAgree.visibility = View.VISIBLE


                    webView.visibility = View.VISIBLE
                    webViewLayout.visibility = View.VISIBLE
                    passLayout.visibility = View.VISIBLE
                    btnLayout.visibility = View.VISIBLE
                    confirmBtn.visibility = View.VISIBLE
                    declineBtn.visibility = View.VISIBLE
                    // The password field is prefilled with the request's contract number.
                    userPass.setText(request.contractNumber)
                    KhanBankApplication.getInstance().user2
                    return
                }
                "SENT" -> {
                    passLayout.visibility = View.GONE
                    btnLayout.visibility = View.VISIBLE
                    confirmBtn.visibility = View.INVISIBLE
                }
                "PAYOUT", "APPROVED" -> {
                    //hide actions layout
                    confirmBtn.visibility = View.INVISIBLE
                    btnLayout.visibility = View.INVISIBLE
                }
                else -> return
            }
        } else {

            if (canConfirm()) {
                var branchName: String? = ""

                // Both null and empty branch codes skip the branch lookup, leaving branchName as
                // "" in the warning text.
                if (request.branch != null && request.branch != "") {
                    loadBranch(request.branch!!)

                    val branches = (KhanBankApplication.getBranches() as HashMap<String, Branch>)
                    // Only a code present in the cached branches map gives a name; Mongolian or
                    // English is chosen by the same custom-language check used for the repayment
                    // day.
                    if (branches.containsKey(request.branch))
                        branchName =
                            if (KhanBankApplication.getInstance().isCustomLanguage()) branches[request.branch!!]!!.nameMN else branches[request.branch!!]!!.nameEN
                }
                contractWarning.text = String.format(
                    getString(R.string.loan_req_warn_foot),
                    branchName
                )


                mapLayout.visibility = View.VISIBLE

            }
            //hide confirm action
            confirmBtn.visibility = View.INVISIBLE
        }
        declineBtn.visibility = View.INVISIBLE
    }

    /**
     * Returning true consumes the click, so the map's default marker behaviour does not run.
     * Markers whose tag is not an ATM are cast to Branch and opened in BranchInfoFragment; markers
     * from loadBranch() carry a Branch tag.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        if (marker!!.tag !is ATM) {

            BranchInfoFragment.newBuilder().withBranch(marker.tag as Branch).build()
                .show(supportFragmentManager, "branchInfo")
        }
        return true
    }

    /**
     * Keeps the map, centres it on fixed coordinates at zoom 13 and registers marker clicks;
     * loadBranch() can later clear it and move to the branch.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        val ulanbaaatar =
            CameraUpdateFactory.newLatLng(
                LatLng(
                    47.920018,
                    106.917132
                )
            )
        val zoom = CameraUpdateFactory.zoomTo(13f)
        mMap.moveCamera(ulanbaaatar)
        mMap.animateCamera(zoom)

        mMap.setOnMarkerClickListener(this)

    }



    /**
     * Click handler for the confirm button; the agreement checkbox must be ticked before the
     * channel dialog opens.
     */
    fun confirmBtn(view: View) {
        delayButton(view)
        if (!isAgree.isChecked) {
            showToast(getString(R.string.loan_req_set_check))
            return
        }
        showConfirmDialog()

    }

    /**
     * Loads branches matching the given code and places the first one as a marker on the map,
     * centred at zoom 13.
     */
    fun loadBranch(working: String) {
        khanClient2.getBranches(working).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<Branch>>(this) {
                override fun onSuccess2(model: List<Branch>) {


                    // An empty result leaves the map as it was. Otherwise the earlier markers are
                    // cleared, and only the first branch returned is shown.
                    // The marker is drawn once the map is ready, whichever comes first.
                    if (model.isNotEmpty()) {
                        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map ->
                            mMap = map
                            mMap.clear()
                            val builder = LatLngBounds.Builder()
                            val ibmarker = addMarker3(
                                model[0].latitude, model[0].longitude,
                                model[0].nameMN, R.drawable.ic_branch
                            )
                            ibmarker.tag = model[0]
                            val ulanbaaatar =
                                CameraUpdateFactory.newLatLng(
                                    LatLng(
                                        model[0].latitude,
                                        model[0].longitude
                                    )
                                )
                            val zoom = CameraUpdateFactory.zoomTo(13f)
                            mMap.moveCamera(ulanbaaatar)
                            mMap.animateCamera(zoom)
                        }


                    }

                }


                override fun onError(ex: Throwable) {
                    handleError(ex)
                }
            })
            .run {
                subscriptions.add(this)
            }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only results for this activity's own request code are examined.
        if (requestCode != this.requestCode) {
            return
        }
        if (!PermissionHelper.INSTANCE.isGranted(
                permissions,
                grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            permissionDenied = true
        }
    }

    /**
     * Adds a marker centred on the point (anchor 0.5, 0.5) using a drawable icon; title is forced
     * with !!, so a null branch name throws. Needs mMap to be assigned.
     */
    private fun addMarker3(lat: Double, lng: Double, title: String?, resourceId: Int): Marker {
        val opts =
            MarkerOptions().position(LatLng(lat, lng)).anchor(0.5f, 0.5f)
        return mMap.addMarker(
            opts.title(title!!)
                .icon(BitmapDescriptorFactory.fromResource(resourceId))
        )
    }

    /**
     * Asks for confirmation before cancelling; only the positive button calls cancelRequest(), and
     * the negative button just closes the dialog.
     */
    fun showCancelDialog() {
        val builder =
            MaterialDialog.Builder(this)
        builder.content(
            Html.fromHtml(
                String.format(
                    getString(R.string.loan_req_cancel_ans)
                )
            )
        ).positiveText(getString(R.string.yes)).negativeText(R.string.no)
            .onPositive { dialog, which -> cancelRequest() }

        builder.show()
    }

}
