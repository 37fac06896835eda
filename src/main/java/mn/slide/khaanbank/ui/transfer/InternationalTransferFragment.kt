/*
 * Runs a three-step form for sending money abroad. Step one takes the sender account, amount and
 * payment details, step two the receiver and their bank, and step three the correspondent bank and
 * fee; all of it is collected into one InternationalTransfer. The account, currency and
 * payment-type pickers store each choice in the transfer or in a view tag. Each pick of a currency
 * calls updateRate, which loads exchange rates once and has updateAmounts show the converted sum.
 * validateStep1, validateStep2 and validateStep3 must pass in that order: each stops at its first
 * bad field with a toast, otherwise copies its fields into transfer and shows the next panel, and
 * the last one passes transfer to TransferNavigator. currentStep records the visible panel and
 * decides what the step bar and a BackInternational event do, while two inner TextWatcher classes
 * strip newly typed characters that break the current currency's rules.
 */
package mn.slide.khaanbank.ui.transfer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.muddzdev.styleabletoast.StyleableToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_international_transfer.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.BackInternational
import mn.slide.khaanbank.model.Currency
import mn.slide.khaanbank.model.ScrollTop
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.rate.Rate
import mn.slide.khaanbank.model.transfer.Customer
import mn.slide.khaanbank.model.transfer.InternationalTransfer
import mn.slide.khaanbank.model.transfer.ReceiverBankOption
import mn.slide.khaanbank.model.transfer.TransferType
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.AccountTypeSelectFragment
import mn.slide.khaanbank.ui.picker.CurrencyFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.widget.AmountEditText
import mn.slide.khaanbank.widget.StepView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

open class InternationalTransferFragment : BaseFragment() {
    /**
     * Rates cache for this screen, written only through setRates. It stays null until a getRates
     * response with at least one entry arrives, after which updateRate converts at once without
     * another request.
     */
    private var rates:ArrayList<Rate>? = null

    fun setRates(rates:ArrayList<Rate>?){
        this.rates = rates
    }

    /**
     * Each show*Tip helper shows one string resource in an alert with an empty title.
     */
    fun showSwiftTip(){
        showAlert("", getString(R.string.tipBankSwift))
    }

