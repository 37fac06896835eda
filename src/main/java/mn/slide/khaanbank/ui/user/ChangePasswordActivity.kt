/*
 * Drives the recovery step where a user sets a new login password, transaction password, or both,
 * depending on passType. initViews titles the screen and shows the matching input groups.
 * resetPassword checks the visible fields and builds a ForgotPass1 request from forgotPass and the
 * Base64-encoded new passwords. It then sends the request with a bearer token, subscribing on the
 * IO scheduler and observing on the main thread. On success it shows a dialog whose dismissal
 * restarts the task at MainActivity_, so passType and forgotPass must be set before resetPassword
 * runs.
 */
package mn.slide.khaanbank.ui.user

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_forgot_change.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ForgotPass
import mn.slide.khaanbank.model.ForgotPass1
import mn.slide.khaanbank.model.PassPolicy
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.ServiceModule
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.MainActivity_
import mn.slide.khaanbank.util.AppHelper

open class ChangePasswordActivity : BaseActivity()
{
	/**
	 * Must be assigned before resetPassword runs, or reading it throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var forgotPass: ForgotPass
	/**
	 * Any value other than 0 or 1 falls into the else branches, so it is handled as "both".
	 */
	var passType = 0 //0 login pass, 1 transaction pass, 2 both
	/**
	 * Requires at least one digit, at least one lowercase letter, no whitespace anywhere, and at
	 * least 8 characters over the whole string: "abc12345" passes, "ABC12345" fails for lack of a
	 * lowercase letter, "abc 12345" fails on the space.
	 */
	private val passPattern = "^(?=.*[0-9])(?=.*[a-z])(?=\\S+$).{8,}".toRegex()

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_forgot_change)
	}

	fun initViews()
	{
		setupToolbarWithBack(R.string.resetPassword)
		// Case 0 returns early so the final line is skipped and txnPassView stays GONE; cases 1
		// and else fall through, which makes txnPassView visible.
		when(passType)
		{
			0 ->
			{
				titleTv.text = Html.fromHtml(
						if (KhanBankApplication.instance().isCustomLanguage)
							" <font color='#40b057'> Нэвтрэх нууц үг </font> солих"
						else "Change  <font color='#40b057'> login password </font>")
				loginPassView.visibility = View.VISIBLE
				txnPassView.visibility = View.GONE
				return
			}
			1 ->
			{
				titleTv.text = Html.fromHtml(
						if (KhanBankApplication.instance().isCustomLanguage)
							" <font color='#40b057'> Гүйлгээний нууц үг </font> солих"
						else "Change  <font color='#40b057'> transaction password </font>")
				loginPassView.visibility = View.GONE
			}
			else ->
			{
				// Unlike cases 0 and 1, this title ignores isCustomLanguage and is always the same
				// text.
				titleTv.text = Html.fromHtml(
						" <font color='#40b057'> \u041d\u044d\u0432\u0442\u0440\u044d\u0445 </font> \u0431\u043e\u043b\u043e\u043d  <font color='#40b057'> \u0413\u04af\u0438\u0306\u043b\u0433\u044d\u044d\u043d\u0438\u0438\u0306 \u043d\u0443\u0443\u0446 \u04af\u0433 </font> \u0441\u043e\u043b\u0438\u0445")
				loginPassView.visibility = View.VISIBLE
			}
		}
		txnPassView.visibility = View.VISIBLE
	}

	/**
	 * Shown when a password fails passPattern, in place of an error toast.
	 */
	fun showPassTip()
	{
		MaterialDialog.Builder(this)
				.content(R.string.passTip)
				.positiveText(R.string.close)
				.show()
	}

	/**
	 * Each branch checks in the same order: empty password, empty confirmation, mismatch, then
	 * pattern; the first failure shows a message and returns before any request is built or sent.
	 */
	fun resetPassword()
	{
		if(passType == 0)
		{
			val newPassword =
					newPasswordEd.text.toString()
			// Trimmed before checking, so "  abc12345 " is accepted as "abc12345"; the same
			// trimmed value is what gets encoded later.
			val loginPass   = newPassword.trim()
			val newTryPassword =
					newTryPasswordEd.text.toString()
			val tryPass        = newTryPassword.trim()
			if(loginPass.isEmpty())
			{
				showErrorToastRes(R.string.inputLoginPass)
				return
			}
			if(tryPass.isEmpty())
			{
				showErrorToastRes(R.string.inputNewTryPass)
				return
			}
			if(tryPass != loginPass)
			{
				showErrorToastRes(R.string.inpuLoginNotEqualPass)
				return
			}
			if (!passPattern.matches(loginPass))
			{
				showPassTip()
				return
			}
		}
		else if(passType == 1)
		{
			// Transaction fields are checked untrimmed, so surrounding spaces make passPattern
			// fail even though the encoding step trims.
			val txnPass = newTPasswordEd.text.toString()
			val txnTryPass =
					newTTryPasswordEd.text.toString()
			if(txnPass.isEmpty())
			{
				showErrorToastRes(R.string.inputNewTnxPass)
				return
			}
			if(txnTryPass.isEmpty())
			{
				showErrorToastRes(R.string.inputNewTryTnxPass)
				return
			}
			if(txnTryPass != txnPass)
			{
				showErrorToastRes(R.string.notEqualTnxPass)
				return
			}
			if (!passPattern.matches(txnPass))
			{
				showPassTip()
				return
			}
		}
		else
		{
			val newPassword =
					newPasswordEd.text.toString()
			val loginPass   = newPassword.trim()
			val newTryPassword =
					newTryPasswordEd.text.toString()
			val tryPass        = newTryPassword.trim()
			if(loginPass.isEmpty())
			{
				showErrorToastRes(R.string.inputLoginPass)
				return
			}
			if(tryPass.isEmpty())
			{
				showErrorToastRes(R.string.inputNewTryPass)
				return
			}
			if(tryPass != loginPass)
			{
				showErrorToastRes(R.string.notEqualLoginPass)
				return
			}
			if (!passPattern.matches(loginPass))
			{
				showPassTip()
				return
			}
			val txnPass = newTPasswordEd.text.toString()
			val txnTryPass =
					newTTryPasswordEd.text.toString()
			if(txnPass.isEmpty())
			{
				showErrorToastRes(R.string.inputNewTnxPass)
				return
			}
			if(txnTryPass.isEmpty())
			{
				showErrorToastRes(R.string.inputNewTryTnxPass)
				return
			}
			if(txnTryPass != txnPass)
			{
				showErrorToastRes(R.string.notEqualTnxPass)
				return
			}
			if (!passPattern.matches(txnPass))
			{
				showPassTip()
				return
			}
		}
		// Only reached after validation passes; the fields are read again from the EditTexts
		// rather than reused from the checks above.
		val pass = ForgotPass1()
		pass.loginId = forgotPass.username
		pass.registerNo = forgotPass.registerNumber
		pass.connectionId = forgotPass.connectionId
		when(passType)
		{
			0      ->
			{
				val newPassword =
						newPasswordEd.text.toString()
				pass.loginPassword =
						AppHelper.base64Encode(newPassword.trim())
				// Policy ids follow the password kind: passPolicyId1 goes with the login password
				// and passPolicyId2 with the transaction password, and only those for the chosen
				// type are set.
				pass.passPolicyId1 = PassPolicy.LOGIN_PASS.code.toString()
			}
			1      ->
			{
				val txnPass = newTPasswordEd.text.toString()
				pass.txnPassword =
						AppHelper.base64Encode(txnPass.trim())
				pass.passPolicyId2 = PassPolicy.TRANSACTION_PASS.code.toString()
			}
			else   ->
			{
				pass.passPolicyId1 = PassPolicy.LOGIN_PASS.code.toString()
				pass.passPolicyId2 = PassPolicy.TRANSACTION_PASS.code.toString()
				val newPassword =
						newPasswordEd.text.toString()
				pass.loginPassword =
						AppHelper.base64Encode(newPassword.trim())
				val txnPass = newTPasswordEd.text.toString()
				pass.txnPassword =
						AppHelper.base64Encode(txnPass.trim())
			}
		}
		pass.email = forgotPass.email
		pass.phone = forgotPass.phone
		showLoadingOverlay()
		khanClient2 = ServiceModule.getInstance.createPublicApi()

		// Added to extraSubscriptions; the authorization header is "Bearer " followed by the
		// recovery access token from forgotPass.
		extraSubscriptions.add(khanClient2.resetRecoveryPassword(pass,
				"Bearer ${forgotPass.accessToken}")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(object :
							BaseErrorPresenter(this)
						{
							override fun onDone()
							{
								// The flag is written false here and again when the dialog is
								// dismissed.
								AppHelper.savePreferenceBoolean(
										this@ChangePasswordActivity,
										"ISFINGERLOGINNEW",
										false)
								this@ChangePasswordActivity.hideLoadingOverlay()
								MaterialDialog.Builder(this@ChangePasswordActivity)
										.customView(R.layout.dialog_password_success,
												false)
										.dismissListener(object : DialogInterface.OnDismissListener {
											override fun onDismiss(di: DialogInterface?)
											{
												AppHelper.savePreferenceBoolean(this@ChangePasswordActivity, "ISFINGERLOGINNEW",false)
												// makeRestartActivityTask clears the current task
												// and starts MainActivity_ as its new root, so Back
												// cannot return to this screen; finish closes this
												// activity too.
												val intent = Intent.makeRestartActivityTask(Intent(
														this@ChangePasswordActivity,
														MainActivity_::class.java)
														.component)
												startActivity(intent)
												finish()
											}
										})
										.show()
							}

							override fun onError(t: Throwable)
							{
								// Failures go to handleErrorWithDialog from BaseErrorPresenter
								// instead of the success dialog.
								handleErrorWithDialog(t)
							}
						}))
	}
}
