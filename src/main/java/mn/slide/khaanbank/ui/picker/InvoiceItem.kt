/*
 * Wraps one Invoice as a FlexibleAdapter row in the shared item_transfer_type layout and shows the
 * channel name followed by the invoice name. The invoice name is picked by the app's language
 * setting. The adapter tells rows apart by invoice_id alone, so two wrappers of invoices with the
 * same id count as one row.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Invoice

class InvoiceItem(val invoice: Invoice): AbstractFlexibleItem<InvoiceItem.InvoiceViewHolder>() {
    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    inner class InvoiceViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        /**
         * The view is unwrapped with !!, so a null view throws here, and the layout must contain
         * typeNameTv.
         */
        private val nameTv: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
        val nameView get() =  nameTv
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?) =
            InvoiceViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: InvoiceViewHolder?,
                                position: Int, payloads: MutableList<Any>?) {
        // When isCustomLanguage is true, invoice_name is shown, otherwise invoice_name_latin; both
        // follow channel_name and a space.
        if (KhanBankApplication.auth.isCustomLanguage) {
            holder!!.nameView.text = "${invoice.channel_name} ${invoice.invoice_name}"
        } else {
            holder!!.nameView.text = "${invoice.channel_name} ${invoice.invoice_name_latin}"
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is InvoiceItem) {
            invoice.invoice_id == other.invoice.invoice_id
        } else false
    }

    /**
     * Hashes the same invoice_id that equals compares, so equal rows always give equal hashes.
     */
    override fun hashCode(): Int {
        return invoice.invoice_id.hashCode()
    }

}
