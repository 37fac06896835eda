/*
 * Renders one payment history line as a FlexibleAdapter row. createViewHolder wraps the inflated
 * item_qpay_payment view, and bindViewHolder writes the status, description, amount and date into
 * it and shows or hides the arrow. Two items are equal when their lines share an invoice_id, and
 * hashCode uses the same field, so the adapter treats rows for one invoice as one item even if
 * their other fields differ.
 */
package mn.slide.khaanbank.ui.qpay

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.qpay.PaymentHistoryPaymentLine

/**
 * hideArrow is fixed when the item is built and applies every time the row is bound.
 */
class PaymentHistoryItem(val paymentLine : PaymentHistoryPaymentLine, private val hideArrow: Boolean) : AbstractFlexibleItem<PaymentHistoryItem.ViewHolder>(){

    override fun equals(other: Any?): Boolean {
        if(other is PaymentHistoryItem ) return paymentLine.invoice_id == other.paymentLine.invoice_id
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_qpay_payment
    }

    override fun createViewHolder(view : View?, adapter : FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?) : ViewHolder{
        return ViewHolder(view, adapter)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter : FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder : ViewHolder?, position : Int, payloads : MutableList<Any>?) {
        holder!!.statusView.text = paymentLine.payment_status
        // The status is tinted with color_code when that is not empty, and a value that
        // Color.parseColor cannot read throws. A null or empty code falls back to blacktextColor.
        holder.statusView.setTextColor(if(!TextUtils.isEmpty(paymentLine.color_code)) Color.parseColor(paymentLine.color_code) else (holder.itemView.context.resources.getColor(R.color.blacktextColor)))
        holder.descView.text = paymentLine.description

        // The currency code follows the formatted number directly, with no space. When there is no
        // amount the text is set to empty, so a recycled row does not show an old value.
        holder.amountView.text =  if(paymentLine.payment_amount!=null) AppHelper.formatMoney(paymentLine.payment_amount!!.toDouble()) + paymentLine.currency_code else ""
        // Without a payment name the row shows the date alone. Otherwise date D and name N are
        // shown as "D | N".
        holder.dateView.text =  if(paymentLine.payment_name!=null)  paymentLine.payment_date + " | " + paymentLine.payment_name else paymentLine.payment_date

        // INVISIBLE keeps the arrow's space in the layout, so the other views stay in place
        // whether or not the arrow shows.
        holder.arrowView.visibility = if(hideArrow)  View.INVISIBLE else View.VISIBLE
    }

    override fun hashCode(): Int {
        return paymentLine.invoice_id.hashCode()
    }

    inner class ViewHolder(view: View?, adapter : FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter){
        val descView : TextView
        val amountView : TextView
        val statusView : TextView
        val dateView : TextView
        val arrowView : ImageView
        init{
            descView = view!!.findViewById<View>(R.id.descTv) as TextView
            amountView = view.findViewById<View>(R.id.amountTv) as TextView
            statusView = view.findViewById<View>(R.id.statusTv) as TextView
            dateView = view.findViewById<View>(R.id.dateTv) as TextView
            arrowView = view.findViewById<View>(R.id.arrowBtn) as ImageView
        }
    }
}
