/*
 * Lets the user pick a statement period for one account or card and opens the statement screen for
 * that period. The chosen account or card is shown in the account card view, and the type of that
 * view's tag decides whether the account or the card branch runs in pickAccount, launchStatement
 * and searchStatement. The fixed-range shortcuts and the custom search all start
 * StatementDateActivity_ the same way: the account or card goes under "account" or "card", and the
 * formatted "startDate" and "endDate" go with it. initViews has to run before searchStatement,
 * because it fills and tags the two date text views that searchStatement reads.
 */
package mn.slide.khaanbank.ui.account.statement

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import mn.slide.khaanbank.AppIds.ViewIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.card.Card
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.CardListFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.widget.AccountCardView_
import java.util.Calendar
import java.util.Date

open class StatementActivity : BaseActivity() {
    /**
     * Account whose statement is requested; showAccountInfo dereferences it with !!, and the
     * account branches send this field rather than the view tag.
     */
    @JvmField
    var account: Account? = null
    /**
     * Read only when account is null; the card branches later send the view tag instead of this
     * field.
     */
    @JvmField
    var card: Card? = null
    /**
     * One dialog is shared by the start and end pickers. Each pick call re-initializes it with a
     * listener for its own text view, so whichever picker opened it last decides which field a
     * chosen date fills.
     */
    private var datePicker: DatePickerDialog? = null

    /**
     * Both launchers open StatementInfoActivity_, not this class, and the extra key ("account" or
     * "card") tells the receiver which kind was passed.
     */
    companion object StatementLauncher {
        fun openAccountInfo(context: Context, account: Account) {
            val intent = Intent(context, StatementInfoActivity_::class.java)
            intent.putExtra("account", account)
            context.startActivity(intent)
        }

        fun openCardInfo(context: Context, card: Card) {
            val intent = Intent(context, StatementInfoActivity_::class.java)
            intent.putExtra("card", card)
            context.startActivity(intent)
        }
    }

    /**
     * Requires account to be non-null. The account number goes into the toolbar title text and
     * into setupToolbarWithBack. Type "D" colours the info panel with buttonColor, and any other
     * type gets brown.
     */
    private fun showAccountInfo() {
        val title = findViewById<View>(ViewIds.toolbarTitle) as TextView
        title.text = account!!.accountNumber()
        setupToolbarWithBack(account!!.accountNumber())
        (findViewById<View>(ViewIds.accountView) as AccountCardView_?)!!.bindAccount(account!!)
        if (account!!.type == "D") {
            (findViewById<View>(ViewIds.accountView) as AccountCardView_?)!!.infoView.setBackgroundResource(R.color.buttonColor)
        } else {
            (findViewById<View>(ViewIds.accountView) as AccountCardView_?)!!.infoView.setBackgroundResource(R.color.colorBrown)
        }
    }

    /**
     * When both account and card are set, account wins. If neither is set, only the date fields
     * and the panel visibility change.
     */
    fun initViews() {
        if (account != null) {
            showAccountInfo()
            (findViewById<View>(ViewIds.accountView) as AccountCardView_?)!!.titleTv.setText(getString(R.string.danssongoh))
        } else if (card != null) {
            showCardInfo()
            (findViewById<View>(ViewIds.accountView) as AccountCardView_?)!!.titleTv.setText(getString(R.string.kartsongoh))
        }
        (findViewById<View>(ViewIds.accountView) as AccountCardView_?)!!.infoView.visibility = View.GONE
        val startDateTv = findViewById<View>(ViewIds.startDateTv) as TextView
        // Both fields start at today, so an immediate search has equal start and end dates, a
        // difference of 0 seconds, and passes every range check.
        startDateTv.text = AppHelper.getTodayDate()
        // searchStatement only checks the tag for null, so any non-null value marks the field as
        // filled.
        startDateTv.tag = 1
        val endDateTv = findViewById<View>(ViewIds.endDateTv) as TextView
        endDateTv.text = AppHelper.getTodayDate()
        endDateTv.tag = 1
    }

