/*
 * Drives a forced login-name change screen. initViews sets the toolbar and a warning heading in
 * the custom language or in English. changeUsername validates the typed name against the name
 * stored under "usernameNew" and a character pattern, then saveLoginName sends both names through
 * khanClient2. On success it updates the stored login-name flag and the preferences and closes the
 * activity. Back presses only show a reminder, and logout is the other exit.
 */
package mn.slide.khaanbank.ui.user

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.user.NewName
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.util.AppHelper

open class ForceUserNameBaseActivity: BaseActivity() {

    /**
     * Accepts one or more letters A–Z or a–z, digits, underscore or dot. For example,
     * "bat.erdene_1" matches, while "bat erdene" (space) and an empty string do not.
     */
    private var usernamePattern = Regex("^[a-zA-Z0-9_.]+$")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_user_name)
    }

    /**
     * Must run after onCreate has set the layout. The heading is parsed as HTML so the font tag
     * colours part of the text.
     */
    fun initViews() {

        val toolbar = findViewById<View>(AppIds.ViewIds.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        title = ""

        val mTitle = findViewById<View>(AppIds.ViewIds.toolbarTitle) as TextView
        mTitle.text = getString(R.string.username)

        if (KhanBankApplication.getInstance().isCustomLanguage) {
            (findViewById<View>(AppIds.ViewIds.titleTv) as TextView).
                    text = Html.fromHtml("Харилцагч та и" +
                            "нтернэт банкны аюулгүй байдлаа хамгаалах үүднээс  " +
                            "<font color='#40b057'>НЭВТРЭХ НЭРЭЭ </font> заавал солино уу!")
        } else {
            (findViewById<View>(AppIds.ViewIds.titleTv) as TextView).
                    text = Html.fromHtml("You must change your <font color='#40b057'>LOGIN NAME </font> " +
                            "to protect your internet banking security!")
        }


    }

    /**
     * The old name comes from the "usernameNew" preference, and that preference must hold a value.
     * If it is absent, the equality check passes, and the !! in the saveLoginName call throws once
     * the pattern check also passes.
     */
    fun changeUsername() {
        val oldUsername =  AppHelper.getStringPreference(this, "usernameNew")


        val username = (findViewById<View>(AppIds.ViewIds.loginNameEd) as EditText).
                text.toString()


        if (TextUtils.isEmpty(username.trim())) {
            showToast(getString(R.string.error_input_username))
            return
        }

        // The comparison is case-sensitive, so changing "Bat" to "bat" counts as a new name.
        if ((findViewById<View>(AppIds.ViewIds.loginNameEd) as EditText).
                text.toString().trim().equals(oldUsername, ignoreCase = false)) {
            showToast(getString(R.string.errorNotChangeUsername))
            return
        }

        // Runs on trimmed text, so surrounding spaces are tolerated but inner spaces fail.
        if (!usernamePattern.matches((findViewById<View>(AppIds.ViewIds.loginNameEd) as EditText).
                text.toString().trim())) {
            showToast(getString(R.string.error_InputSymbol))
            return
        }

        // Sends the trimmed name, matching the text that was validated rather than the raw field.
        saveLoginName(oldUsername!!, username.trim())

    }

    private fun saveLoginName(oldName: String, newName: String) {

        showProgressDialog()

        val name =  NewName(oldName, newName)

        // onDone updates local state in order: the database flag, a confirmation dialog, the
        // preferences, then hides progress and finishes the activity.
        class SaveUsernameTask(v: BaseView) : BaseErrorPresenter(v) {

            override fun onDone() {

                // Only when logged in, it writes "false" to the login-name field of the row
                // matching the first stored access token. That token list must be non-empty or the
                // index throws.
                if (KhanBankApplication.getInstance().isLoggedIn) {
                    KhanBankApplication.getDatabase()!!.superDao().
                            updateLoginName("false",KhanBankApplication.getDatabase()!!.superDao().allAccessToken!![0].access_token)
                }

                val message = getString(R.string.successUserName)
                showInfoDialog(message)

                AppHelper.savePreferenceBoolean(this@ForceUserNameBaseActivity, "ISSAVENAME", false)
                AppHelper.savePreferenceBoolean(this@ForceUserNameBaseActivity, "ISFINGERLOGINNEW", false)
                // Stores the new name as "usernameNew", so a later change compares against it.
                AppHelper.savePreferenceString(this@ForceUserNameBaseActivity, "usernameNew", newName)

                hideProgressDialog()

                finish()

            }
        }

        // Added to extraSubscriptions so the subscription is held by the activity rather than
        // dropped.
        extraSubscriptions.add(khanClient2.changeLoginName(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(SaveUsernameTask(this@ForceUserNameBaseActivity)))

    }

    /**
     * Does not call super, so back only shows a reminder and never closes the screen.
     */
    override fun onBackPressed() {

        MaterialDialog.Builder(this)
                .content(getString(R.string.error_change_username))
                .positiveText(R.string.close).show()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_logout, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Logout happens only from the dialog's positive button, and super is still called for every
     * item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId

        if (id == R.id.action_logout) {

            MaterialDialog.Builder(this)
                    .title(  R.string.logoutInfo).positiveText(R.string.exit).negativeText( R.string.qpayCancel).
                            onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {

                                    logoutAndRestart()
                                }
                            }).show()
        }

        return super.onOptionsItemSelected(item)
    }
}
