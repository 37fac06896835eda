/*
 * Renders one payment line as a FlexibleAdapter row using item_qpay_payment_line. The row shows
 * the description, an optional amount, the bank name with the account number, and the account
 * name. amountLabel only decides whether the amount appears, and its own text is never put into
 * the view.
 */
package mn.slide.khaanbank.ui.qpay

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.qpay.PaymentLine

/**
 * amountLabel may be null, and a null or empty label hides the amount for this item.
 */
class PaymentLineItem(private val paymentLine : PaymentLine, private val amountLabel : String?) : AbstractFlexibleItem<PaymentLineItem.ViewHolder>() {

    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_qpay_payment_line
    }

    override fun createViewHolder(view : View?, adapter : FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?) : ViewHolder{
        return ViewHolder(view, adapter)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter : FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder : ViewHolder?, position : Int, payloads : MutableList<Any>?) {

        holder!!.descView.text = paymentLine.description
        // The amount is shown only when a label is given and the line carries an amount
        holder.amountView.text =  if (amountLabel != null && amountLabel.isNotEmpty() && !TextUtils.isEmpty(paymentLine.amount)) AppHelper.formatMoney(paymentLine.amount!!.toDouble()) + paymentLine.currency_code else ""
        // The bank name and account number share one view, so bank B and account A show as "B |
        // A".
        holder.bankNameView.text = paymentLine.bank_name + " | " + paymentLine.account_number
        holder.companyNameView.text = paymentLine.account_name
    }

    override fun hashCode(): Int {
        return paymentLine.hashCode()
    }

    inner class ViewHolder(view: View?, adapter : FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter){
        val descView : TextView
        val amountView : TextView
        val companyNameView : TextView
        val bankNameView : TextView
        init{
            // All four ids must exist in the inflated layout, and a null view throws here.
            descView = view!!.findViewById<View>(R.id.descTv) as TextView
            amountView = view.findViewById<View>(R.id.amountTv) as TextView
            companyNameView = view.findViewById<View>(R.id.companyNameTv) as TextView
            bankNameView = view.findViewById<View>(R.id.bankNameTv) as TextView
        }
    }
}