    /**
     * If the tag is neither an Account nor a Card, no picker is shown. An account pick updates the
     * field and re-renders through showAccountInfo. A card pick only updates the title and the
     * view and leaves the card field unchanged.
     */
    fun pickAccount() {
        val view = findViewById<View>(ViewIds.accountView) as AccountCardView_?
        if (view!!.tag is Account) {
            val picker = AccountPickerFragment.newBuilder().withIsEnquiry(true).build()
            picker.setListener(object : SelectionCallback<Account> {
                override fun onSelected(account: Account) {
                    this@StatementActivity.account = account
                    this@StatementActivity.showAccountInfo()
                }
            })
            picker.show(supportFragmentManager, "account")
        } else if (view!!.tag is Card) {
            val picker = CardListFragment.newBuilder().build()
            picker.setListener(object : SelectionCallback<Card> {
                override fun onSelected(value: Card) {
                    val title = findViewById<View>(ViewIds.toolbarTitle) as TextView
                    title.text = value.cardNumer
                    (findViewById<View>(ViewIds.accountView) as AccountCardView_?)!!.bindCard(value)
                }
            })
            picker.show(supportFragmentManager, "account")
        }
    }

    private fun showCardInfo() {
        val title = findViewById<View>(ViewIds.toolbarTitle) as TextView
        title.text = card!!.cardNumer
        setupToolbarWithBack(card!!.cardNumer)
        (findViewById<View>(ViewIds.accountView) as AccountCardView_?)!!.bindCard(card!!)
    }

    /**
     * Any tag that is not an Account is cast to Card, so the tag must be one of the two or the
     * cast throws. In the account case the extra comes from the account field, not from the tag.
     */
    private fun launchStatement(startCalendar: Calendar, endCalendar: Calendar) {
        val intent = Intent(this, StatementDateActivity_::class.java)
        val view = findViewById<View>(ViewIds.accountView) as AccountCardView_?
        var key = "account"
        var `object`: Any? = account
        if (view!!.tag !is Account) {
            key = "card"
            `object` = view.tag as Card
        }
        intent.putExtra(key, `object` as Parcelable?)
        intent.putExtra("startDate", AppHelper.formatDate(startCalendar.time))
        intent.putExtra("endDate", AppHelper.formatDate(endCalendar.time))
        startActivity(intent)
    }

    /**
     * The start is now minus one day and the end is now, and the current time of day is kept on
     * both; how much of it is sent depends on AppHelper.formatDate.
     */
    fun selectYesterday() {
        val startCalendar = Calendar.getInstance()
        startCalendar.add(Calendar.DATE, -1)
        val endCalendar = Calendar.getInstance()
        // Launch statement activity
        launchStatement(startCalendar, endCalendar)
    }

    fun selectLast3Days() {
        val startCalendar = Calendar.getInstance()
        startCalendar.add(Calendar.DATE, -3)
        val endCalendar = Calendar.getInstance()
        // Launch statement activity
        launchStatement(startCalendar, endCalendar)
    }

    fun selectLastWeek() {
        val startCalendar = Calendar.getInstance()
        startCalendar.add(Calendar.DATE, -7)
        val endCalendar = Calendar.getInstance()
        launchStatement(startCalendar, endCalendar)
    }

    /**
     * Steps back one calendar month, not a fixed number of days: on 31 March, Calendar clamps the
     * start to the last day of February.
     */
    fun selectLastMonth() {
        val startCalendar = Calendar.getInstance()
        startCalendar.add(Calendar.MONTH, -1)
        val endCalendar = Calendar.getInstance()
        // Launch statement activity
        launchStatement(startCalendar, endCalendar)
    }

