/*
 * Renders one standing payment order in PaymentListFragment's list. Binding fills in the order
 * level, account, pay day, bill key, names and limit amount. The edit button hands the order to
 * PaymentOrderActivity through the fragment. The delete button asks for confirmation and then
 * calls the fragment's deletePayment with order_id. Item identity is keyed on order_id, so
 * equality ignores every other field.
 */
package mn.slide.khaanbank.ui.payment.items

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.ebilling.Order
import mn.slide.khaanbank.ui.payment.PaymentListFragment
import mn.slide.khaanbank.ui.payment.PaymentOrderActivity

/**
 * The parameter named activity holds the PaymentListFragment that both the edit and delete actions
 * call back into.
 */
class OrderItem(val activity: PaymentListFragment,val order: Order,private val realactivity: Activity) : AbstractFlexibleItem<OrderItem.OrderViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_order
    }

    /**
     * Orders are equal when order_id matches, and hashCode uses the same key.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is OrderItem) {
            this.order.order_id == other.order.order_id
        } else false
    }

    override fun hashCode(): Int {
        return order.order_id.hashCode()
    }

    inner class OrderViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val paymentNameView:TextView = view!!.findViewById(R.id.paymentNameTv) as TextView
        val paymentDescView:TextView = view.findViewById(R.id.paymentDescTv) as TextView
        val monthAmountView:TextView = view.findViewById(R.id.monthAmountTv) as TextView
        val dateView:TextView = view.findViewById(R.id.dateTv) as TextView
        val paymentCodeView:TextView = view.findViewById(R.id.paymentCodeTv) as TextView
        val paymentPositionView:TextView = view.findViewById(R.id.paymentPositionTv) as TextView
        val paymentAccountView:TextView = view.findViewById(R.id.paymentAccountTv) as TextView
        val paymentSuitorView:TextView = view.findViewById(R.id.paymentSuitorTv) as TextView
        val deleteButton:Button = view.findViewById(R.id.deleteBtn) as Button
        val editButton:Button = view.findViewById(R.id.editBtn) as Button
    }

    /**
     * The adapter's view is unwrapped with !!, so a null view throws here.
     */
    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): OrderViewHolder {
        return OrderViewHolder(view!!,adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
            holder: OrderViewHolder?,
            position: Int,
            payloads: MutableList<Any>?) {
        // Both listeners are set again on every bind, so a reused holder edits or deletes the
        // order it currently shows.
        holder!!.editButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                    PaymentOrderActivity.start(activity,order)
            }
        })

        holder.deleteButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                val context = holder.itemView.context
                // The dialog has only a title. Deletion runs only from the positive button, and
                // the negative button has no callback.
                MaterialDialog.Builder(context)
                        .title(R.string.optionDelete)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onPositive(object :MaterialDialog.SingleButtonCallback{
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    activity.deletePayment(order.order_id)
                            }
                        })
                        .show()
            }
        })
            // order_level is 1-based
            holder.paymentPositionView.text = holder.itemView.context.resources.getStringArray(R.array.paymentOrderLevel)[order.order_level-1]
            // The account is shown as stored on the order.
            holder.paymentAccountView.text = order.account
            // A pay_day of 0 shows the month-end text. Any other value is printed as its number,
            // for example 15 shows "15".
            val dayText = if(order.pay_day == 0){
                holder.itemView.context.getString(R.string.monthEnd)
            }
            else{
                order.pay_day.toString()
            }
            holder.dateView.text = dayText
            holder.paymentCodeView.text = order.bill_key
            // The language flag picks between native and latin names. Unlike BillItem, the
            // category name goes in the name view and the invoice name in the suitor view.
            if(KhanBankApplication.auth.isCustomLanguage){
                holder.paymentSuitorView.text = order.invoice_name
                holder.paymentNameView.text = order.category_name
            }
            else{
                holder.paymentSuitorView.text = order.invoice_name_latin
                holder.paymentNameView.text = order.category_name_latin
            }
            // biller_name is shown the same in both languages.
            holder.paymentDescView.text = order.biller_name
            // monthAmountView shows the order's limit_amount, formatted by AppHelper.formatMoney.
            holder.monthAmountView.text = AppHelper.formatMoney(order.limit_amount)

    }
}
