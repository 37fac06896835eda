/*
 * Wraps one TransferType as a row in a FlexibleAdapter list, inflating item_transfer_type and
 * filling its one text view with the type's name in the language chosen by
 * KhanBankApplication.auth. Identity follows the type's key, so two wrappers with the same key
 * count as one entry to the adapter. getTransferType hands the wrapped object back to the sheet on
 * click.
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
import mn.slide.khaanbank.model.transfer.TransferType

class PaymentTypeItem(private val transferType: TransferType): AbstractFlexibleItem<PaymentTypeItem.EntryViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type;
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): EntryViewHolder {
        return EntryViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: EntryViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // When isCustomLanguage is true the row shows name_mn, otherwise name_en; holder!! throws
        // if the adapter passes a null holder.
        val ename = if (KhanBankApplication.auth.isCustomLanguage) transferType.name_mn else transferType.name_en
        holder!!.nameView.text = ename
    }

    override fun equals(other: Any?): Boolean {
        if (other is PaymentTypeItem) {
            val otherItem = other
            // Only the key is compared, so two types with equal keys but different names are
            // equal.
            return this.transferType.key == otherItem.transferType.key
        }
        return false
    }

    override fun hashCode(): Int {
        // A null key hashes to 0, which keeps this in step with equals, where two null keys
        // compare equal.
        return transferType.key?.hashCode() ?: 0
    }

    fun getTransferType(): TransferType {
        return transferType
    }

    inner class EntryViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?): FlexibleViewHolder(view, adapter) {
        /**
         * view!! throws on a null view, and the cast fails unless the layout contains typeNameTv.
         */
        val nameView: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
