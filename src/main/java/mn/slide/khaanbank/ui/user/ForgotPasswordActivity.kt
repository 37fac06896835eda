/*
 * Collects a username and a register number for a password reset request, then forwards the
 * server's answer to the next screen. The `isForeign` extra decides which register number input
 * `submitForm2` shows; AndroidAnnotations runs that method after the views are bound. `submitForm`
 * validates whichever inputs are visible and passes a trimmed username and the assembled number to
 * `requestPasswordReset`. The two picker handlers store each choice in both the text and the tag
 * of a label, and validation treats a null tag as nothing picked. The toggle handler restarts the
 * flow with the opposite flag.
 */
package mn.slide.khaanbank.ui.user

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ForgotPass
import mn.slide.khaanbank.model.ForgotPass1
import mn.slide.khaanbank.R.id as ViewIds
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.service.ServiceModule
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.PlainSelectFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra

@EActivity
open class ForgotPasswordActivity : BaseActivity() {
    /**
     * Used as a Bearer token on the reset call, copied into the response model, and passed on when
     * the form is toggled. Because it is lateinit, reading it before the extra is injected throws.
     */
    @Extra("access_token")
    lateinit var accessToken: String

    /**
     * JvmField exposes a plain field for the annotation processor to inject into. It defaults to
     * false, the picker-based local form, when the extra is absent.
     */
    @JvmField
    @Extra("isForeign")
    var isForeign: Boolean = false

    /**
     * Runs the call on the IO scheduler and delivers the result on the main thread. The disposable
     * is added to `subscriptions`, so that container controls its lifetime. Only the first two
     * fields of the request body are filled; the other eight are null.
     */
    fun requestPasswordReset(username: String, registerNumber: String) {
        showLoadingOverlay()
        khanClient2 = ServiceModule.getInstance.createPublicApi()
        subscriptions.add(
            khanClient2.recoverPassword(
                ForgotPass1(username, registerNumber, null, null, null, null, null, null, null, null),
                "Bearer $accessToken"
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    object : BaseObserver<ForgotPass>(this@ForgotPasswordActivity) {
                        // The response gets the token, username and register number before it is
                        // sent as the "accessToken" extra, so the next screen receives all of them
                        // in one object.
                        override fun onSuccess2(model: ForgotPass) {
                            hideLoadingOverlay()
                            model.accessToken = accessToken
                            model.username = username
                            model.registerNumber = registerNumber
                            val intent = Intent(this@ForgotPasswordActivity, ForgotChoiceActivity_::class.java)
                            intent.putExtra("accessToken", model)
                            startActivity(intent)
                            hideLoadingOverlay()
                        }

                        // Hides the overlay before showing the dialog, so a failed call does not
                        // leave the screen blocked.
                        override fun onError(t: Throwable) {
                            hideLoadingOverlay()
                            handleErrorWithDialog(t)
                        }
                    }

                )
        )
    }

