/*
 * Runs the login password change screen. changePassword reads three fields from the fragment's
 * view, checks them locally, sends the current and new password through khanClient, and shows a
 * success dialog when the request finishes. When a check fails, a toast appears, or the tip dialog
 * from showPassTip for a weak new password, and no request is sent. The view must exist when
 * changePassword runs, because each field lookup forces view to be non-null.
 */
package mn.slide.khaanbank.ui.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.PassPolicy
import mn.slide.khaanbank.model.user.ChangePass
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.ui.BaseFragment

open class PasswordChangeFragment : BaseFragment() {

	/**
	 * Requires at least eight characters, with a digit and a lowercase letter and no whitespace.
	 * For example "abcdefg1" matches, "abcdefgh" has no digit, and "ABCDEFG1" has no lowercase
	 * letter; uppercase is never required.
	 */
	private val passwordPattern = "^(?=.*[0-9])(?=.*[a-z])(?=\\S+$).{8,}".toRegex()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_login_pass, container, false)
	}

	fun showPassTip() {

		// Skipped when no activity is attached, because the dialog uses it as its context.
		if (activity != null) {
			MaterialDialog.Builder(activity as Context).content(R.string.passTip).positiveText(R.string.close).show()
		}

	}

	fun changePassword() {
		val currentPass = this@PasswordChangeFragment.view!!.findViewById<EditText>(AppIds.ViewIds.passwordEd).text!!.toString().trim()
		val newPassword = this@PasswordChangeFragment.view!!.findViewById<EditText>(AppIds.ViewIds.newPasswordEd).text!!.toString().trim()
		val newTryPassword = this@PasswordChangeFragment.view!!.findViewById<EditText>(AppIds.ViewIds.newTryPasswordEd).text!!.toString().trim()

		// Checks stop at the first failure, so only one message appears. Strength is tested last,
		// after the empty fields, the match between the two new entries, and reuse of the current
		// password.
		if (currentPass.isEmpty()) {
			showErrorToast(getString(R.string.inputNowUsePass))
			return
		}
		if (newPassword.isEmpty()) {
			showErrorToast(getString(R.string.inputNewPass))
			return
		}
		if (newTryPassword.isEmpty()) {
			showErrorToast(getString(R.string.inputNewTryPass))
			return
		}
		if (newTryPassword != newPassword) {
			showErrorToast(getString(R.string.notEqualLoginPass))
			return
		}
		if (currentPass == newPassword) {
			showErrorToast(getString(R.string.repeatPass))
			return
		}
		if (!newPassword.matches(passwordPattern)) {
			showPassTip()
			return
		}

		// Only onDone below hides the loader; the failure path is left to BaseErrorPresenter.
		showLoader()

		// Both passwords pass through AppHelper.base64Encode, and the LOGIN_PASS policy code goes
		// with them.
		val pass = ChangePass(
			AppHelper.base64Encode(currentPass),
			AppHelper.base64Encode(newPassword),
			PassPolicy.LOGIN_PASS.code
		)

		// The request runs on the io scheduler and results come back on the main thread, so onDone
		// can work with dialogs.
		khanClient.changePassword(pass)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribeWith(object : BaseErrorPresenter(this) {

				override fun onDone() {

					hideLoader()

					// The application context is used, as the fragment may have detached by the
					// time the request finishes.
					AppHelper.savePreferenceBoolean(KhanBankApplication.getInstance(), "ISFINGERLOGINNEW", false)

					var messageStr = " <font color='#40b057'>Login password</font> successfully changed"
					// The language flag picks the message text; the font tag colours its first
					// words.
					if (KhanBankApplication.auth.isCustomLanguage) {
						messageStr = " <font color='#40b057'>Нэвтрэх нууц үг</font> амжилттай шинэчлэгдлээ"
					}

					showSuccessDialog(messageStr)

				}
			})

	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
