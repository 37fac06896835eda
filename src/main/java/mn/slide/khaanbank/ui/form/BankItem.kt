/*
 * Shows a bank field whose value is the name of form.bank, in Mongolian or English depending on
 * the application's language flag. Tapping the row opens a SimpleListFragment picker, and its
 * selection callback updates both the visible text and the form through setBank. Both lateinit
 * properties, form and fragmentManager, must be assigned before the item is bound or tapped.
 */
package mn.slide.khaanbank.ui.form

import android.support.v4.app.FragmentManager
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
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.picker.SimpleListFragment

class BankItem : AbstractFlexibleItem<BankItem.BankViewHolder>() {

    lateinit var form: FormValue
    lateinit var fragmentManager: FragmentManager

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: BankViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.apply {
            titleView.setText(form.hint)
            val bank = form.bank
            // When no bank has been chosen, the value is an empty string, so a recycled row does
            // not keep the previous bank's name.
            valueView.text = if (bank == null) ""
                else if (KhanBankApplication.instance.isCustomLanguage) bank.mongoliaName
                else bank.englishName

            // The click listener is replaced on each bind, so tapping the row opens the picker for
            // the item bound last, using that item's form and this holder's valueView.
            itemView.setOnClickListener {
                val bankFragment = SimpleListFragment.newBuilder().build()
                bankFragment.setBankSelectionListener(object : SelectionCallback<Bank> {
                    override fun onSelected(value: Bank) {
                        if (KhanBankApplication.instance.isCustomLanguage)
                            // The text is set directly as well as stored, so the row shows the
                            // choice without waiting for a rebind.
                            valueView.text = value.mongoliaName
                        else
                            valueView.text = value.englishName
                        form.setBank(value)
                    }
                })

                // A new picker is built on every tap and shown under the tag "bank".
                bankFragment.show(fragmentManager, "bank")
            }
        }
    }

    inner class BankViewHolder(
            view: View, adapter: FlexibleAdapter<out IFlexible<*>>?
    ) : FlexibleViewHolder(view, adapter) {
        val titleView: TextView = view.findViewById(R.id.titleTv) as TextView
        val valueView: TextView = view.findViewById(R.id.valueTv) as TextView
    }

    override fun hashCode(): Int {
        return form.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_card_view
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): BankViewHolder {
        return BankViewHolder(view!!, adapter)
    }
}
