/*
 * Renders one bill row in the payment list of PaymentListFragment2. On each bind it copies the
 * bill into the item_payment views. It picks native or latin names from
 * KhanBankApplication.auth.isCustomLanguage and formats amounts with AppHelper.formatMoney. The
 * pay button asks for confirmation and calls fragment.payBill only when the user agrees. The info
 * button opens PaymentInfoActivity for the bill. Item identity is keyed on bill_id.
 */
package mn.slide.khaanbank.ui.payment.items

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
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
import mn.slide.khaanbank.model.ebilling.Bill
import mn.slide.khaanbank.ui.payment.PaymentInfoActivity
import mn.slide.khaanbank.ui.payment.PaymentListFragment2

class BillItem(val fragment: PaymentListFragment2, val bill: Bill) : AbstractFlexibleItem<BillItem.BillViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_payment
    }

    /**
     * Equality looks only at bill_id, so a refreshed Bill with changed amounts still equals the
     * old item. hashCode uses the same key to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is BillItem) {
            this.bill.bill_id == other.bill.bill_id
        } else false
    }

    override fun hashCode(): Int {
        return bill.bill_id.hashCode()
    }

    /**
     * Each view is looked up once per inflated layout, so later binds only set text and listeners.
     */
    inner class BillViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val paymentNameView:TextView = view!!.findViewById(R.id.paymentNameTv) as TextView
        val paymentDescView:TextView = view.findViewById(R.id.paymentDescTv) as TextView
        val monthAmountView:TextView = view.findViewById(R.id.monthAmountTv) as TextView
        val dateView:TextView = view.findViewById(R.id.dateTv) as TextView
        val paymentCodeView:TextView = view.findViewById(R.id.paymentCodeTv) as TextView
        private val paymentPositionView:TextView = view.findViewById(R.id.paymentPositionTv) as TextView
        val paymentAccountView:TextView = view.findViewById(R.id.paymentAccountTv) as TextView
        val paymentSuitorView:TextView = view.findViewById(R.id.paymentSuitorTv) as TextView
        val infoButton:Button = view.findViewById(R.id.infoBtn) as Button
        val payButton:Button = view.findViewById(R.id.payBtn) as Button
        val amountView:TextView = view.findViewById(R.id.amountTv) as TextView
        val taxAmountView:TextView = view.findViewById(R.id.taxAmountTv) as TextView
    }

    /**
     * The view is unwrapped with !!, so a null view throws here.
     */
    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): BillViewHolder {
        return BillViewHolder(view!!,adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
            holder: BillViewHolder?,
            position: Int,
            payloads: MutableList<Any>?) {
        // When isCustomLanguage is true, the native invoice_name and category_name are used, and
        // otherwise their _latin variants. The invoice name fills both the name view and the
        // suitor view.
        if(KhanBankApplication.auth.isCustomLanguage){
            holder!!.paymentNameView.text = bill.invoice_name
            holder.paymentSuitorView.text = bill.invoice_name
            holder.paymentDescView.text = bill.category_name
        }
        else{
            holder!!.paymentNameView.text = bill.invoice_name_latin
            holder.paymentSuitorView.text = bill.invoice_name_latin
            holder.paymentDescView.text = bill.category_name_latin
        }
        holder.paymentAccountView.text = bill.customer_account
        holder.dateView.text = bill.bill_date
        holder.paymentCodeView.text = bill.bill_key
        // monthAmountView shows total_amount, while amountView and taxAmountView show its parts,
        // bill_amount and tax_amount.
        holder.monthAmountView.text = AppHelper.formatMoney(bill.total_amount)
        holder.amountView.text = AppHelper.formatMoney(bill.bill_amount)
        holder.taxAmountView.text = AppHelper.formatMoney(bill.tax_amount)
        // The listener is replaced on every bind, so a recycled holder always acts on the bill it
        // currently shows.
        holder.payButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val context = holder.itemView.context
                // If biller_name is null, the ?.let yields null and string concatenation inserts
                // the text "null" into the message.
                val builder = MaterialDialog.Builder(context)

                // the biller name comes from the server, so it is escaped before being parsed as HTML
                builder.content(Html.fromHtml(holder.itemView.context.getString(R.string.you)+bill.biller_name?.let { TextUtils.htmlEncode(it) }+holder.itemView.context.getString(R.string.paymentBoloh)+ AppHelper.formatMoney(bill.total_amount)+holder.itemView.context.getString(R.string.paymentBeleive)))
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .positiveColorRes(R.color.buttonColor)
                        .onPositive(object:MaterialDialog.SingleButtonCallback{
                            // Only the positive button triggers payment. The negative button has
                            // no callback attached.
                            override fun onClick( dialog: MaterialDialog,  which: DialogAction) {
                                fragment.payBill(bill)
                            }
                        })
                        .show()
            }
        })
        // Only can_pay equal to 1 shows the button. Any other value, for example 0, hides it with
        // GONE so it takes no space. The value is reset on each bind because holders are reused.
        holder.payButton.visibility = if(bill.can_pay == 1){
            View.VISIBLE
        } else
            View.GONE

        // The info button works whether or not the bill can be paid.
        holder.infoButton.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val context = holder.itemView.context
                PaymentInfoActivity.launcher.start(context,bill)
            }
        })

    }
}
