/*
 * Collects a delivery address and phone number for a card order, validates them, and submits the
 * order after an agreement screen and a transaction password. validateAndContinue checks the
 * fields and opens the agreement activity with request code 21. On RESULT_OK, verifyOrderAccess
 * may first call confirmPerTransaction, then opens the password dialog, whose confirm button calls
 * submitOrder. The chosen province and district are kept as Province objects in view tags, and
 * picking a province clears the district. cardOrder is lateinit, so it must be assigned before
 * verifyOrderAccess or submitOrder runs.
 */
package mn.slide.khaanbank.ui.card

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.afollestad.materialdialogs.MaterialDialog
import com.muddzdev.styleabletoast.StyleableToast

import kotlinx.android.synthetic.main.activity_card_order_finish.*

import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.OperCode
import mn.slide.khaanbank.model.card.CardOrder
import mn.slide.khaanbank.model.card.Province
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.ui.account.AggrementActivity_
import mn.slide.khaanbank.ui.picker.ProvinceSelectFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.widget.DropdownCardView_

open class CardOrderActivity2 : BaseActivity() {
     lateinit var cardOrder: CardOrder
    /**
     * The whole trimmed address must match one or more of the listed Cyrillic letters, digits,
     * underscore, hyphen, dot, comma or space, so an empty string fails.
     */
    private val addressPattern = "^[а-яА-ЯёЁөӨүҮ0-9_\\-., ]+$".toRegex()

