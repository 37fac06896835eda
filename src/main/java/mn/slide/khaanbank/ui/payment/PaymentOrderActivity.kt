/*
 * Collects the fields of a recurring payment order through dropdown cards and either creates the
 * order or updates an existing one. Each card's tag holds the chosen value, and its text shows a
 * label for it; picker dialogs and the payment-code screen write to both. submitOrder later reads
 * only the tags. A non-null order switches the screen to edit mode: initViews locks the payment
 * type, biller and code cards, and pickPayType offers a different list of choices. initViews must
 * run after setContentView, because it looks up views by id.
 */
package mn.slide.khaanbank.ui.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Category
import mn.slide.khaanbank.model.ebilling.Invoice
import mn.slide.khaanbank.model.ebilling.Order
import mn.slide.khaanbank.model.ebilling.Relation
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.ui.picker.CategoryFragment
import mn.slide.khaanbank.ui.picker.RecyclerFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.picker.SimpleListFragment2
import mn.slide.khaanbank.ui.picker.TitledListFragment
import mn.slide.khaanbank.widget.DropdownCardView_
import mn.slide.khaanbank.widget.KhanAmountView_

/**
 * Holds the order form. Each pick method opens a chooser and writes the result into a card's tag.
 * The tag type differs per card: Category, Invoice, String or Int. submitOrder casts each tag back
 * to that type, so a picker that stores a different type makes the submit cast throw.
 */
open class PaymentOrderActivity : BaseActivity() {


    /**
     * Null means a new order is being created. Otherwise it is the order being edited: initViews
     * fills the form from it, and submitOrder calls updateOrder with its order_id.
     */
    @JvmField
    var order: Order? = null

    companion object {

        /**
         * Opens the add/edit screen for an existing order with request code 21. The order travels
         * as the "order" extra.
         */
        fun start(activity: Activity, order: Order) {
            val intent = Intent(activity, PaymentAddActivity_::class.java)
            intent.putExtra("order", order)
            activity.startActivityForResult(intent, 21)
        }

        /**
         * Same screen started from a list fragment, so the result (code 21) comes back to that
         * fragment's onActivityResult and the list reloads after a save.
         */
        fun start(fragment: android.support.v4.app.Fragment, order: Order) {
            val intent = Intent(fragment.context, PaymentAddActivity_::class.java)
            intent.putExtra("order", order)
            fragment.startActivityForResult(intent, 21)
        }
    }

