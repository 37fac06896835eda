/*
 * Renders one paid bill statement as a row filed under an AccountHeaderItem section in a
 * FlexibleAdapter list. The header is fixed at construction, so statements built with equal
 * headers share a group. Binding copies the statement's key, account, amounts and message into the
 * item_payment_statement views. Both dates are wrapped in java.util.Date and formatted by
 * AppHelper.formatDate. Item identity is keyed on bill_id.
 */
package mn.slide.khaanbank.ui.payment.items

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.ebilling.BillStatement
import java.util.Date

/**
 * The header passed in becomes this row's section, so a header must exist before any of its
 * statements are built.
 */
class BillStatementItem(val bill: BillStatement,accountHeaderItem: AccountHeaderItem) : AbstractSectionableItem<BillStatementItem.BillStatementViewHolder, AccountHeaderItem>(accountHeaderItem) {

    override fun getLayoutRes(): Int {
        return R.layout.item_payment_statement
    }

    /**
     * Only bill_id is compared, so two statements with one bill_id are equal even when they sit
     * under different headers.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is BillStatementItem) {
            this.bill.bill_id == other.bill.bill_id
        } else false
    }

    override fun hashCode(): Int {
        return bill.bill_id.hashCode()
    }

    /**
     * The views are resolved once per layout, and the view is unwrapped with !!.
     */
    inner class BillStatementViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val paymentCodeView:TextView = view!!.findViewById(R.id.paymentCodeTv) as TextView
        val paymentDateView:TextView = view.findViewById(R.id.paymentDateTv) as TextView
        val transactionDateView:TextView = view.findViewById(R.id.transcationDateTv) as TextView
        val accountView:TextView = view.findViewById(R.id.accountTv) as TextView
        val amountView:TextView = view.findViewById(R.id.amountTv) as TextView
        val taxAmountView:TextView = view.findViewById(R.id.taxAmountTv) as TextView
        val totalAmountView:TextView = view.findViewById(R.id.totalAmountTv) as TextView
        val descView:TextView = view.findViewById(R.id.descTv) as TextView

    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): BillStatementViewHolder {
        return BillStatementViewHolder(view!!,adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
            holder: BillStatementViewHolder?,
            position: Int,
            payloads: MutableList<Any>?) {

            holder!!.paymentCodeView.text = bill.bill_key
            // bill_date and journal_date each go through the Date constructor before formatting,
            // so both display in AppHelper's date format.
            holder.paymentDateView.text = AppHelper.formatDate(Date(bill.bill_date))
            holder.transactionDateView.text = AppHelper.formatDate(Date(bill.journal_date))
            holder.accountView.text = bill.from_account
            // amountView, taxAmountView and totalAmountView show bill_amount, tax_amount and
            // total_amount, each formatted separately by formatMoney.
            holder.amountView.text = AppHelper.formatMoney(bill.bill_amount)
            holder.taxAmountView.text = AppHelper.formatMoney(bill.tax_amount)
            holder.totalAmountView.text = AppHelper.formatMoney(bill.total_amount)
            // The message is shown as received, with no formatting or language switch.
            holder.descView.text = bill.message


    }
}