    @SuppressLint("SetTextI18n")
    @AfterViews
    fun submitForm2() {
        setupToolbarWithBack(R.string.resetPassword)

        // Foreign mode hides the picker row and shows a single free-text field. Each branch sets
        // the `forgotPassBtn` text to a different string and swaps the visibility of the two
        // inputs.
        if (isForeign) {
            findViewById<LinearLayout>(ViewIds.registerNumber).visibility =
                View.GONE
            findViewById<EditText>(ViewIds.registerNumberForeignEd).visibility =
                View.VISIBLE
            findViewById<TextView>(ViewIds.forgotPassBtn).text =
                getString(R.string.MongoliaHuman)
        } else {
            findViewById<TextView>(ViewIds.forgotPassBtn).text =
                getString(R.string.foreignUser)
            findViewById<LinearLayout>(ViewIds.registerNumber).visibility =
                View.VISIBLE
            findViewById<EditText>(ViewIds.registerNumberForeignEd).visibility =
                View.GONE
        }
        // The title is parsed as HTML so that one phrase can be coloured. `isCustomLanguage` picks
        // between the two fixed texts.
        if (KhanBankApplication.instance().isCustomLanguage)
            findViewById<TextView>(ViewIds.titleTv).text =
                Html.fromHtml("Та  <font color='#40b057'> нууц үгээ </font> мартсан уу")
        else
            findViewById<TextView>(ViewIds.titleTv).text =
                Html.fromHtml("Did you forgot your <font color='#40b057'> password </font>")

        findViewById<EditText>(ViewIds.registerNumberEd).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // When the local number field reaches 8 characters, the length `submitForm`
                // requires, the keyboard is hidden. This runs on every change, so deleting a
                // character and typing it again hides the keyboard again.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null && s.length == 8)
                        hideKeyboard2()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )
    }

    /**
     * Starts ForgotActivity_ with the flag inverted and the same token, then finishes this screen.
     * The zero transition removes the switch animation.
     */
    @Click(R.id.keyLeft)
    fun openNameList() {
        val intent = Intent(this, ForgotActivity_::class.java)
        intent.putExtra("isForeign", !isForeign)
        intent.putExtra("access_token", accessToken)
        startActivity(intent)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Checks stop at the first failure, and each failure shows its message as a toast without
     * sending anything.
     */
    @Click(R.id.forgotPassBtn)
    fun submitForm() {
        var validationErrorMessageResId = 0

        val username = findViewById<EditText>(ViewIds.usernameEd).text.toString()
        if (username.trim().isEmpty()) {
            validationErrorMessageResId = R.string.errorInputUsername
            return showToast(getString(validationErrorMessageResId))
        }

        var registerNumber: String
        if (isForeign) {
            registerNumber = findViewById<EditText>(ViewIds.registerNumberForeignEd).text.toString()
            if (registerNumber.trim().isEmpty()) {
                validationErrorMessageResId = R.string.errorInputRegister
                return showToast(getString(validationErrorMessageResId))
            }
            // A foreign number is sent as typed, apart from trimming, with no length rule.
            registerNumber = registerNumber.trim()
        } else {
            // A label's tag is set only by the picker callbacks below, so a null tag here means
            // the user never picked that part.
            if (findViewById<TextView>(ViewIds.regNumber1Tv).tag == null) {
                validationErrorMessageResId = R.string.errorRegisternumber1
                return showToast(getString(validationErrorMessageResId))
            }

            if (findViewById<TextView>(ViewIds.regNumber2Tv).tag == null) {
                validationErrorMessageResId = R.string.errorRegisterNumber2
                return showToast(getString(validationErrorMessageResId))
            }

            registerNumber = findViewById<EditText>(ViewIds.registerNumberEd).text.toString()
            // The length is checked after trimming: "12345678" passes, while "1234567" fails.
            if (registerNumber.trim().length != 8) {
                validationErrorMessageResId = R.string.errorRegisterNumberMin
                return showToast(getString(validationErrorMessageResId))
            }
            // The sent number is the first label, then the second label, then the typed field,
            // each trimmed. For example, picks "X" and "Y" with "12345678" give "XY12345678".
            registerNumber = (findViewById<TextView>(ViewIds.regNumber1Tv).text.toString().trim()
                    + findViewById<TextView>(ViewIds.regNumber2Tv).text.toString().trim()
                    + findViewById<EditText>(ViewIds.registerNumberEd).text.toString().trim())
        }
        requestPasswordReset(username.trim(), registerNumber)
    }

    /**
     * The layout must be set here, because the AfterViews method looks up these views afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot)
    }

    /**
     * Each picker writes both the label text and its tag. The tag is what `submitForm` checks, and
     * the text is what it concatenates.
     */
    @Click(R.id.regNumber1Ll)
    fun pickRegisterNumber1() {
        val picker = PlainSelectFragment.newBuilder().build()
        picker.setSelectionListener(object : SelectionCallback<String> {
            override fun onSelected(account: String) {
                findViewById<TextView>(ViewIds.regNumber1Tv).text = account
                findViewById<TextView>(ViewIds.regNumber1Tv).tag = account
            }
        })
        // The fragment tags "registerNumber1" and "registerNumber2" tell the two otherwise
        // identical pickers apart in the fragment manager.
        picker.show(supportFragmentManager, "registerNumber1")
    }

    @Click(R.id.regNumber2Ll)
    fun pickRegisterNumber2() {
        val picker = PlainSelectFragment.newBuilder().build()
        picker.setSelectionListener(object : SelectionCallback<String> {
            override fun onSelected(account: String) {
                findViewById<TextView>(ViewIds.regNumber2Tv).text = account
                findViewById<TextView>(ViewIds.regNumber2Tv).tag = account
            }
        })
        picker.show(supportFragmentManager, "registerNumber2")
    }
}