    /**
     * Fills in the card titles and the defaults for a new order, then, when order is set,
     * overwrites them with that order's values. Tags use 1-based codes while the string arrays are
     * 0-based, so each lookup subtracts 1.
     */
    fun initViews() {
        val title = if (order != null) getString(R.string.editPayment) else getString(R.string.createPayment)
        setupToolbarWithBack(title)

        findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView)
            .titleTv.text = getString(R.string.paymentType)
        findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView)
            .titleTv.text = getString(R.string.invoicer)
        findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView)
            .titleTv.text = getString(R.string.paymentCode)
        findViewById<DropdownCardView_>(AppIds.ViewIds.orderLevelCardView)
            .titleTv.text = getString(R.string.paymentOrder)
        findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView)
            .titleTv.text = getString(R.string.paymentPayType)
        findViewById<DropdownCardView_>(AppIds.ViewIds.paymentDayCardView)
            .titleTv.text = getString(R.string.paymentPayDay)
        findViewById<DropdownCardView_>(AppIds.ViewIds.accountCardView)
            .titleTv.text = getString(R.string.paymentPayAccount)
        findViewById<KhanAmountView_>(AppIds.ViewIds.amountView).inputLayout
            .hint = getString(R.string.paymentLimit)

        val paymentOrderLevels = arrayListOf<String>().apply {
            addAll(resources.getStringArray(R.array.paymentOrderLevel))
        }
        // The default order level is the third array entry. It is stored as tag 3, keeping the tag
        // equal to index + 1 as pickOrderLevel does.
        findViewById<DropdownCardView_>(AppIds.ViewIds.orderLevelCardView)
            .valueTv.text = paymentOrderLevels[2]
        findViewById<DropdownCardView_>(AppIds.ViewIds.orderLevelCardView)
            .tag = 3

        val paymentTypes = arrayListOf<String>().apply {
            addAll(resources.getStringArray(R.array.paymentTypes))
        }
        // The default pay type is the second entry of paymentTypes, with tag 2. Since 2 is not 1,
        // the pay-day card's visibility is left as the layout sets it here.
        findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView)
            .valueTv.text = paymentTypes[1]
        findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView)
            .tag = 2
        order?.also {
            // The category, biller and code of an existing order are shown but locked: disabled,
            // greyed, with the more icon hidden. Only the remaining fields can change.
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView).valueTv.text =
                if (KhanBankApplication.instance.isCustomLanguage) it.category_name else it.category_name_latin
            // Only category_id is copied into the tag Category. This is enough for the card to
            // count as chosen, and submitOrder does not read the category.
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView).tag = Category().apply {
                category_id = it.category_id
            }
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView).isEnabled = false
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView)
                .cardView.setCardBackgroundColor(
                resources.getColor(R.color.md_grey_200)
            )
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView)
                .moreView.visibility = View.INVISIBLE

            findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView).valueTv.text =
                if (KhanBankApplication.instance.isCustomLanguage) it.invoice_name else it.invoice_name_latin
            findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView).tag =
                Invoice().also { invoice ->
                    invoice.invoice_id = it.invoice_id
                }
            findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView).isEnabled = false
            findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView)
                .cardView.setCardBackgroundColor(
                resources.getColor(R.color.md_grey_200)
            )
            findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView).moreView.visibility =
                View.INVISIBLE

            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView).valueTv
                .text = it.bill_key.toString()
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView).tag = it.bill_key
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView).isEnabled = false
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView)
                .cardView.setCardBackgroundColor(
                resources.getColor(R.color.md_grey_200)
            )
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView)
                .moreView.visibility = View.INVISIBLE

            // A stored 0 is treated as level 1, so the array index is never -1. For example,
            // order_level 0 becomes 1 and shows entry 0; level 3 shows entry 2.
            if (it.order_level == 0) it.order_level = 1
            findViewById<DropdownCardView_>(AppIds.ViewIds.orderLevelCardView).valueTv.text =
                resources.getStringArray(R.array.paymentOrderLevel)[it.order_level - 1]
            findViewById<DropdownCardView_>(AppIds.ViewIds.orderLevelCardView).tag = it.order_level

            // The status is clamped the same way, but the label comes from editPaymentTypes, the
            // same array pickPayType uses in edit mode.
            if (it.order_status == 0) it.order_status = 1
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView).valueTv.text =
                resources.getStringArray(R.array.editPaymentTypes)[it.order_status - 1]
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView).tag =
                it.order_status

            // The pay-day card is visible only for status 1, matching the tag == 1 check in
            // submitOrder. For example, status 2 hides it, so pay_day is not sent.
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentDayCardView).visibility =
                if (it.order_status - 1 != 0) View.GONE else View.VISIBLE
            // A pay_day of 0 means the end of the month. This matches pickPayDay, where index 0 is
            // the month-end entry.
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentDayCardView).valueTv.text =
                if (it.pay_day == 0) getString(R.string.monthEnd) else it.pay_day.toString()
            findViewById<DropdownCardView_>(AppIds.ViewIds.paymentDayCardView).tag = it.pay_day

            findViewById<DropdownCardView_>(AppIds.ViewIds.accountCardView).valueTv.text =
                it.account.toString()
            findViewById<DropdownCardView_>(AppIds.ViewIds.accountCardView).tag = it.account

            findViewById<KhanAmountView_>(AppIds.ViewIds.amountView).amountEd
                .setText(it.limit_amount.toString())

            val createTitle = getString(R.string.save)
            findViewById<Button>(AppIds.ViewIds.createBtn).text = createTitle
        }
    }

    /**
     * The chosen code comes back in onActivityResult under request code 22.
     */
    fun pickPaymentCode() {
        startActivityForResult(Intent(this, PaymentCodeActivity_::class.java), 22)
    }

    /**
     * The selected account string becomes both label and tag. submitOrder strips its spaces before
     * sending.
     */
    fun openAccountPicker() {
        val f = SimpleListFragment2.newBuilder().build()
        f.setAccountSelectionListener(object : SelectionCallback<String> {
            override fun onSelected(value: String) {
                findViewById<DropdownCardView_>(AppIds.ViewIds.accountCardView).valueTv.text = value
                findViewById<DropdownCardView_>(AppIds.ViewIds.accountCardView).tag = value
            }
        })
        f.show(supportFragmentManager, "account")
    }

    /**
     * Handles only request 22 with a non-null intent. When isAddress is true, the extra is a
     * Relation that already names the biller. The type and biller cards are then hidden, and
     * submitOrder skips their checks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 22 && data != null) {
            if (data.getBooleanExtra("isAddress", false)) {
                findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView).visibility =
                    View.GONE
                findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView).visibility =
                    View.GONE

                // This throws if an address result carries no "data" parcel.
                val relation = data.getParcelableExtra<Relation>("data")!!

                findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView)
                    .valueTv.text = relation.bill_key
                findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView)
                    .tag = relation.bill_key

                // The biller card is hidden, but its tag still receives an Invoice. submitOrder
                // reads invoice_id from this tag, whichever branch filled it.
                findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView).tag =
                    Invoice().also { invoice ->
                        invoice.invoice_id = relation.invoice_id
                    }

            } else {
                // A plain code arrives as a String extra. The type and biller cards are shown
                // again, so the user must choose them before submitting.
                findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView)
                    .valueTv.text = data.getStringExtra("data")
                findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView)
                    .tag = data.getStringExtra("data")

                findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView).visibility =
                    View.VISIBLE
                findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Only sets the layout. The card lookups in the other methods depend on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_add)
    }

    /**
     * The chosen Category is stored as the tag, which pickBiller reads to list that category's
     * billers.
     */
    fun pickPaymentType() {
        val f = RecyclerFragment.newBuilder().build()
        f.setListener(object : SelectionCallback<Category> {
            override fun onSelected(value: Category) {
                findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView).valueTv.text =
                    value.category_name
                findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView).tag = value
            }
        })
        f.show(supportFragmentManager, "paymentType")
    }

    /**
     * Does nothing until a payment type has been chosen. The tag must then be a Category, or the
     * cast throws.
     */
    fun pickBiller() {
        val category = findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView).tag
        if (category != null) {
            CategoryFragment.builder()
                .setCategory(category as Category).build().also {
                    it.setSelectionListener(object : SelectionCallback<Invoice> {
                        override fun onSelected(value: Invoice) {
                            findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView)
                                .valueTv.text =
                                if (KhanBankApplication.instance.isCustomLanguage) value.invoice_name else value.invoice_name_latin
                            findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView)
                                .tag = value
                        }
                    })
                }.show(supportFragmentManager, "biller")
        }
    }


    /**
     * The picker returns a 0-based index; the tag keeps index + 1. For example, picking the first
     * entry stores 1.
     */
    fun pickOrderLevel() {
        val paymentOrderLevels = arrayListOf<String>().apply {
            addAll(resources.getStringArray(R.array.paymentOrderLevel))
        }

        object : SelectionCallback<Int> {
            override fun onSelected(value: Int) {
                findViewById<DropdownCardView_>(AppIds.ViewIds.orderLevelCardView)
                    .valueTv.text = paymentOrderLevels[value]
                findViewById<DropdownCardView_>(AppIds.ViewIds.orderLevelCardView)
                    .tag = (value + 1)
            }
        }.also { listener ->
            TitledListFragment.newBuilder()
                .withTitle(getString(R.string.paymentOrder))
                .withItems(paymentOrderLevels).build().also { f ->
                    f.setListener(listener)
                }.show(supportFragmentManager, "orderLevel")
        }
    }

    /**
     * In edit mode the choices come from editPaymentTypes, and for a new order from paymentTypes.
     * Both listeners store index + 1 and show the pay-day card only for index 0, that is, tag 1.
     */
    fun pickPayType() {
        if (order != null) {
            val paymentTypes = arrayListOf<String>().apply {
                addAll(resources.getStringArray(R.array.editPaymentTypes))
            }

            val listener = object : SelectionCallback<Int> {
                override fun onSelected(value: Int) {
                    findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView)
                        .valueTv.text = paymentTypes[value]
                    findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView)
                        .tag = (value + 1)

                    findViewById<DropdownCardView_>(AppIds.ViewIds.paymentDayCardView)
                        .visibility = if (value != 0) View.GONE else View.VISIBLE
                }
            }

            TitledListFragment.newBuilder()
                .withTitle(getString(R.string.paymentPayType))
                .withItems(paymentTypes).build().also {
                    it.setListener(listener)
                }.show(supportFragmentManager, "paymentPay")


        } else {
            val paymentTypes = arrayListOf<String>().apply {
                addAll(resources.getStringArray(R.array.paymentTypes))
            }

            val listener = object : SelectionCallback<Int> {
                override fun onSelected(value: Int) {
                    findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView)
                        .valueTv.text = paymentTypes[value]
                    findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView)
                        .tag = (value + 1)

                    findViewById<DropdownCardView_>(AppIds.ViewIds.paymentDayCardView)
                        .visibility = if (value != 0) View.GONE else View.VISIBLE
                }
            }

            TitledListFragment.newBuilder()
                .withTitle(getString(R.string.paymentPayType))
                .withItems(paymentTypes).build().also {
                    it.setListener(listener)
                }.show(supportFragmentManager, "paymentPay")
        }
    }

    /**
     * Builds 32 entries: the month-end label at index 0 followed by "1" through "31". Each list
     * index therefore equals the day number, and 0 means month end. For example, picking "15" at
     * index 15 stores tag 15.
     */
    fun pickPayDay() {
        val paymentDays = arrayListOf<String>().apply {
            for (day in 1..31) add(day.toString())
        }.also {
            it.add(0, getString(R.string.monthLast))
        }

        object : SelectionCallback<Int> {
            override fun onSelected(value: Int) {
                findViewById<DropdownCardView_>(AppIds.ViewIds.paymentDayCardView)
                    .valueTv.text = paymentDays[value]
                findViewById<DropdownCardView_>(AppIds.ViewIds.paymentDayCardView)
                    .tag = value
            }
        }.also { listener ->
            TitledListFragment.newBuilder()
                .withTitle(getString(R.string.paymentPayDay))
                .withIsMonth(true)
                .withItems(paymentDays).build().also { f ->
                    f.setListener(listener)
                }.show(supportFragmentManager, "paymentDay")
        }
    }

    /**
     * Validates the cards in screen order and returns at the first one that fails. Validation is
     * done by ensureSelected and validate.
     */
    fun submitOrder() {
        if (!findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView).ensureSelected()) return
        // The type and biller cards are checked only while visible, since an address result hides
        // them.
        if (findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView).visibility == View.VISIBLE) {
            if (!findViewById<DropdownCardView_>(AppIds.ViewIds.paymentTypeCardView).ensureSelected()) return
        }
        if (findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView).visibility == View.VISIBLE) {
            if (!findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView).ensureSelected()) return
        }
        if (!findViewById<DropdownCardView_>(AppIds.ViewIds.orderLevelCardView).ensureSelected()) return
        if (!findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView).ensureSelected()) return
        // A pay day is required only when the pay-type tag is 1, the only case in which the
        // pay-day card is shown.
        if ((findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView).tag as Int == 1) && !findViewById<DropdownCardView_>(
                AppIds.ViewIds.paymentDayCardView
            ).ensureSelected()
        ) return
        if (!findViewById<DropdownCardView_>(AppIds.ViewIds.accountCardView).ensureSelected()) return
        if (!findViewById<KhanAmountView_>(AppIds.ViewIds.amountView).validate()) return

        // Builds the request body from the card tags rather than the displayed text.
        val jsonOrder = Order()

        jsonOrder.invoice_id = (findViewById<DropdownCardView_>(AppIds.ViewIds.billerCardView)
            .tag as Invoice).invoice_id
        jsonOrder.bill_key = findViewById<DropdownCardView_>(AppIds.ViewIds.paymentCodeCardView).tag as String
        jsonOrder.order_level =
            findViewById<DropdownCardView_>(AppIds.ViewIds.orderLevelCardView).tag as Int
        // When the pay-day card is hidden, pay_day is not set and keeps the default of a new
        // Order.
        if (findViewById<DropdownCardView_>(AppIds.ViewIds.paymentDayCardView).visibility == View.VISIBLE) {
            jsonOrder.pay_day = findViewById<DropdownCardView_>(AppIds.ViewIds.paymentDayCardView).tag as Int
        }

        // Spaces in the account are removed. For example, "5000 1234" is sent as "50001234".
        jsonOrder.account = (findViewById<DropdownCardView_>(AppIds.ViewIds.accountCardView)
            .tag as String).replace(" ", "")
        jsonOrder.limit_amount =
            findViewById<KhanAmountView_>(AppIds.ViewIds.amountView).amount.toDouble()
        jsonOrder.order_status = findViewById<DropdownCardView_>(AppIds.ViewIds.paymentPayTypeCardView).tag as Int

        // The overlay is hidden in onDone in both branches.
        showLoadingOverlay()

        // Edit mode sends updateOrder with the existing order_id, and create mode sends
        // createOrder. Both run on the IO scheduler and deliver results on the main thread. The
        // two local subscribers differ only in the success message.
        val subscription = if (order != null) {
            class EditSaveSubscriber(view: BaseView) : BaseErrorPresenter(view) {
                override fun onDone() {
                    hideLoadingOverlay()
                    showEpinSuccessDialog(getString(R.string.invoiceSuccessSave), true)
                }
            }

            khanClient2.updateOrder(order!!.order_id, jsonOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(EditSaveSubscriber(this))
        } else {
            class CreateSaveSubscriber(view: BaseView) : BaseErrorPresenter(view) {
                override fun onDone() {
                    hideLoadingOverlay()
                    showEpinSuccessDialog(getString(R.string.invoiceSuccessCreate), true)
                }
            }

            khanClient2.createOrder(jsonOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(CreateSaveSubscriber(this))
        }

        // The subscription returned by subscribeWith is kept in extraSubscriptions, which the base
        // activity holds.
        extraSubscriptions.add(subscription)
    }
}
