/*
 * Wraps one Bank as a list row in the item_transfer_type layout. It picks the label language at
 * bind time and uses Bank equality as the item's identity.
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
import mn.slide.khaanbank.model.transfer.Bank

class BankItem(val bank: Bank) : AbstractFlexibleItem<BankItem.BankViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): BankViewHolder {
        return BankViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: BankViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The language flag is read on every bind, so a rebind after a language switch shows the
        // other name: mongoliaName when the custom language is on, otherwise englishName.
        holder!!.nameView.text = if (KhanBankApplication.getInstance().isCustomLanguage)
            bank.mongoliaName else bank.englishName
    }

    override fun equals(other: Any?): Boolean {
        if (other is BankItem) {
            // This delegates to the Bank's equals, and hashCode below also comes from the bank, so
            // both rest on the same object.
            return this.bank == other.bank
        }
        return false
    }

    override fun hashCode(): Int {
        return bank.hashCode()
    }

    inner class BankViewHolder(
            view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?)
        : FlexibleViewHolder(view, adapter) {
        val nameView = view!!.findViewById(R.id.typeNameTv) as TextView
    }
}
