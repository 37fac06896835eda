/*
 * Manages the user's transaction-alert settings: an on/off status switch, an SMS-or-push channel
 * choice, and an alert setting for each account. State comes from the server through
 * loadSmartSettings, which gets the Firebase instance token, fetches SmartSettings into
 * smartSetting, fills the recycler list and attaches the switch and tab listeners. After a
 * successful register, cancel, update or cancel-all write, the code reloads the same way. The
 * checked-change listeners open confirmation dialogs, so the code detaches a listener before
 * setting isChecked itself and reattaches it afterwards. setupView must run before clicks or
 * loaded results arrive, because they read mAdapter, and loadSmartSettings must succeed before
 * updateView or any listener reads smartSetting.
 */
package mn.slide.khaanbank.ui.user

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.iid.FirebaseInstanceId

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_smart_news.*

import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.user.CancelAccounts
import mn.slide.khaanbank.model.user.RegisterSmart
import mn.slide.khaanbank.model.user.SmartSettings
import mn.slide.khaanbank.model.user.Token
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.TitledListFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.util.IntentUtils

/**
 * Screen for alert settings. It is also the item-click listener of its own adapter, so taps on
 * account rows arrive in onItemClick.
 */
open class SmartNewsActivity : BaseActivity(), FlexibleAdapter.OnItemClickListener {
    /**
     * Holds one SmartAccountItem per account once loadSmartSettings has succeeded. Code that reads
     * rows casts every item to that type.
     */
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>
    /**
     * Entries of the frequency picker, read from R.array.smartNews in setupView. A picked entry's
     * index is passed on as the alert type, and index 0 means cancel.
     */
    private val newsTitles = ArrayList<String>()
    /**
     * Last settings the server sent, or the channel flags changed locally by registerDevice after
     * a successful save. updateView reads this field, not its model argument.
     */
    lateinit var smartSetting: SmartSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_news)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_smart, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_news) {
            // Opens a fixed product page in a browser. The method still falls through to super for
            // default handling.
            startActivity(IntentUtils.browserIntent("https://acme-finance.example/mn/personal/product/101"))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fills the picker titles, sets up the toolbar and the list, then starts the first load.
     * Titles are appended, so a second call would list each picker entry twice.
     */
    open fun setupView() {
        newsTitles.addAll(resources.getStringArray(R.array.smartNews))
        setupToolbarWithBack(getString(R.string.smartNewsTitle))
        // Starts with no items. Rows arrive later through updateDataSet in loadSmartSettings.
        mAdapter = FlexibleAdapter(null, this, true)
        mAdapter.addListener(this).setAutoCollapseOnExpand(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Shows headers as soon as the list appears and keeps them pinned while scrolling.
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)
        loadSmartSettings()
    }

    /**
     * Asks for a frequency for the tapped account and sends one of three requests, chosen by the
     * picked index and the account's current smsAlertFreq. For example, picking index 2 on an
     * account whose smsAlertFreq is a single space calls registerAlert(number, 2, type, product),
     * while the same pick on an account with another value calls updateAlert(number, 2). Returning
     * true marks the click as handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        val picker = TitledListFragment.newBuilder().withItems(newsTitles).build()
        picker.setListener(object : SelectionCallback<Int> {
            override fun onSelected(item: Int) {
                // The row is looked up only when the picker answers, using the position captured
                // at click time.
                val accounts = (mAdapter.getItem(position) as SmartAccountItem).account
                if (item == 0) {
                    // Index 0 is the cancel entry and removes the account's alert, whatever its
                    // current state.
                    cancelAlert(accounts.number, accounts.type, accounts.product)
                } else if (accounts.smsAlertFreq == " ") {
                    registerAlert(accounts.number, item, accounts.type, accounts.product)
                } else {
                    updateAlert(accounts.number, item)
                }
            }
        })
        // Shown under the tag "paymentPay" in the activity's fragment manager.
        picker.show(supportFragmentManager, "paymentPay")
        return true
    }

    /**
     * Subscribes to a new alert for one account. The type argument is the picked index, and
     * producttype is the account's own type, used only to word the message. The returned
     * Disposable is not kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    fun registerAlert(accountNumber: String, type: Int, producttype: String, product: String) {
        showLoadingOverlay()
        val smart = RegisterSmart()
        smart.number = accountNumber
        smart.type = type
        // The channel comes from the SMS tab at the moment of the request: checked sends "sms",
        // anything else sends "push".
        smart.serviceName = if (smsTab.isChecked) "sms" else "push"

        // The request runs on the io scheduler and the result is handled on the main thread, where
        // views can be touched. Only onDone is overridden here.
        khanClient2.createAlert(smart).subscribeOn(
                Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseErrorPresenter(this) {
            override fun onDone() {
                hideLoadingOverlay()
                val message: String
                // Builds an HTML message in the app's current language. Its account number is
                // coloured with a font tag and it is shown through showEpinSuccessDialog.
                if (KhanBankApplication.instance.isMongolian()) {
                    var accountText = "\u0422\u0430  <font color='#40b057'> " + accountNumber + "</font>  \u0442\u043e\u043e\u0442 \u0434\u0430\u043d\u0441\u043d\u044b"
                    // Product type 6 is named by product instead of account number
                    if (producttype.startsWith("6")) {
                        accountText = "\u0422\u0430 " + product + "-\u043d"
                    }
                    message = if (smsTab.isChecked) {
                        "\u0410\u043c\u0436\u0438\u043b\u0442\u0442\u0430\u0439<br/>" + accountText + " \u0413\u04af\u0439\u043b\u0433\u044d\u044d\u043d\u0438\u0439 \u041c\u044d\u0434\u044d\u044d\u0433  <font color='#40b057'> SMS </font> \u0445\u044d\u043b\u0431\u044d\u0440\u044d\u044d\u0440 \u0430\u0432\u0430\u0445\u0430\u0430\u0440 \u0442\u043e\u0445\u0438\u0440\u0443\u0443\u043b\u043b\u0430\u0430"
                    } else {
                        "\u0410\u043c\u0436\u0438\u043b\u0442\u0442\u0430\u0439<br/>" + accountText + " \u0413\u04af\u0439\u043b\u0433\u044d\u044d\u043d\u0438\u0439 \u041c\u044d\u0434\u044d\u044d\u0433  <font color='#40b057'> \u0410\u041f\u041f </font> \u0445\u044d\u043b\u0431\u044d\u0440\u044d\u044d\u0440 \u0430\u0432\u0430\u0445\u0430\u0430\u0440 \u0442\u043e\u0445\u0438\u0440\u0443\u0443\u043b\u043b\u0430\u0430"
                    }
                } else {
                    message = if (smsTab.isChecked) {
                        "Successful <br/>Your device has been configured to receive transaction notifications for account number  <font color='#40b057'> " + accountNumber + "</font>"
                    } else {
                        "Successful <br/>Your device has been configured to receive transaction notifications for account number  <font color='#40b057'> " + accountNumber + "</font>"
                    }
                }
                showEpinSuccessDialog(message, false)
                // Reloads so the list shows the account's new alert state.
                loadSmartSettings()
            }
        })
    }

    /**
     * Removes the alert for one account on the currently checked channel. producttype and product
     * only change the success wording. The request carries no type.
     */
    @SuppressLint("CheckResult")
    fun cancelAlert(accountNumber: String, producttype: String, product: String) {
        showLoadingOverlay()
        val smart = RegisterSmart()
        smart.number = accountNumber
        smart.serviceName = if (smsTab.isChecked) "sms" else "push"

        khanClient2.cancelAlert(smart).subscribeOn(
                Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseErrorPresenter(this) {
            override fun onDone() {
                hideLoadingOverlay()
                val message: String
                if (KhanBankApplication.instance.isMongolian()) {
                    var accountText = "\u0422\u0430\u043d\u044b  <font color='#40b057'> " + accountNumber + " </font> \u0442\u043e\u043e\u0442 \u0434\u0430\u043d\u0441\u043d\u044b "
                    // Product type 6 is named by product instead of account number
                    if (producttype.startsWith("6")) {
                        accountText = "\u0422\u0430\u043d\u044b " + product + "-\u043d"
                    }
                    message = if (smsTab.isChecked) {
                        "\u0410\u043c\u0436\u0438\u043b\u0442\u0442\u0430\u0439<br/>" + accountText + "  <font color='#40b057'> SMS </font> \u0445\u044d\u043b\u0431\u044d\u0440\u0438\u0439\u043d \u0442\u043e\u0445\u0438\u0440\u0433\u043e\u043e \u0430\u043c\u0436\u0438\u043b\u0442\u0442\u0430\u0439 \u0446\u0443\u0446\u043b\u0430\u0433\u0434\u043b\u0430\u0430"
                    } else {
                        "\u0410\u043c\u0436\u0438\u043b\u0442\u0442\u0430\u0439<br/>" + accountText + "  <font color='#40b057'> \u0410\u041f\u041f </font> \u0445\u044d\u043b\u0431\u044d\u0440\u0438\u0439\u043d \u0442\u043e\u0445\u0438\u0440\u0433\u043e\u043e \u0430\u043c\u0436\u0438\u043b\u0442\u0442\u0430\u0439 \u0446\u0443\u0446\u043b\u0430\u0433\u0434\u043b\u0430\u0430"
                    }
                } else {
                    message = if (smsTab.isChecked) {
                        "Successful<br/>You have disabled transaction notifications"
                    } else {
                        "Successful<br/>You have disabled transaction notifications"
                    }
                }
                showEpinSuccessDialog(message, false)
                loadSmartSettings()
            }
        })
    }

    /**
     * Changes the alert type of an account that already has one. Unlike register and cancel, it
     * shows no message and only reloads.
     */
    @SuppressLint("CheckResult")
    fun updateAlert(accountNumber: String, type: Int) {
        showLoadingOverlay()
        val smart = RegisterSmart()
        smart.number = accountNumber
        smart.type = type
        smart.serviceName = if (smsTab.isChecked) "sms" else "push"

        khanClient2.setAlertType(smart).subscribeOn(
                Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseErrorPresenter(this) {
            override fun onDone() {
                hideLoadingOverlay()
                loadSmartSettings()
            }
        })
    }

    /**
     * Shows or hides the channel chooser and account list based on active, then checks the tab
     * that matches smartSetting. Push wins when both flags are 1. When push is not 1 and sms is
     * not 1, the account list is hidden and the tabs are left as they are. For example, push=0 and
     * sms=1 checks the SMS tab and shows smsDesc.
     */
    fun updateView(model: SmartSettings, active: Boolean) {
        if (active) {
            smartNewsChannel.visibility = View.VISIBLE
            accountListView.visibility = View.VISIBLE
        } else {
            smartNewsChannel.visibility = View.GONE
            accountListView.visibility = View.GONE
        }
        if (smartSetting.smsalert.push == 1) {
            // Detached so that checking the push tab here does not open its confirmation dialog.
            // Unchecking smsTab with its listener still attached only re-checks push, which is
            // already checked.
            pushTab.setOnCheckedChangeListener(null)
            pushTab.isChecked = true
            smsTab.isChecked = false
            descTv.text = getString(R.string.pushDesc)
        } else if (smartSetting.smsalert.sms != 1) {
            accountListView.visibility = View.GONE
        } else {
            smsTab.setOnCheckedChangeListener(null)
            pushTab.isChecked = false
            smsTab.isChecked = true
            descTv.text = getString(R.string.smsDesc)
        }
        // Both listeners are put back after the programmatic changes, bound to the current
        // smartSetting.
        setSmsTabListener(smartSetting)
        setPushTabListener(smartSetting)
    }

    /**
     * Checking SMS opens a confirmation dialog with the price line visible. Saving calls
     * registerDevice(true). Declining unchecks SMS quietly and puts push back if model had push
     * enabled. Unchecking SMS while model has push=1 re-checks push, so the two tabs act as a
     * pair.
     */
    fun setSmsTabListener(model: SmartSettings) {
        smsTab.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val view = layoutInflater.inflate(R.layout.dialog_smart_news, null)
                val saveBtn = view.findViewById<View>(R.id.saveBtn) as Button
                val declineBtn = view.findViewById<View>(R.id.declineBtn) as Button
                val titleTv = view.findViewById<View>(R.id.titleTv) as TextView
                (view.findViewById<View>(R.id.priceTv) as TextView).visibility = View.VISIBLE
                titleTv.text = Html.fromHtml(if (KhanBankApplication.instance.isMongolian())
                    "\u0422\u0430\u043d\u044b \u0413\u04af\u0439\u043b\u0433\u044d\u044d\u043d\u0438\u0439 \u041c\u044d\u0434\u044d\u044d\u0433  <font color='#40b057'>SMS</font> \u0445\u044d\u043b\u0431\u044d\u0440\u044d\u044d\u0440 \u0442\u043e\u0445\u0438\u0440\u0443\u0443\u043b\u0430\u0445 \u0443\u0443?"
                else
                    "Are you sure you want to receive transaction notifications by  <font color='#40b057'>SMS</font>?")
                // Not cancelable, so back presses and outside taps cannot close it and one of the
                // two buttons decides the outcome.
                val dialog = MaterialDialog.Builder(this).customView(view, false).cancelable(false).build()
                declineBtn.setOnClickListener {
                    smsTab.setOnCheckedChangeListener(null)
                    smsTab.isChecked = false
                    // Reattached with smartSetting, not with the model this listener was built
                    // from, so later checks use the newest settings.
                    setSmsTabListener(smartSetting)
                    if (model.smsalert.push == 1) {
                        pushTab.setOnCheckedChangeListener(null)
                        pushTab.isChecked = true
                    }
                    setPushTabListener(smartSetting)
                    dialog.dismiss()
                }
                saveBtn.setOnClickListener {
                    dialog.dismiss()
                    registerDevice(true)
                }
                dialog.show()
            } else if (model.smsalert.push == 1) {
                pushTab.isChecked = true
            }
        }
    }

    /**
     * Mirrors setSmsTabListener for push. Saving calls registerDevice(false). Declining unchecks
     * push quietly and re-checks SMS if model had sms=1.
     */
    fun setPushTabListener(model: SmartSettings) {
        pushTab.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val view = layoutInflater.inflate(R.layout.dialog_smart_news, null)
                val saveBtn = view.findViewById<View>(R.id.saveBtn) as Button
                val declineBtn = view.findViewById<View>(R.id.declineBtn) as Button
                val titleTv = view.findViewById<View>(R.id.titleTv) as TextView
                val priceTv = view.findViewById<View>(R.id.priceTv) as TextView
                if (KhanBankApplication.instance.isMongolian()) {
                    titleTv.text = Html.fromHtml("\u0422\u0430\u043d\u044b '\u0413\u04af\u0439\u043b\u0433\u044d\u044d\u043d\u0438\u0439 \u043c\u044d\u0434\u044d\u044d' \u04af\u0439\u043b\u0447\u0438\u043b\u0433\u044d\u044d\u0433  <font color='#40b057'>\u0410\u041f\u041f</font> \u0445\u044d\u043b\u0431\u044d\u0440\u044d\u044d\u0440 \u0442\u043e\u0445\u0438\u0440\u0443\u0443\u043b\u0430\u0445 \u0443\u0443?")
                    // In the Mongolian text the fee sits in priceTv. The English title below
                    // carries the fee inline, so priceTv is hidden.
                    priceTv.text = "(\u041d\u044d\u0433 \u0441\u043e\u043d\u043e\u0440\u0434\u0443\u0443\u043b\u0433\u044b\u043d \u0442\u04e9\u043b\u0431\u04e9\u0440 25\u20ae)"
                } else {
                    titleTv.text = Html.fromHtml("Are you sure you want to receive transaction notifications through the Acme Finance app? \n(25 MNT per notification)")
                    priceTv.visibility = View.GONE
                }
                val dialog = MaterialDialog.Builder(this).customView(view, false).cancelable(false).build()
                declineBtn.setOnClickListener {
                    pushTab.setOnCheckedChangeListener(null)
                    pushTab.isChecked = false
                    setPushTabListener(smartSetting)
                    // SMS is restored without its listener, so no second dialog opens.
                    if (model.smsalert.sms == 1) {
                        smsTab.setOnCheckedChangeListener(null)
                        smsTab.isChecked = true
                        setSmsTabListener(smartSetting)
                    }
                    dialog.dismiss()
                }
                saveBtn.setOnClickListener {
                    dialog.dismiss()
                    registerDevice(false)
                }
                dialog.show()
            } else if (model.smsalert.sms == 1) {
                smsTab.isChecked = true
            }
        }
    }

    /**
     * Saves the channel choice for this device, keyed by its Firebase instance token. On success
     * it updates smartSetting and redraws. If the token cannot be fetched, it redraws from the
     * unchanged smartSetting, which undoes the tab the user just toggled.
     */
    fun registerDevice(isSms: Boolean) {
        showLoadingOverlay()
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) { instanceIdResult ->
            val token = instanceIdResult.token
            val smart = RegisterSmart()
            smart.token = token
            // The two flags are always opposite. For example, isSms=true sends push=0 and sms=1.
            smart.push = if (isSms) 0 else 1
            smart.sms = if (isSms) 1 else 0
            khanClient2.saveAlertSettings(smart).subscribeOn(
                    Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseErrorPresenter(this) {
                override fun onDone() {
                    hideLoadingOverlay()
                    // Both listeners are removed so that the isChecked changes in updateView do
                    // not reopen dialogs. updateView attaches them again at its end.
                    smsTab.setOnCheckedChangeListener(null)
                    pushTab.setOnCheckedChangeListener(null)
                    val message = if (KhanBankApplication.instance.isMongolian()) {
                        if (isSms)
                            "\u0410\u043c\u0436\u0438\u043b\u0442\u0442\u0430\u0439<br/>\u0422\u0430 \u0433\u04af\u0439\u043b\u0433\u044d\u044d\u043d\u0438\u0439 \u043c\u044d\u0434\u044d\u044d\u0433  <font color='#40b057'>SMS</font> \u0445\u044d\u043b\u0431\u044d\u0440\u044d\u044d\u0440 \u0442\u043e\u0445\u0438\u0440\u0443\u0443\u043b\u043b\u0430\u0430"
                        else
                            "\u0410\u043c\u0436\u0438\u043b\u0442\u0442\u0430\u0439<br/>\u0422\u0430\u043d\u044b '\u0413\u04af\u0439\u043b\u0433\u044d\u044d\u043d\u0438\u0439 \u043c\u044d\u0434\u044d\u044d' \u04af\u0439\u043b\u0447\u0438\u043b\u0433\u044d\u044d\u0433  <font color='#40b057'>\u0410\u041f\u041f</font> \u0445\u044d\u043b\u0431\u044d\u0440\u044d\u044d\u0440 \u0442\u043e\u0445\u0438\u0440\u0443\u0443\u043b\u043b\u0430\u0430.\n\u0422\u0430 \u0433\u04af\u0439\u043b\u0433\u044d\u044d\u043d\u0438\u0439 \u043c\u044d\u0434\u044d\u044d \u0445\u04af\u043b\u044d\u044d\u043d \u0430\u0432\u0430\u0445 \u0434\u0430\u043d\u0441\u0430\u0430 \u0441\u043e\u043d\u0433\u043e\u043d\u043e \u0443\u0443."
                    } else {
                        if (isSms)
                            "Successful<br/> Your device has been configured to receive transaction by SMS notifications"
                        else
                            "Successful<br/> You will receive push notifications for each transaction for your account. Please select the accounts you would like to receive transaction notifications for."
                    }
                    showEpinSuccessDialog(message, false)
                    // smartSetting is changed once the server has accepted the new choice.
                    smartSetting.smsalert.push = smart.push!!
                    smartSetting.smsalert.sms = smart.sms!!
                    // Passes true so the channel area and account list become visible after a
                    // successful save.
                    updateView(smartSetting, true)
                }
            })
        }.addOnFailureListener(this) {
            // On failure the view is redrawn with the status switch's current state, and
            // updateView reattaches the listeners removed just above.
            hideLoadingOverlay()
            smsTab.setOnCheckedChangeListener(null)
            pushTab.setOnCheckedChangeListener(null)
            updateView(smartSetting, statusSwitch.isChecked)
        }
    }

    /**
     * Loads the settings for this device's Firebase token and rebuilds the screen from them. Any
     * error in the request or the token fetch closes the activity.
     */
    fun loadSmartSettings() {
        showLoadingOverlay()
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) { instanceIdResult ->
            val newToken = instanceIdResult.token
            khanClient2.getAlertSettings(Token(newToken)).subscribeOn(
                    Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<SmartSettings>(this) {
                override fun onSuccess2(model: SmartSettings) {
                    hideLoadingOverlay()
                    smartSetting = model
                    // The switch is set without a listener, so loading never opens the cancel-all
                    // dialog.
                    statusSwitch.setOnCheckedChangeListener(null)
                    statusSwitch.isChecked = model.smsalert.active
                    updateView(smartSetting, smartSetting.smsalert.active)
                    // When the server returns no accounts, the adapter keeps whatever rows it
                    // already shows.
                    if (model.accounts.isNotEmpty()) {
                        val list = ArrayList<AbstractFlexibleItem<*>>()
                        for (accounts in model.accounts) {
                            list.add(SmartAccountItem(accounts))
                        }
                        mAdapter.updateDataSet(list)
                    }
                    // Listeners are attached last, after all programmatic state is in place. The
                    // tab calls replace the ones updateView has just set.
                    setStatusSwitchListener()
                    setSmsTabListener(smartSetting)
                    setPushTabListener(smartSetting)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Closes the screen after the base observer has handled the error.
                    finish()
                }
            })
        }.addOnFailureListener(this) {
            hideLoadingOverlay()
            finish()
        }
    }

    /**
     * Turning the status switch on only shows the controls locally and sends no request. Turning
     * it off asks for confirmation. Saving calls cancelAllAlerts. Declining turns the switch back
     * on without firing this listener, then reattaches it.
     */
    fun setStatusSwitchListener() {
        statusSwitch.setOnCheckedChangeListener { _, isChecked ->
            println(smartSetting)
            if (isChecked) {
                updateView(smartSetting, isChecked)
            } else {
                val view = layoutInflater.inflate(R.layout.dialog_smart_news, null)
                val saveBtn = view.findViewById<View>(R.id.saveBtn) as Button
                val declineBtn = view.findViewById<View>(R.id.declineBtn) as Button
                val titleTv = view.findViewById<View>(R.id.titleTv) as TextView
                (view.findViewById<View>(R.id.priceTv) as TextView).visibility = View.GONE
                titleTv.text = Html.fromHtml(getString(R.string.cancel_all_alert))
                val dialog = MaterialDialog.Builder(this).customView(view, false).cancelable(false).build()
                declineBtn.setOnClickListener {
                    statusSwitch.setOnCheckedChangeListener(null)
                    statusSwitch.isChecked = true
                    setStatusSwitchListener()
                    dialog.dismiss()
                }
                saveBtn.setOnClickListener {
                    dialog.dismiss()
                    cancelAllAlerts()
                }
                dialog.show()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun cancelAllAlerts() {
        val list = ArrayList<RegisterSmart>()
        for (item in mAdapter.getCurrentItems()) {
            val smart = RegisterSmart()
            // Every adapter row is a SmartAccountItem, because loadSmartSettings builds only that
            // type.
            val newsItem = item as SmartAccountItem
            if (newsItem.account.smsAlertFreq.equals("D", ignoreCase = false)) {
                smart.number = newsItem.account.number
                // Each entry sends only the account number and leaves device null.
                smart.device = null
                list.add(smart)
            }
        }
        val accounts = CancelAccounts(list)
        showLoadingOverlay()
        khanClient2.cancelAlertAccounts(accounts).subscribeOn(
                Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseErrorPresenter(this) {
            override fun onDone() {
                hideLoadingOverlay()
                // Success reloads settings, and the reload resets the switch and list to what the
                // server now reports.
                showEpinSuccessDialog(getString(R.string.canceled_all_alert), false)
                loadSmartSettings()
            }
        })
    }

}
