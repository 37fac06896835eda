/*
 * Hosts the home screen: a two-page ViewPager with the dashboard first and the account list
 * second, a drawer, a transparent toolbar whose title follows the selected page, and a news menu
 * item that carries an unread badge. When views are injected, initViews wires the pager. For a
 * logged-in session it then reads the application's token to open forced user-name,
 * password-change or device-confirmation screens, and it finally forwards a qPayNow launch flag.
 * Messages events arrive over EventBus between onStart and onDestroy and drive the badge, whose
 * repeating animation lives on badgeHandler.
 */
package mn.slide.khaanbank.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.eftimoff.viewpagertransformers.DepthPageTransformer
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.rd.PageIndicatorView

import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.AppIds.ViewIds
import mn.slide.khaanbank.model.notification.Messages
import mn.slide.khaanbank.ui.account.AccountFragment_
import mn.slide.khaanbank.ui.qpay.QPayBillActivity_
import mn.slide.khaanbank.ui.user.ForcePassChangeActivity_
import mn.slide.khaanbank.ui.user.ForceUserNameActivity_
import mn.slide.khaanbank.ui.user.QuestionConfirmOptionsActivity_

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@EActivity
open class HomeActivity : BaseActivity() {
    /**
     * Stays null until onCreateOptionsMenu runs, so a Messages event that arrives earlier leaves
     * the badge untouched.
     */
    private var actionNews: MenuItem? = null
    /**
     * Holds the self-reposting swing runnable from onMessageEvent, and it is cleared before each
     * new badge update and in onDestroy.
     */
    private val badgeHandler = Handler()
    @JvmField
    var confirmationSkipped: Boolean? = false


