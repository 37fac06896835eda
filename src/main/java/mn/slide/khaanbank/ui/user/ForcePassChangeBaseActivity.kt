/*
 * Drives a forced password-change screen whose wording depends on three flags set by whoever opens
 * it. initViews fills the toolbar, the current-password hint and the heading, and must run after
 * onCreate has set the layout. changePassword validates the three inputs and then sends
 * base64-encoded passwords through khanClient2. On success it clears the fingerprint-login
 * preference, updates the stored user row and shows a success dialog. The back key never leaves
 * the screen, and the only way out without changing the password is the logout menu item.
 */
package mn.slide.khaanbank.ui.user

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.PassPolicy
import mn.slide.khaanbank.model.user.ChangePass
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.util.AppHelper

open class ForcePassChangeBaseActivity: BaseActivity() {

    @JvmField
    var secondStep = false
    @JvmField
    var thirdStep = false
    @JvmField
    var bankPassMode = false
    // at least 8 characters, containing a digit and a lowercase letter, no whitespace
    private val passwordPattern = Regex("^(?=.*[0-9])(?=.*[a-z])(?=\\S+\$).{8,}")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_pass_change)
    }

    /**
     * Needs the layout from onCreate already set, because every findViewById cast here throws if a
     * view is missing. If none of the three flags is set, titleTv keeps its layout text.
     */
    fun initViews() {

        val toolbar = findViewById<View>(AppIds.ViewIds.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        title = ""

        val mTitle = findViewById<View>(AppIds.ViewIds.toolbarTitle) as TextView
        mTitle.text = getString(R.string.password)

        if (bankPassMode) {
            (findViewById<View>(AppIds.ViewIds.passwordEd) as com.rengwuxian.materialedittext.MaterialEditText).
                    hint = getString(R.string.receiveBankPass)
        } else {
            (findViewById<View>(AppIds.ViewIds.passwordEd) as com.rengwuxian.materialedittext.MaterialEditText).
                    hint = getString(R.string.userNowPass)
        }

        if (bankPassMode) {
            (findViewById<View>(AppIds.ViewIds.titleTv) as TextView).
                    text = getString(R.string.changePass1)
        } else if (secondStep) {
            (findViewById<View>(AppIds.ViewIds.titleTv) as TextView).
                    text = getString(R.string.changePass2)
        } else if (thirdStep) {
            (findViewById<View>(AppIds.ViewIds.titleTv) as TextView).
                    text = getString(R.string.changePass3)
        }

    }

    /**
     * Checks run in a fixed order and the first failure shows one message and returns: current
     * password empty, new empty, repeat empty, repeat differs, new equals current, then the
     * pattern. All comparisons use trimmed text, so " abc12345 " and "abc12345" are treated as
     * equal.
     */
    fun changePassword() {

        val pass = (findViewById<View>(AppIds.ViewIds.passwordEd) as com.rengwuxian.materialedittext.MaterialEditText).
                text.toString().trim()
        val newp = (findViewById<View>(AppIds.ViewIds.newPasswordEd) as com.rengwuxian.materialedittext.MaterialEditText).
                text.toString().trim()
        val tryp = (findViewById<View>(AppIds.ViewIds.newTryPasswordEd) as com.rengwuxian.materialedittext.MaterialEditText).
                text.toString().trim()

        // Only the empty-field message differs by mode; all later checks are shared.
        if (bankPassMode) {
            if (pass.isEmpty()) {
                showToast(getString(R.string.errorBankPass))
                return
            }
        } else {
            if (pass.isEmpty()) {
                showToast(getString(R.string.errorInputnowpass))
                return
            }
        }

        if (newp.isEmpty()) {
            showToast(getString(R.string.inputLoginPass))
            return
        }

        if (tryp.isEmpty()) {
            showToast(getString(R.string.inputLoginTryPass))
            return
        }

        if (tryp != newp) {
            showToast(getString(R.string.inpuLoginNotEqualPass))
            return
        }

        // Checked before the pattern, so reusing an old password reports notChangePass even when
        // it would also fail the pattern.
        if (pass == newp) {
            showToast(getString(R.string.notChangePass))
            return
        }

        // With the pattern, "abcdefg1" passes, while "ABCDEFG1" (no lowercase letter) and
        // "abcdefg" (seven characters, no digit) open the password tip instead of a toast.
        if (!passwordPattern.matches(newp)) {
            showPassTip()
            return
        }

        // Shown before the request; only the success path here hides it.
        showLoadingOverlay()

        // Both passwords are base64-encoded before being placed in the request, together with the
        // login-password policy code.
        val pass2 = ChangePass(AppHelper.base64Encode(pass),
                AppHelper.base64Encode(newp), PassPolicy.LOGIN_PASS.code)

        class ChangePassTask(v: BaseView) :  BaseErrorPresenter(v) {
            override fun onDone() {
                hideLoadingOverlay()

                // Clears the "ISFINGERLOGINNEW" preference after the password changes.
                AppHelper.savePreferenceBoolean(this@ForcePassChangeBaseActivity, "ISFINGERLOGINNEW", false)

                // Reads the stored user to get its access token, then writes "0" to that row's
                // change-password field.
                val user = KhanBankApplication.getDatabase()!!.superDao().user
                KhanBankApplication.getDatabase()!!.superDao().updateChangePass("0",user!!.access_token)
                if (KhanBankApplication.getInstance().isCustomLanguage) {
                    showEpinSuccessDialog(" <font color='#40b057'>Нэвтрэх нууц үг</font> амжилттай шинэчлэгдлээ",true)
                }else{
                    showEpinSuccessDialog(" <font color='#40b057'>Login password</font> successfully changed",true)
                }
            }
        }

        // Work runs on the io scheduler, and the callbacks run on the main thread, so onDone can
        // touch views and dialogs.
        val s = khanClient2.changePassword(pass2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ChangePassTask(this@ForcePassChangeBaseActivity))
    }

    fun showPassTip() {

        MaterialDialog.Builder(this)
                .content(R.string.passTip)
                .positiveText(R.string.close).show()
    }

    /**
     * Does not call super, so back never closes the screen. It shows one of three explanations
     * chosen by the same flag order as initViews, and does nothing if no flag is set.
     */
    override fun onBackPressed() {

        if (bankPassMode) {
            MaterialDialog.Builder(this)
                    .content(getString(R.string.changePass4))
                    .positiveText(R.string.close).show()

        } else if (secondStep) {
            MaterialDialog.Builder(this)
                    .content(getString(R.string.changePass5))
                    .positiveText(R.string.close).show()
        } else if (thirdStep) {
            MaterialDialog.Builder(this)
                    .content(getString(R.string.changePass6))
                    .positiveText(R.string.close).show()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_logout, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * item is force-unwrapped, so a null item throws. Logout happens only from the dialog's
     * positive button, and super is called for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId

        if (id == R.id.action_logout) {


            MaterialDialog.Builder(this)
                    .title(  getString(R.string.logoutInfo))
                    .positiveText(  getString(R.string.exit)).negativeText( R.string.qpayCancel).
                            onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {

                                    logoutAndRestart()
                                }
                            }).show()
        }

        return super.onOptionsItemSelected(item)
    }
}