    fun showCorrTip(){
        showAlert("", getString(R.string.tipCorr))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_international_transfer,container,false)
    }

    /**
     * Index of the shown panel, 0, 1 or 2. validateStep1 sets it to 1 and validateStep2 sets it to
     * 2, only when every check passes. The step bar listener and onMessageEvent read it and
     * rewrite it.
     */
    private var currentStep = 0
    /**
     * Filled in step by step: a step's fields are written only after that step passes. The pickers
     * are the exception: they set fromAccount, fromCurrency and toCurrency at once, so updateRate
     * can compare the two currencies early.
     */
    val transfer = InternationalTransfer()
    /**
     * Receiver currency code. Each watcher copies it into a val when constructed, so
     * bindTextWatchers must run again after every change, as selectToCurrency does.
     */
    open var currency = ""

    fun loadPaymentTypes(){
        val picker = AccountTypeSelectFragment.newBuilder().build()
        picker.setSelectionListener(object : SelectionCallback<TransferType> {
            override fun onSelected(value: TransferType) {
                // The label follows the language flag, using name_mn or name_en.
                if (KhanBankApplication.instance().isCustomLanguage){
                    paymentDescView.valueTv.text = value.name_mn
                }else{
                    paymentDescView.valueTv.text = value.name_en
                }
                // The tag holds the chosen TransferType; validateStep1 refuses to pass while it is
                // null and later casts it back to build paymentCategory.
                paymentDescView.tag = value
            }
        })
        picker.show(fragmentManager,"orderLevel")
    }

    fun updateRate(){
        // The rate panel appears only when both currencies are known and differ, so a USD account
        // sending USD hides it. With cached rates it converts at once; otherwise it fetches the
        // rates first, caches them and converts in the callback.
        if (transfer.toCurrency != null && transfer.fromCurrency != null && transfer.toCurrency != transfer.fromCurrency){
            if (rates != null && rates!!.isNotEmpty()){
                updateAmounts()
                rateView.visibility = View.VISIBLE
            }else{
                showLoader()

                class RateSubscriber(view: BaseView?) : BaseObserver<ArrayList<Rate>>(view){
                    override fun onSuccess2(model: ArrayList<Rate>) {
                        hideLoader()
                        // rateView is checked for null because the response may arrive after the
                        // views are gone. An empty list hides the panel and leaves the cache
                        // unset, so the next call fetches again.
                        if (rateView != null && model.size > 0){
                            setRates(model)
                            updateAmounts()
                            rateView.visibility = View.VISIBLE
                        }else{
                            rateView?.visibility = View.GONE
                        }
                    }
                }

                // getRates runs on the io scheduler and delivers on the main thread, where the
                // views are changed. The subscription joins the fragment's other subscriptions in
                // disposables.
                val disposable = khanClient.getRates()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(RateSubscriber(this))
                disposables.add(disposable)
            }
        }else{
            // Also reached while either currency is still unset.
            rateView.visibility = View.GONE
        }
    }

    fun openProductPage(){
        // The page is picked by the language flag and opened with ACTION_VIEW, so the system
        // chooses the app that shows it.
        val url = if (KhanBankApplication.instance().isCustomLanguage){
            "https://www.lender.example/mn/personal/product/103"
        }else{
            "https://www.lender.example/en/personal/product/103"
        }
        if (url.isNotEmpty()){
            var uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    @SuppressLint("")
    fun updateAmounts(){
        // getAmountText gives the field's text; a blank or zero amount skips conversion and goes
        // to the reset branch below.
        var amount = amountEd.getAmountText()
        var fromRate:Rate? = null
        var toRate:Rate? = null

        if (amount.isNotEmpty() && !amount.isBlank() && amount.toDouble() != 0.0){

            // Finds the rate entries for both currencies by code; if a code appears twice, the
            // later entry wins.
            rates!!.forEach {
                if (it.currency == transfer.fromCurrency){
                    fromRate = it
                }
                if (it.currency == transfer.toCurrency){
                    toRate = it
                }
            }

            val ratePrefix = if (KhanBankApplication.instance().isCustomLanguage){
                ""
            }else{
                ""
            }

            // The entered amount is in the receiver's currency; convert it to the sender's currency.
            toRate!!.let { toRate ->
                fromRate!!.let { fromRate ->
                    var transferAmount = AppHelper.formatMoney(toRate.sellRate * amount.toDouble() / fromRate.buyRate )

                    // Worked example: a receiver amount of 100, toRate.sellRate 3700 and
                    // fromRate.buyRate 3400 give 3700 × 100 / 3400 ≈ 108.82, shown with the
                    // sender's currency code.
                    transferAmountTv.text = "${transferAmount} ${fromRate.currency}"

                    // Only the ratio above 1 is computed; the other side stays 1.0. With the
                    // numbers above rateTv1 shows about 1.09 and rateTv2 shows 1, and equal rates
                    // show 1 on both.
                    var fromRatio = 1.0
                    if (toRate.sellRate > fromRate.buyRate){
                        fromRatio = toRate.sellRate/fromRate.buyRate
                    }
                    rateTv1.text = "${ratePrefix}${AppHelper.formatMoney(fromRatio)} ${fromRate.currency}/"

                    receiverAmountTv.text = "${AppHelper.formatMoney(amount.toDouble())} ${toRate.currency}"

                    var toRatio = 1.0
                    if (fromRate.buyRate > toRate.sellRate){
                        toRatio = fromRate.buyRate/toRate.sellRate
                    }
                    rateTv2.text = "${ratePrefix}${AppHelper.formatMoney(toRatio)} ${toRate.currency}/"

                }
            }
        }else{
            // A blank or zero amount resets the field and sets both amount labels to 0.
            amountEd.setText("")
            transferAmountTv.text = "0"
            receiverAmountTv.text = "0"
        }

    }

    /** Removes the input filters this screen added to the field before, so they don't stack up. */
    private fun EditText.clearTextChangedListeners() {
        // Reads TextView's private mListeners list by reflection and returns quietly if it is not
        // an ArrayList. It walks a copy because removeTextChangedListener changes the original
        // list during the loop. Only watchers of the two inner classes are removed; any other
        // watcher on the field stays.
        val field = android.widget.TextView::class.java.getDeclaredField("mListeners")
        field.isAccessible = true
        val listeners = field.get(this) as? ArrayList<*> ?: return
        for (listener in ArrayList(listeners)) {
            if (listener is LatinTextWatcher || listener is CurrencyTextWatcher) removeTextChangedListener(listener as TextWatcher)
        }
    }

    fun bindTextWatchers(){
        // Gives each text field a fresh watcher that carries the current currency:
        // LatinTextWatcher on the receiver account and both SWIFT code fields, CurrencyTextWatcher
        // on the rest. Without the clear step, every call would stack another watcher, and old
        // ones holding the previous currency would keep applying its rules. context!! requires the
        // fragment to be attached.
        descEd.clearTextChangedListeners()
        descEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,descEd))

        receiverNameEd.clearTextChangedListeners()
        receiverNameEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,receiverNameEd))

        receiverAccountEd.clearTextChangedListeners()
        receiverAccountEd.addTextChangedListener(LatinTextWatcher(context!!,currency,receiverAccountEd))

        receiverAddressEd.clearTextChangedListeners()
        receiverAddressEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,receiverAddressEd))

        swiftCodeEd.clearTextChangedListeners()
        swiftCodeEd.addTextChangedListener(LatinTextWatcher(context!!,currency,swiftCodeEd))

        bankNameEd.clearTextChangedListeners()
        bankNameEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,bankNameEd))

        bankAddressEd.clearTextChangedListeners()
        bankAddressEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,bankAddressEd))

        bankCodeEd.clearTextChangedListeners()
        bankCodeEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,bankCodeEd))

        bankDescEd.clearTextChangedListeners()
        bankDescEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,bankDescEd))

        swiftCodeCorrEd.clearTextChangedListeners()
        swiftCodeCorrEd.addTextChangedListener(LatinTextWatcher(context!!,currency,swiftCodeCorrEd))

        bankNameCorrEd.clearTextChangedListeners()
        bankNameCorrEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,bankNameCorrEd))

        bankAddressCorrEd.clearTextChangedListeners()
        bankAddressCorrEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,bankAddressCorrEd))

        receiverAccountCorrEd.clearTextChangedListeners()
        receiverAccountCorrEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,receiverAccountCorrEd))

        bankCodeCorrEd.clearTextChangedListeners()
        bankCodeCorrEd.addTextChangedListener(CurrencyTextWatcher(context!!,currency,bankCodeCorrEd))
    }

    fun setupViews(){
        // Touches the synthetic views, so it must run once the layout exists. The customer request
        // starts first so that nameEd.tag, which step one requires, can arrive while the rest is
        // wired.
        loadCustomer()
        paymentDescView.valueTv.text = getString(R.string.choice_payment_category)
        paymentDescView.titleTv.text = getString(R.string.paymentCategory)

        fromAccountView.titleTv.text = getString(R.string.fromAccount)
        fromAccountView.accountNumberTv.text = getString(R.string.choice_account)
        fromAccountView.infoView.visibility = View.GONE

        receiverAccountEd.setFloatingLabelText(Html.fromHtml(getString(R.string.receiver_iban)))

        // bankNameEd gets the red underline exactly when validateStep2 requires a bank name, that
        // is, when swiftCodeView is hidden. With SWIFT on, the code and the bank address are
        // checked instead.
        isSwiftCheck.setOnCheckedChangeListener { compoundButton, b ->
            if (b){
                swiftCodeView.visibility = View.VISIBLE

                bankNameEd.setUnderlineColor(resources.getColor(R.color.colorAccent))
            }
            else{
                swiftCodeView.visibility = View.GONE
                bankNameEd.setUnderlineColor(resources.getColor(R.color.md_red_400))
            }
        }

        // corrBankLinear holds the correspondent fields. validateStep3 decides from
        // isCorrBank.isChecked itself, not from this visibility.
        isCorrBank.setOnCheckedChangeListener { compoundButton, b ->
            if (b){
                corrBankLinear.visibility = View.VISIBLE
            }
            else{
                corrBankLinear.visibility = View.GONE
            }
        }

        amountEd.setOnChangeAmountListener(object: AmountEditText.OnChangeAmountListener{
            override fun onAmountChanged(amount: String) {
                // Every amount edit reruns updateRate, so the converted sum follows the typing.
                updateRate()
            }
        })

        step_view.setOnStepClickListener(object: StepView.OnStepClickListener{
            override fun onStepClick(step: Int) {
                // Tapping step 0 always goes back without checks, and tapping step 1 runs the
                // step-one checks. Tapping a later step runs step one and then step two only if
                // step one passed and left currentStep at 1, so step two can't be reached without
                // passing step one.
                currentStep = step
                when(step){
                    0 -> {
                        stepView1.visibility = View.VISIBLE
                        stepView2.visibility = View.GONE
                        stepView3.visibility = View.GONE
                        step_view.goToStep(0, true)

                        EventBus.getDefault().post(ScrollTop())
                    }
                    1 -> {
                        validateStep1()
                    }
                    else -> {
                        validateStep1()
                        if (currentStep == 1) validateStep2()
                    }
                }
            }

        })

        bindTextWatchers()
    }

    fun selectFromAccount(){
        // The picker is built with the deposit type plus the withIsTran and withIsShow flags.
        val picker = AccountPickerFragment.newBuilder().withType("deposit").withIsTran(true).withIsShow(true).build()
        picker.setListener(object : SelectionCallback<Account> {
            override fun onSelected(value: Account) {
                fromAccountView.bindAccount(value)

                // The account number and currency go into transfer at once, so updateRate can
                // compare currencies before step one is submitted.
                transfer.fromAccount = value.number
                transfer.fromCurrency = value.currency

                updateRate()

            }

        })
        picker.show(fragmentManager, "account")
    }

    fun validateStep1(){
        // Checks run from top to bottom and stop at the first failure with a toast, leaving the
        // panel and currentStep unchanged.
        disableTemporarily(stepBtn1)

        // toCurrency is copied from the label before any check, so it is refreshed even when
        // validation fails.
        transfer.toCurrency = currencyTranTv.text.toString()

        if (fromAccountView.tag == null){
            showErrorToastRes2(R.string.choice_account)
            return
        }
        // The tag is the Customer set by loadCustomer; until that response fills it, this step
        // can't pass.
        if (nameEd.tag == null){
            var a = getString(R.string.notFounInfo)
            showErrorToast(a)
            return
        }

        if (currencyTranTv.tag == null){
            var a = getString(R.string.choice_sender_valut)
            showErrorToast(a)
            return
        }

        var amount = amountEd.getAmountText()
        if (amount.isEmpty() || amount.toDouble() == 0.0){
            var a = getString(R.string.inputTransferAmount)
            showErrorToast(a)
            return
        }

        // The VO code field is shown only by selectToCurrency for RUB, and then it must hold
        // exactly 5 characters.
        if (voCodeView.visibility == View.VISIBLE ){
            if (voCodeEd.text!!.length != 5){
                var a = getString(R.string.error_voCode)
                showErrorToast(a)
                return
            }
        }

        // The phone number must have exactly 8 characters; the length test already rejects an
        // empty field.
        if (phoneNumberEd.text!!.isEmpty() || phoneNumberEd.text!!.length != 8){
            showErrorToastRes2(R.string.error_phoneNumber)
            return
        }


        if (descEd.text!!.isEmpty()){
            var a = getString(R.string.error_payment_desc)
            showErrorToast(a)
            return
        }
        if (paymentDescView.tag == null){
            var a = getString(R.string.error_choice_payment_category)
            showErrorToast(a)
            return
        }
        EventBus.getDefault().post(ScrollTop())

        // The account number is taken again from fromAccountView.tag, replacing the one stored by
        // selectFromAccount.
        transfer.fromAccount = (fromAccountView.tag as Account).number
        transfer.toCurrency = currencyTranTv.text.toString()
        transfer.amount = amountEd.getAmountText().toDouble()

        var customer = nameEd.tag as Customer
        transfer.firstName = customer.first_name_en
        transfer.lastName = customer.last_name_en

        // register_no is read through a safe call, so the register stays null when user2 is null.
        transfer.register = KhanBankApplication.instance().user2?.register_no

        transfer.phone = phoneNumberEd.text.toString().trim()
        transfer.address = addressEd.text.toString().trim()

        transfer.voCode = voCodeEd.text.toString()

        transfer.description = descEd.text.toString()

        var paymentCat = paymentDescView.tag as TransferType

        // Example: a TransferType with key "03" and English name "Gift" gives "03:Gift"; the name
        // part follows the current language.
        transfer.paymentCategory = "${paymentCat.key}:${if (KhanBankApplication.instance().isCustomLanguage) paymentCat.name_mn else paymentCat.name_en}"


        // Shows panel two and moves the step bar. currentStep is set last, and the step bar
        // listener tests it to decide whether step two may run.
        stepView1.visibility = View.GONE
        stepView2.visibility = View.VISIBLE
        stepView3.visibility = View.GONE
        step_view.goToStep(1, true)

        currentStep = 1
    }

    fun validateStep2(){
        disableTemporarily(stepBtn2)

        // Same pattern as step one: the first empty required field shows a toast and stops.
        if (receiverAccountEd.text!!.isEmpty()){
            var a = getString(R.string.error_input_receiver_account)
            showErrorToast(a)
            return
        }

        // INN is checked only while innCodeView is shown, which happens for RUB. KPP is copied
        // into transfer below but never checked.
        if (innCodeView.visibility == View.VISIBLE){
            if (innCodeEd.text!!.isEmpty()){
                var a = getString(R.string.error_inn_code)
                showErrorToast(a)
                return
            }
        }
        if (receiverNameEd.text!!.isEmpty()) {
            var a = getString(R.string.error_input_receivername)
            showErrorToast(a)
            return
        }
        // The receiver address is skipped while hidden, which selectToCurrency does for RUB.
        if (receiverAddressEd.visibility == View.VISIBLE){
            if (receiverAddressEd.text!!.isEmpty()){
                var a = getString(R.string.error_input_receiverAddress)
                showErrorToast(a)
                return
            }
        }

        // With SWIFT, the code must have at least 8 characters and the bank address must be
        // filled. Without SWIFT, the bank name and bank address are required. So the bank address
        // is needed either way.
        if(swiftCodeView.visibility == View.VISIBLE){
            if (swiftCodeEd.text!!.isEmpty()){
                var a = getString(R.string.error_input_swiftCode)
                showErrorToast(a)
                return
            }else{
                if (swiftCodeEd.text!!.length < 8){
                    var a = getString(R.string.error_input_swiftCode)
                    showErrorToast(a)
                    return
                }
            }
            if (bankAddressEd.text!!.isEmpty()){
                var a = getString(R.string.error_input_bankAddress)
                showErrorToast(a)
                return
            }
        }else{
            if (bankNameEd.text!!.isEmpty()){
                var a = getString(R.string.error_input_bankName)
                showErrorToast(a)
                return
            }

            if (bankAddressEd.text!!.isEmpty()){
                var a = getString(R.string.error_input_bankAddress)
                showErrorToast(a)
                return
            }
        }

        EventBus.getDefault().post(ScrollTop())

        // Option and party id follow the same visibility, so recvBankPartyId is null under the
        // name option. The other bank fields are copied even when empty.
        transfer.recvBankOption = if(swiftCodeView.visibility == View.VISIBLE) ReceiverBankOption.SWIFT.code else ReceiverBankOption.NAME.code
        transfer.recvBankPartyId = if(swiftCodeView.visibility == View.VISIBLE) swiftCodeEd.text.toString() else null
        transfer.recvBankName = bankNameEd.text.toString()
        transfer.innCode = innCodeEd.text.toString()
        transfer.kppCode = kppCodeEd.text.toString()
        transfer.recvBankCode = bankCodeEd.text.toString()
        transfer.recvBankDetails = bankDescEd.text.toString()
        transfer.recvBankAddress = bankAddressEd.text.toString()

        transfer.receiverPartyId = receiverAccountEd.text.toString()
        transfer.receiverName = receiverNameEd.text.toString()
        transfer.receiverDetails = receiverAddressEd.text.toString()


        // The gour fee option is offered only for USD.
        if (transfer.toCurrency == Currency.USD.value){
            gourRadio.visibility = View.VISIBLE
            gourMoreview.visibility = View.VISIBLE
        }else{
            gourRadio.visibility = View.GONE
            gourMoreview.visibility = View.GONE
            // The hidden option can't stay chosen, so the fee is picked again.
            if (gourRadio.isChecked) feeRadioGroup.clearCheck()
        }

        // The underline colours mirror validateStep3: for RUB the correspondent account number is
        // the required field and gets the red underline; for other currencies the correspondent
        // SWIFT code does.
        if (transfer.toCurrency == Currency.RUB.value){
            receiverAccountCorrEd.setUnderlineColor(resources.getColor(R.color.md_red_400))

            swiftCodeCorrEd.setUnderlineColor(resources.getColor(R.color.colorAccent))
        }else{
            receiverAccountCorrEd.setUnderlineColor(resources.getColor(R.color.colorAccent))
            swiftCodeCorrEd.setUnderlineColor(resources.getColor(R.color.md_red_400))
        }

        // Shows panel three; reaching it needs both step one and step two to have passed.
        stepView1.visibility = View.GONE
        stepView2.visibility = View.GONE
        stepView3.visibility = View.VISIBLE
        step_view.goToStep(2, true)
        currentStep = 2
    }

    fun validateStep3(){
        // The correspondent bank is checked first and the fee choice second; on success transfer
        // goes to TransferNavigator.
        disableTemporarily(stepBtn3)

        if (isCorrBank.isChecked){
            transfer.isCorrBank = true
            // RUB needs a correspondent account number. Other currencies need a correspondent
            // SWIFT code of at least 8 characters, but only while swiftCodeCorrView is shown.
            if (transfer.toCurrency == Currency.RUB.value){
                if (receiverAccountCorrEd.text.toString().isEmpty()){
                    var a = getString(R.string.errorcorrBankAccountNumber)
                    showErrorToast(a)
                    return
                }
            }else{
                if (swiftCodeCorrView.visibility == View.VISIBLE){
                    if (swiftCodeCorrEd.text!!.isEmpty()){
                        var a = getString(R.string.error_input_swiftCode)
                        showErrorToast(a)
                        return
                    }else{
                        if (swiftCodeCorrEd.text!!.length < 8){
                            var a = getString(R.string.error_input_swiftCode)
                            showErrorToast(a)
                            return
                        }
                    }
                }
            }

            // Correspondent fields are copied only after their checks pass, and the party id is
            // null under the name option.
            transfer.corrBankOption = if(swiftCodeCorrView.visibility == View.VISIBLE) ReceiverBankOption.SWIFT.code else ReceiverBankOption.NAME.code
            transfer.corrBankPartyId = if(swiftCodeCorrView.visibility == View.VISIBLE) swiftCodeCorrEd.text.toString() else null
            transfer.corrBankName = bankNameCorrEd.text.toString()
            transfer.corrBankCode = bankCodeCorrEd.text.toString()
            transfer.corrBankAccount = receiverAccountCorrEd.text.toString()
            transfer.corrBankDetails = bankAddressCorrEd.text.toString()
        }else{
            // Only corrBankOption and isCorrBank are reset here; the other correspondent fields
            // keep any values set by an earlier pass.
            transfer.corrBankOption = ""
            transfer.isCorrBank = false
        }

        // RadioGroup reports -1 when no button in it is checked.
        if (feeRadioGroup.checkedRadioButtonId == -1){
            var a = getString(R.string.error_choice_payment)
            showErrorToast(a)
            return
        }
        // Fee mapping: ourRadio gives "1", gourRadio gives "2" and benRadio gives "0"; any other
        // checked button leaves chargeType as it was.
        if (ourRadio.isChecked){
            transfer.chargeType = "1"
        }else if(gourRadio.isChecked){
            transfer.chargeType = "2"
        }else if(benRadio.isChecked){
            transfer.chargeType = "0"
        }

        // activity!! requires the fragment to be attached.
        TransferNavigator.start(activity!!, transfer)
    }

    fun selectToCurrency(){
        // The picker is built with MNT removed from its choices.
        val picker = CurrencyFragment.builder().setRemoveMNT(true).build()
        picker.setItemSelectedListener(object : SelectionCallback<Currency> {
            override fun onSelected(value: Currency) {
                currencyTranTv.text = value.value
                // A non-null tag tells validateStep1 that a currency was picked.
                currencyTranTv.tag = value
                transfer.toCurrency = value.value

                currency = value.value

                // Watchers are rebuilt here because each one copies the currency when it is
                // constructed.
                bindTextWatchers()

                // RUB's own fields are hidden again, and the receiver address shown, before each
                // currency sets its fields.
                receiverAddressEd.visibility = View.VISIBLE
                // INN and KPP are hidden, and the receiver address shown, before the branch below,
                // so switching away from RUB doesn't leave RUB's fields behind.
                innCodeView.visibility = View.GONE
                kppCodeView.visibility = View.GONE

                var message: String
                when(value){
                    Currency.RUB ->{
                        // RUB allows digits and a dot and keeps the current amount. It shows a
                        // notice, hides the receiver address and shows the VO, INN and KPP fields.
                        amountEd.keyListener = DigitsKeyListener.getInstance("0123456789.")

                        message = getString(R.string.russian_dialog_text)
                        showAlert("",message)

                        receiverAddressEd.visibility = View.GONE
                        voCodeView.visibility = View.VISIBLE
                        innCodeView.visibility = View.VISIBLE
                        kppCodeView.visibility = View.VISIBLE
                    }
                    Currency.KRW ->{
                        // KRW and JPY take digits only, so the amount is cleared first to drop any
                        // decimal value typed under the previous currency.
                        amountEd.setText("")
                        amountEd.keyListener = DigitsKeyListener.getInstance("0123456789")

                        message = getString(R.string.korea_dialog_text)
                        showAlert("",message)

                        voCodeView.visibility = View.GONE
                    }
                    Currency.JPY ->{
                        amountEd.setText("")
                        amountEd.keyListener = DigitsKeyListener.getInstance("0123456789")
                        voCodeView.visibility = View.GONE
                    }
                    else -> {
                        // Any other currency hides the RUB-only fields and allows decimal amounts
                        // again.
                        voCodeView.visibility = View.GONE
                        innCodeView.visibility = View.GONE
                        kppCodeView.visibility = View.GONE

                        amountEd.keyListener = DigitsKeyListener.getInstance("0123456789.")
                    }
                }
                // Recomputes or fetches rates for the new currency pair.
                updateRate()
            }

        })
        picker.show(fragmentManager, "currency")
    }

    fun showOurTip(){
        showAlert("", getString(R.string.pass_bank_our))
    }

    fun showGourTip(){
        showAlert("",getString(R.string.pass_bank_g_our))
    }

    fun showBenTip(){
        showAlert("", getString(R.string.pass_bank_ben))
    }

    fun showUtgaTip(){
        var c = getString(R.string.foreign_tips_utga)
        showAlert("", c)
    }

    fun showVoTip(){
        var c = getString(R.string.tipVo)
        showAlert("",c)
    }
    fun showIbanTip(){
        var b =  getString(R.string.tipIBAN)
        showAlert("",b)
    }
    fun showInnTip(){
        var b =  getString(R.string.tipINN)
        showAlert("",b)
    }
    fun showReceiverNameTip(){
        var b =  getString(R.string.tipReceiverName)
        showAlert("",b)
    }
    fun showBankSwiftTip(){
        var b =  getString(R.string.tipBankSwift)
        showAlert("",b)
    }
    fun showBankDescTip(){
        var b =  getString(R.string.tipBankDesc)
        showAlert("",b)
    }

    override fun onStart() {
        // Registering before super.onStart means a sticky BackInternational that was already
        // posted reaches onMessageEvent as soon as the fragment registers. Unregistering in onStop
        // stops events from arriving while the fragment is stopped.
        EventBus.getDefault().register(this)

        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    // Rejects Cyrillic and other disallowed characters as they are typed.
    inner class LatinTextWatcher(private val context: Context, private val currency:String, private val editText: EditText) : TextWatcher{
        /**
         * The field's text after the last pass; anything past its length counts as new. It starts
         * empty, so on the first change after a rebind the whole field is checked as new text.
         */
        private var previousText : String = ""
        private val allowedPattern = "".toRegex()
        /**
         * The ^ anchor means only the first character of the new text is tested against this set.
         */
        private val cyrillicPattern = "^[\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u04e9\u04e8\u04af]".toRegex()
        override fun afterTextChanged(editable: Editable?) {
            // Example: previousText "AB" and field "ABC" give the new text "C"; if it is rejected,
            // removeRange(2, 3) turns the field back into "AB". Deletions and edits that keep the
            // same length skip the checks but still refresh previousText.
            var s = editable!!.toString()
            var newCharIndex = s.length
            var prevCharIndex = previousText.length
            // The watcher detaches itself before setText and reattaches at the end, so its own
            // edit doesn't call afterTextChanged again.
            editText.removeTextChangedListener(this)
            if (previousText.length < s.length && s.length > 0){
                var s1 = s.substring(prevCharIndex, newCharIndex)
                if (cyrillicPattern.containsMatchIn(s1)){
                    StyleableToast.makeText(context!!,getString(R.string.error_krill),R.style.iconStart).show()
                    editText.setText(editText.text.toString().removeRange(prevCharIndex, newCharIndex))
                }else if (!allowedPattern.containsMatchIn(s1)){
                    StyleableToast.makeText(context!!,getString(R.string.error_symbol),R.style.iconStart).show()
                    editText.setText(editText.text.toString().removeRange(prevCharIndex, newCharIndex))
                }
            }

            previousText = editText.text.toString()
            // The cursor moves to the end after every pass, including when nothing was removed.
            editText.setSelection(previousText.length)
            editText.addTextChangedListener(this)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }

    // Rejects newly typed characters that are not allowed for the selected currency.
    inner class CurrencyTextWatcher(private val context: Context, private val currency:String, private val editText: EditText) : TextWatcher{
        /**
         * Tracks the last text in the same way as LatinTextWatcher, with the same removal example
         * and the same self-detach around setText.
         */
        private var previousText : String = ""
        private val allowedPattern = "".toRegex()
        private val cyrillicPattern = "^[\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u04e9\u04e8\u04af]".toRegex()
        private val defaultAllowedPattern = "".toRegex()

        private fun isIgnorable(s:String):Boolean{
            if (s.contains("", true))
                return true
            if (s.contains("", true))
                return true
            return false
        }
        override fun afterTextChanged(editable: Editable?) {
            var s = editable!!.toString()
            var newCharIndex = s.length
            var prevCharIndex = previousText.length
            editText.removeTextChangedListener(this)
            if (previousText.length < s.length && s.length > 0){
                var s1 = s.substring(prevCharIndex, newCharIndex)
                // The rules come from the currency captured at construction. For RUB, text caught
                // by isIgnorable is removed with the error_russia toast, then text that fails
                // allowedPattern is removed. For other currencies, text that starts with a
                // character of cyrillicPattern is removed, then text that fails
                // defaultAllowedPattern.
                if (currency == Currency.RUB.value){
                    if (isIgnorable(s1)){
                        StyleableToast.makeText(context!!,getString(R.string.error_russia),R.style.iconStart).show()
                        editText.setText(editText.text.toString().removeRange(prevCharIndex, newCharIndex))
                    }else if (!allowedPattern.containsMatchIn(s1)){
                        StyleableToast.makeText(context!!,getString(R.string.error_symbol),R.style.iconStart).show()
                        editText.setText(editText.text.toString().removeRange(prevCharIndex, newCharIndex))
                    }
                }else{
                    if (cyrillicPattern.containsMatchIn(s1)){
                        StyleableToast.makeText(context!!,getString(R.string.error_krill),R.style.iconStart).show()
                        editText.setText(editText.text.toString().removeRange(prevCharIndex, newCharIndex))
                    }else if (!defaultAllowedPattern.containsMatchIn(s1)){
                        StyleableToast.makeText(context!!,getString(R.string.error_symbol),R.style.iconStart).show()
                        editText.setText(editText.text.toString().removeRange(prevCharIndex, newCharIndex))
                    }
                }
            }

            previousText = editText.text.toString()
            editText.setSelection(previousText.length)
            editText.addTextChangedListener(this)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }

    private fun loadCustomer(){
        // A successful response fills the customer fields and sets the tag that validateStep1
        // requires.
        showLoader()

        class CustomerSubscriber(view:BaseView?) : BaseObserver<Customer>(view){
            @SuppressLint("")
            override fun onSuccess2(model: Customer) {
                hideLoader()
                // nameEd is checked because the response may come back after the views are gone;
                // in that case the tag stays unset.
                if (nameEd != null){
                    nameEd.tag = model
                    // The name is built as the English first name, a space, then the English last
                    // name.
                    nameEd.setText("${model.first_name_en} ${model.last_name_en}")
                    addressEd.setText(model.addressEng)
                    phoneNumberEd.setText(model.phone)
                }
            }

        }

        val disposable = khanClient.getCustomerInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(CustomerSubscriber(this))
        disposables.add(disposable)
    }

    /**
     * Handles a back request according to currentStep, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    open fun onMessageEvent(card: BackInternational) {
        when(currentStep){
            0 ->{
                // From step one, back closes the whole activity.
                activity!!.finish()
            }
            1 ->{
                currentStep = 0
                stepView1.visibility = View.VISIBLE
                stepView2.visibility = View.GONE
                stepView3.visibility = View.GONE
                step_view.goToStep(0, true)
            }
            else ->{
                // From step three, back sets currentStep to 1 and reruns the step-one checks; if
                // they pass they show panel two, so going back depends on step one still being
                // valid.
                currentStep = 1
                validateStep1()
            }
        }
    }
}