    inner class HomePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Returning POSITION_NONE makes the pager treat every page as changed whenever the adapter
         * is notified, so its fragments are rebuilt rather than reused.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Position 0 yields a new dashboard fragment and any other position an account fragment.
         * Each call builds a fresh instance, and the state adapter saves and restores page state
         * around it.
         */
        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                DashboardFragment_.builder().build()
            } else {
                AccountFragment_.builder().build()
            }

        }

        /**
         * The fixed count of two matches the two branches here, the title switch in onPageSelected
         * and the back-press handling.
         */
        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * Runs once the layout is bound. setupToolbar comes before the toolbar is handed to
     * setupDrawer, and the adapter is set before the indicator is attached to the same pager.
     */
    @AfterViews
    fun initViews() {
        mn.slide.khaanbank.service.RefreshTokenService.Companion.enqueueWork(this, Intent())
        loadBranches()
        setupToolbar()
        setupDrawer(findViewById<View>(ViewIds.toolbar) as Toolbar)
        findViewById<View>(ViewIds.toolbar).setBackgroundResource(android.R.color.transparent)
        supportActionBar!!.elevation = 0f
        (findViewById<View>(ViewIds.viewPager) as ViewPager).adapter = HomePagerAdapter(supportFragmentManager)
        (findViewById<View>(ViewIds.indicator) as PageIndicatorView).setViewPager(findViewById<View>(ViewIds.viewPager) as ViewPager)
        (findViewById<View>(R.id.viewPager) as ViewPager).setPageTransformer(true, DepthPageTransformer())
        (findViewById<View>(ViewIds.toolbarTitle) as TextView).text = getString(R.string.home)
        (findViewById<View>(R.id.viewPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Page 0 shows the home title and page 1 the account-list title, replacing the title
            // set earlier in initViews.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    (findViewById<View>(ViewIds.toolbarTitle) as TextView).text = getString(R.string.home)
                } else {
                    (findViewById<View>(ViewIds.toolbarTitle) as TextView).text = getString(R.string.dansniiJagsaalt)
                }
            }

        })


        if (KhanBankApplication.getInstance().isLoggedIn) {
            // The match is case-sensitive, so "true" opens the user-name screen and "True" falls
            // through to the change_pass check. The two screens exclude each other.
            if (KhanBankApplication.getInstance().token != null && KhanBankApplication.getInstance().token!!.option_login_name != null && KhanBankApplication.getInstance().token!!.option_login_name!!.isNotEmpty() && KhanBankApplication.getInstance().token!!.option_login_name.equals("true", ignoreCase = false)) {
                startActivity(Intent(this@HomeActivity, ForceUserNameActivity_::class.java))
            } else if (KhanBankApplication.getInstance().token != null && KhanBankApplication.getInstance().token!!.change_pass != null && (KhanBankApplication.getInstance().token!!.change_pass == "12101040" || KhanBankApplication.getInstance().token!!.change_pass == "12101041" || KhanBankApplication.getInstance().token!!.change_pass == "12101042")) {
                // Each of the three accepted change_pass codes adds its own boolean extra. Any
                // other value starts no password screen at all.
                val intent = Intent(this@HomeActivity, ForcePassChangeActivity_::class.java)
                if (KhanBankApplication.getInstance().token!!.change_pass == "12101040") {
                    intent.putExtra("isBank", true)
                } else if (KhanBankApplication.getInstance().token!!.change_pass == "12101041") {
                    intent.putExtra("isChangeTime", true)
                } else if (KhanBankApplication.getInstance().token!!.change_pass == "12101042") {
                    intent.putExtra("isLoginTime", true)
                }
                startActivity(intent)
            }


            // Confirmation is skipped when the question offers no SMS, no "sa" and no email
            // option, or when the token marks the device permanent.
            val phoneQuestion = KhanBankApplication.getInstance().buildAuthorizationQuestion()
            if (phoneQuestion.options != null && !phoneQuestion.options!!.byotpsms!! && !phoneQuestion.options!!.bysa!! && !phoneQuestion.options!!.byotpemail!!) {
                confirmationSkipped = true
            }
            if (KhanBankApplication.getInstance().token!!.device_is_permanent) {
                confirmationSkipped = true
            }

            if (!confirmationSkipped!!) {
                // A blocked device still gets the confirmation screen, shown after a toast.
                if (KhanBankApplication.getInstance().token!!.device_confirm_blocked!!) {
                    showToast(getString(R.string.questionBlock))
                }
                startActivity(Intent(this@HomeActivity, QuestionConfirmOptionsActivity_::class.java))

            }

        }
        // This check runs whether or not the user is logged in, and it passes the qPayNow flag on
        // to the bill screen.
        if (intent != null && intent.extras != null) {
            if (this.intent.extras!!.getBoolean("qPayNow", false)) {
                val intent = Intent(this@HomeActivity, QPayBillActivity_::class.java)
                intent.putExtra("qPayNow", true)
                startActivity(intent)
            }
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are pushed to every fragment attached to this activity's fragment manager, so
        // pager pages see the outcome of screens started through the activity.
        val frags = supportFragmentManager.fragments
        for (fragment in frags) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * An open drawer is closed first. After that, back from the account page (1) returns to the
     * dashboard (0), and back from the dashboard asks to log out.
     */
    override fun onBackPressed() {
        if (navigationDrawer != null) {
            if (navigationDrawer!!.isDrawerOpen) {
                navigationDrawer!!.closeDrawer()
                return
            }
        }
        if ((findViewById<View>(ViewIds.viewPager) as ViewPager).currentItem == 1) {
            (findViewById<View>(R.id.viewPager) as ViewPager).setCurrentItem(0, true)
        } else {
            confirmLogout()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.menu_home, menu)
        actionNews = menu!!.findItem(R.id.action_news) as MenuItem
        // The click goes through the item's custom action view, which does not reach
        // onOptionsItemSelected, so the notification screen is started here as well.
        actionNews!!.actionView.setOnClickListener {
            val i = Intent(this@HomeActivity, NotificationActivity_::class.java)
            startActivity(i)
        }
        return super.onCreateOptionsMenu(menu)
    }


    override fun onDestroy() {
        // Passing null removes every pending runnable, which stops the endless badge swing.
        // Unregistering pairs with the registration in onStart.
        badgeHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Example: unread_count 3 sets the badge text to "3" and starts a swing every 1500 ms. A count
     * of 0 hides the badge and plays a short fade-in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messages: Messages) {
        runOnUiThread {
            if (getActionNews() != null && messages.unread_count > 0) {
                val tv = getActionNews()!!.actionView.findViewById<View>(R.id.menu_badge) as TextView
                tv.text = messages.unread_count.toString()
                val img_1 = this@HomeActivity.resources.getDrawable(R.drawable.notification)
                ActionItemBadge.update(this@HomeActivity, getActionNews(), img_1, ActionItemBadge.BadgeStyles.RED, messages.unread_count)
                var c = 1
                badgeHandler.removeCallbacksAndMessages(null)
                // The runnable reposts itself after each swing, so it runs until
                // removeCallbacksAndMessages clears it on the next event or in onDestroy.
                badgeHandler.post(object : Runnable {
                    override fun run() {
                        YoYo.with(Techniques.Swing).duration(700).repeatMode(ValueAnimator.RESTART).playOn(getActionNews()!!.actionView)
                        badgeHandler.postDelayed(this, 1500)
                        if (c % 2 == 0 && c % 100 == 0) {
                            c++
                        }
                    }
                })
            } else if (getActionNews() != null) {
                // This branch handles a count of zero or less when the menu item exists.
                val tv = getActionNews()!!.actionView.findViewById<View>(R.id.menu_badge) as TextView
                tv.visibility = View.GONE
                YoYo.with(Techniques.FadeIn).duration(100).repeat(1).playOn(getActionNews()!!.actionView)
            }

        }
    }


    /**
     * This may return null before the options menu has been created.
     */
    fun getActionNews(): MenuItem? {

        return actionNews
    }

    /**
     * Logout and news are handled here, and the superclass result is returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {


        if (item!!.itemId == R.id.action_logout) {
            confirmLogout()
        } else if (item.itemId == R.id.action_news) {
            startActivity(Intent(this@HomeActivity, NotificationActivity_::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The transparent toolbar is applied again on each resume, as it was in initViews.
        findViewById<View>(ViewIds.toolbar).setBackgroundResource(android.R.color.transparent)
        supportActionBar!!.elevation = 0f

    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, while unregistering happens only in
        // onDestroy. The check stops EventBus from rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }



    companion object {

        /**
         * Opens the home screen with the isChecked extra. Its result comes back to the caller
         * under request code 23.
         */
        fun start(activity: Activity, isChecked: Boolean) {
            val intent = Intent(activity, HomeActivity_::class.java)
            intent.putExtra("isChecked", isChecked)
            activity.startActivityForResult(intent, 23)
        }
    }
}