    /**
     * Copies the view values and the application's names into cardOrder and posts it. The tag
     * casts throw if either tag is null, so this relies on validateAndContinue having checked
     * both. The district is sent as name plus zipcode: a district named A with zipcode 123 gives
     * "A-123". The province is always sent by nameMN, whatever language is shown.
     */
    private fun submitOrder(dialog: MaterialDialog) {
        cardOrder.phoneNumber1 = phoneNumberEd.text.toString()
        cardOrder.province = (provinceCardView.tag as Province).nameMN
        cardOrder.district = (districtView.tag as Province).nameMN + "-" + (districtView.tag as Province).zipcode
        cardOrder.postalAddress = postAddressEd.text.toString().trim()
        cardOrder.whatThreeWords = addressEd.text.toString().trim()
        cardOrder.lastName = KhanBankApplication.instance.lastName
        cardOrder.firstName = KhanBankApplication.instance.firstName
        showProgressDialog()
        // The request runs on the io scheduler and reports on the main thread, and the
        // subscription is kept in extraSubscriptions. Only onDone here closes the password dialog
        // passed in.
        extraSubscriptions.add(khanClient2.orderCard(cardOrder)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseErrorPresenter(this as BaseView) {
                    override fun onDone() {
                        dialog.dismiss()
                        hideProgressDialog()
                        val epinMsg = getString(R.string.cardOrderSuccess)
                        showEpinSuccessDialog(epinMsg, true)
                    }
                }))
    }

    // Rejects typed or pasted text that contains characters not allowed in a postal address
    inner class PostAddressWatcher(private val context: Context, private val editText: EditText) : TextWatcher {
        /**
         * Matched against just the inserted range, not the whole text, so each insertion is judged
         * on its own characters.
         */
        private val addressPattern = "^[а-яА-ЯёЁөӨүҮ0-9_\\-., ]+$".toRegex()
        /**
         * Last accepted text, restored when an insertion is rejected.
         */
        private var previousText: String = ""
        /**
         * Set by onTextChanged and read by afterTextChanged for the same edit.
         */
        private var insertStart = 0
        private var insertCount = 0
        override fun afterTextChanged(editable: Editable?) {
            val newValue = editable!!.toString()

            // Detached so that setText and setSelection below do not re-enter this method; it is
            // attached again at the end.
            editText.removeTextChangedListener(this)

            // Only growth is checked, so deletions and same-length replacements pass. The text
            // range reported by onTextChanged counts as the insertion: "ab" becoming "a,xb" checks ",x".
            if (previousText.length < newValue.length && newValue.length > 0) {
                // With a paste this can be several characters, and all of them must match.
                val lastChar = newValue.substring(insertStart, insertStart + insertCount)
                if (!addressPattern.matches(lastChar)) {
                    StyleableToast.makeText(context, getString(R.string.error_post_address), R.style.iconStart).show()
                    // Puts back the text shown before this change.
                    editText.setText(previousText)
                }
            }
            // Read after any reset, so the next growth check compares against accepted text.
            previousText = editText.text.toString()
            editText.setSelection(previousText.length)
            editText.addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            insertStart = start
            insertCount = count
        }
    }

    /**
     * When the stored user exists and isRoleIdEqual3 is true, first calls confirmPerTransaction
     * with an operation code chosen from cardOrder.flag and opens the password dialog only in its
     * onDone; every other case opens the dialog at once.
     */
    private fun verifyOrderAccess() {
        if (KhanBankApplication.database!!.superDao().getUser() != null) {
            val user = KhanBankApplication.database!!.superDao().getUser()!!
            if (user.isRoleIdEqual3) {
                showProgressDialog()
                // A flag of 2 or 3 takes this code and any other flag takes the second one; the
                // two branches differ only in the code.
                if (cardOrder.flag == 2 || cardOrder.flag == 3) {
                    val code = OperCode("22052")
                    extraSubscriptions.add(khanClient2.confirmPerTransaction(code)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeWith(object : BaseErrorPresenter(this as BaseView) {
                                override fun onDone() {
                                    hideProgressDialog()
                                    showPasswordDialog()
                                }
                            }))
                } else {
                    val code = OperCode("22056")
                    extraSubscriptions.add(khanClient2.confirmPerTransaction(code)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeWith(object : BaseErrorPresenter(this as BaseView) {
                                override fun onDone() {
                                    hideProgressDialog()
                                    showPasswordDialog()
                                }
                            }))
                }

            } else {
                showPasswordDialog()
            }
        } else {
            showPasswordDialog()
        }

    }

    /**
     * Builds a dialog that back or an outside tap cannot cancel; the decline button closes it
     * through DismissClickListener.
     */
    private fun showPasswordDialog() {
        hideKeyboard2()
        val lastNameLayout = layoutInflater.inflate(R.layout.dialog_password, null)

        val transferBtn = lastNameLayout.findViewById<View>(R.id.transferBtn) as Button
        val declineBtn = lastNameLayout.findViewById<View>(R.id.declineBtn) as Button
        val passwordEd = lastNameLayout.findViewById<View>(R.id.passwordEd) as EditText
        val dialog = MaterialDialog.Builder(this).customView(lastNameLayout, false).cancelable(false).build()
        declineBtn.setOnClickListener(DismissClickListener(dialog))
        transferBtn.text = getString(R.string.kartzahialg)

        transferBtn.setOnClickListener {
            delayButton(transferBtn)
            // Text that is empty after trimming is rejected, but the untrimmed text is encoded
            // below, so spaces around the password are kept.
            if (TextUtils.isEmpty(passwordEd.text.toString().trim())) {
                showToast(getString(R.string.error_transcation_password))
                return@setOnClickListener
            }
            hideKeyboard2()
            cardOrder.tranPassword = AppHelper.base64Encode(passwordEd.text.toString())

            submitOrder(dialog)
        }
        dialog.show()
        showKeyboard(passwordEd)
    }

    fun initViews() {
        setupToolbarWithBack(R.string.cardOrder)
        provinceCardView.titleTv.text = getString(R.string.city)
        districtView.titleTv.text = getString(R.string.district)
        // Filters typing and pasting in the address field as it happens; validateAndContinue
        // checks the full text again.
        postAddressEd.addTextChangedListener(PostAddressWatcher(this, postAddressEd as EditText))
        val user = KhanBankApplication.database!!.superDao().getUser()
        // Prefills the phone with the stored user's trimmed mobile; a missing user or mobile
        // throws here.
        phoneNumberEd.setText(user!!.mobile!!.trim())
    }


    fun showProvincePicker() {

        val picker = ProvinceSelectFragment.newBuilder().setProvinceMode(true).build()
        picker.setSelectionListener(object : SelectionCallback<Province> {
            override fun onSelected(province: Province) {
                // The label follows the app language, while the tag keeps the whole Province for
                // submission.
                provinceCardView.valueTv.text = if (KhanBankApplication.instance.isCustomLanguage) province.nameMN else province.nameEN
                provinceCardView.tag = province
                // Clears the district so one from the previous province cannot stay selected, then
                // opens the district picker right away.
                districtView.tag = null
                districtView.valueTv.text = ""
                showDistrictPicker()
            }
        })

        picker.show(supportFragmentManager, "province")
    }

    fun showDistrictPicker() {

        if (provinceCardView.tag != null) {
            val picker = ProvinceSelectFragment.newBuilder().setProvinceMode(false).setProvince(provinceCardView.tag as Province).build()
            picker.setSelectionListener(object : SelectionCallback<Province> {
                override fun onSelected(province: Province) {
                    districtView.valueTv.text = if (KhanBankApplication.instance.isCustomLanguage) province.nameMN else province.nameEN
                    districtView.tag = province
                }
            })

            picker.show(supportFragmentManager, "district")
        } else {
            showErrorToastRes(R.string.choiceCity)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 21 is the request code validateAndContinue uses for the agreement screen; any other
        // result from that screen does nothing.
        if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
            verifyOrderAccess()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_order_finish)
    }

    fun showOrderTip() {
        MaterialDialog.Builder(this).content(R.string.cardOrderTip).positiveText(R.string.close).show()
    }

    fun showPhoneHint() {
        MaterialDialog.Builder(this).content(getString(R.string.cardOrderPhone)).positiveText(R.string.close).show()
    }

    /**
     * Checks run in order and only the first failure is reported; the agreement screen opens only
     * when all of them pass.
     */
    fun validateAndContinue() {
        hideKeyboard2()
        if (provinceCardView.tag == null) {
            showErrorToastRes(R.string.choiceCity)
        } else if (districtView.tag == null) {
            showErrorToastRes(R.string.choiceDistrict)
        } else if (postAddressEd.text.toString().trim().length < 30) {
            showToast(getString(R.string.inputPostAddress))
        }
        else if (!addressPattern.matches(postAddressEd.text.toString().trim())) {
            showToast(getString(R.string.error_post_address))
        }
        else if (phoneNumberEd.text.toString().length != 8) {
            showToast(getString(R.string.inputPhoneNumber))
        }else if (!TextUtils.isDigitsOnly(phoneNumberEd.text.toString())){
            showToast(getString(R.string.inputPhoneNumber))
        }
        else {
            val intent = Intent(this, AggrementActivity_::class.java)
            intent.putExtra("type", "card")
            startActivityForResult(intent, 21)
        }
    }
}
