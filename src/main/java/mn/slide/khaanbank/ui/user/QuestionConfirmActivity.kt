/*
 * Asks the user to answer a security question to confirm this device. The question arrives as an
 * extra through start. initViews shows it and copies its id into authRequest. confirmDevice adds
 * the device-save choice and the typed answer, then sends authRequest through khanClient2. On
 * success the home screen opens and this activity finishes; on an HTTP error the server's message,
 * if there is one, is shown and the current user is marked as blocked for device confirmation.
 */
package mn.slide.khaanbank.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.otp.QuestionDictionary
import mn.slide.khaanbank.model.otp.QuestionOtp
import mn.slide.khaanbank.model.otp.request.AutherizationQeustion
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.HomeActivity
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

@EActivity
open class QuestionConfirmActivity : BaseActivity() {

	/**
	 * The generated subclass fills this from the "questionConfirm" extra that start puts on the
	 * intent; it stays null if the extra is missing.
	 */
	@Extra("questionConfirm")
	@JvmField
	var questionDictionary: QuestionDictionary? = null

	/**
	 * Built once per activity instance. Fields are then filled in by initViews and
	 * confirmDevice before sending.
	 */
	private val authRequest: AutherizationQeustion = KhanBankApplication.auth.buildAuthorizationQuestion()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_question_confirm)
	}

	fun initViews() {
		val notice = getString(R.string.securityConfirm)
		setupToolbarWithBack(notice)

		// Only a logged-in session sets confirmtype and the question; otherwise authRequest keeps
		// what buildAuthorizationQuestion gave it.
		if (KhanBankApplication.auth.isLoggedIn) {
			val view: EditText = findViewById(R.id.questionConfirmView)
			authRequest.confirmtype = 0

			// Without a question, the field stays blank and secqaid is not set.
			if (questionDictionary != null) {
				view.setText(questionDictionary!!.securyquestion.toString())

				authRequest.secqaid = questionDictionary!!.secqaid
			}
		}
	}

	/**
	 * The annotation processor binds this method to the continue button.
	 */
	@Click(R.id.continueBtn)
	fun confirmDevice() {
		val saveDevice = findViewById<CheckBox>(AppIds.ViewIds.deviceSave)
		// A checked box sends 1 and an unchecked one sends 0; the checkbox must exist in the
		// layout.
		authRequest.devicepermanent = if (saveDevice!!.isChecked) 1 else 0

		val answer = findViewById<EditText>(AppIds.ViewIds.confirmQuestionText).text.toString().trim()

		// An empty or whitespace-only answer is never sent; a toast asks for one instead.
		if (answer.isNotEmpty()) {
			authRequest.securyanswer = answer

			showLoadingOverlay()

			val d = khanClient2.confirmDevice(authRequest).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<QuestionOtp>(this@QuestionConfirmActivity) {
				override fun onSuccess2(model: QuestionOtp) {

					hideLoadingOverlay()
					// Opens the home screen, shows the info dialog, then finishes this activity.
					HomeActivity.start(this@QuestionConfirmActivity, true)

					val message = getString(R.string.successInfo)
					showInfoDialog(message)

					finish()
				}

				override fun onError(t: Throwable) {
					hideLoadingOverlay()

					// The body of an HTTP error is read once; a body that is not JSON shows no
					// message. Other failures go to the base handler.
					if (t is HttpException) {
						val responseBody = t.response()!!.errorBody()!!

						try {
							val jObjError = JSONObject(responseBody.string())
							if (jObjError.has("message")) {
								showToast(jObjError["message"].toString())
							}
						} catch (e: JSONException) {
						}

						// Set after any HTTP error, whether or not a message was found; user2 must
						// not be null at this point.
						KhanBankApplication.auth.user2!!.device_confirm_blocked = true
					} else {
						super.onError(t)
					}
				}
			})

			// The request's disposable is added to this activity's subscriptions.
			subscriptions.add(d)

		} else {
			showToast(getString(R.string.newQuestionAnswer))
		}
	}

	companion object {

		fun start(activity: Activity, questionDictionary: QuestionDictionary) {
			// The class ending in an underscore is the generated subclass that reads the @Extra
			// field. Starting QuestionConfirmActivity directly would leave questionDictionary
			// unset.
			val intent = Intent(activity, QuestionConfirmActivity_::class.java)
			intent.putExtra("questionConfirm", questionDictionary)
			activity.startActivityForResult(intent, 23)
		}
	}
}