    /**
     * The dialog always opens on today, not on the date already shown. searchStatement later
     * parses this text with AppHelper.parseDate, so whatever formatRateLabel writes here must be
     * text that parseDate can read.
     */
    fun pickStartDate() {
        val calendar = Calendar.getInstance()
        if (datePicker == null) {
            // The first call creates the dialog; later calls reuse the same instance.
            datePicker = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePickerDialog: DatePickerDialog?, year: Int, month: Int, day: Int) {
                    (findViewById<View>(ViewIds.startDateTv) as TextView).setText(AppHelper.formatRateLabel(year, month, day))
                    (findViewById<View>(ViewIds.startDateTv) as TextView).setTag(year)
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        } else {
            datePicker!!.initialize(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePickerDialog: DatePickerDialog?, year: Int, month: Int, day: Int) {
                    (findViewById<View>(ViewIds.startDateTv) as TextView).setText(AppHelper.formatRateLabel(year, month, day))
                    (findViewById<View>(ViewIds.startDateTv) as TextView).setTag(year)
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }
        // Styling and titles are reapplied on every call because the same instance also serves
        // pickEndDate with a different title.
        datePicker?.setVersion(DatePickerDialog.Version.VERSION_2)
        datePicker?.setAccentColor(resources.getColor(R.color.buttonColor))
        datePicker?.setTitle(getString(R.string.startDate))
        datePicker?.setOkText(getString(R.string.done))
        datePicker?.setOkColor(resources.getColor(R.color.buttonColor))
        datePicker?.setCancelText(getString(R.string.decline))
        datePicker!!.show(fragmentManager, "Datepickerdialog")
    }

    /**
     * Mirrors pickStartDate but writes the chosen date to endDateTv.
     */
    fun pickEndDate() {
        val calendar = Calendar.getInstance()
        if (datePicker == null) {
            datePicker = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePickerDialog: DatePickerDialog?, year: Int, month: Int, day: Int) {
                    (findViewById<View>(ViewIds.endDateTv) as TextView).setText(AppHelper.formatRateLabel(year, month, day))
                    (findViewById<View>(ViewIds.endDateTv) as TextView).setTag(year)
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        } else {
            datePicker!!.initialize(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePickerDialog: DatePickerDialog?, year: Int, month: Int, day: Int) {
                    (findViewById<View>(ViewIds.endDateTv) as TextView).setText(AppHelper.formatRateLabel(year, month, day))
                    (findViewById<View>(ViewIds.endDateTv) as TextView).setTag(year)
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }
        datePicker?.setVersion(DatePickerDialog.Version.VERSION_2)
        datePicker?.setAccentColor(resources.getColor(R.color.buttonColor))
        datePicker?.setTitle(getString(R.string.endDate))
        datePicker?.setOkText(getString(R.string.done))
        datePicker?.setOkColor(resources.getColor(R.color.buttonColor))
        datePicker?.setCancelText(getString(R.string.decline))
        datePicker!!.show(fragmentManager, "Datepickerdialog")
    }

    /**
     * Returns silently unless both date fields are tagged. It then parses both texts, rejects an
     * end date later than now, and rejects a start later than the end. The allowed span is 180
     * days for an account and 30 days for a card.
     */
    fun searchStatement() {
        val startDateTv = findViewById<View>(ViewIds.startDateTv) as TextView
        if (startDateTv.tag == null) {
            return
        }
        val edtTv = findViewById<View>(ViewIds.endDateTv) as TextView
        if (edtTv.tag == null) {
            return
        }
        val edDate = AppHelper.parseDate(edtTv.text.toString())
        val stDate = AppHelper.parseDate(startDateTv.text.toString())
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val view = findViewById<View>(ViewIds.accountView) as AccountCardView_?
        if (view!!.tag is Account) {

            if (edDate.after(calendar.time)) {
                AppHelper.showMessageDialog(getString(R.string.choiceRightDate), this)
                return
            }

            // Equal dates give a difference of 0 and pass.
            if (stDate <= edDate) {
                val diff = edDate.time - stDate.time
                val seconds = diff / 1000
                if (seconds > 15552000) {// 180 days in seconds
                    AppHelper.showMessageDialog(getString(R.string.choice6month), this)
                } else {
                    val intent = Intent(this, StatementDateActivity_::class.java)
                    // Sends the account field, while the card branch sends the view tag.
                    intent.putExtra("account", account as Parcelable?)
                    intent.putExtra("startDate", AppHelper.formatDate(stDate))
                    intent.putExtra("endDate", AppHelper.formatDate(edDate))
                    startActivity(intent)
                }
            } else {
                AppHelper.showMessageDialog(getString(R.string.choiceRightDate), this)
            }
        } else {
            // The card branch applies the same checks with a smaller span. If both dates parse to
            // the same time of day, 1 Jan to 31 Jan is 2592000 seconds and passes, while 1 Jan to
            // 1 Feb is 2678400 seconds and is rejected with choice1month.
            if (edDate.after(calendar.time)) {
                AppHelper.showMessageDialog(getString(R.string.choiceRightDate), this)
                return
            }
            if (stDate <= edDate) {
                val diff = edDate.time - stDate.time
                val seconds = diff / 1000
                if (seconds > 2592000) {// 30 days in seconds
                    AppHelper.showMessageDialog(getString(R.string.choice1month), this)
                } else {
                    val intent = Intent(this, StatementDateActivity_::class.java)
                    intent.putExtra("card", view.tag as Card)
                    intent.putExtra("startDate", AppHelper.formatDate(stDate))
                    intent.putExtra("endDate", AppHelper.formatDate(edDate))
                    startActivity(intent)
                }
            } else {
                AppHelper.showMessageDialog(getString(R.string.choiceRightDate), this)
            }
        }


    }
}
