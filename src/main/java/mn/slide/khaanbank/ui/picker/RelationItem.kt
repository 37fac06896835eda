/*
 * Shows one Relation as a row on item_relation: the invoice name in the current language and the
 * bill_key as the number. Identity comes from rel_id, so the adapter matches rows by that id.
 * getRelation returns the wrapped object.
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
import mn.slide.khaanbank.model.ebilling.Relation

class RelationItem(private val relation: Relation): AbstractFlexibleItem<RelationItem.RelationViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_relation;
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): RelationViewHolder {
        return RelationViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: RelationViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // isCustomLanguage picks invoice_name, otherwise invoice_name_latin. bill_key is shown the
        // same in either language.
        val inv_name = if (KhanBankApplication.auth.isCustomLanguage) relation.invoice_name else relation.invoice_name_latin
        holder!!.nameView.text = inv_name
        holder.numberView.text = relation.bill_key
    }

    override fun equals(other: Any?): Boolean {
        if (other is RelationItem) {
            // Only rel_id counts, so two relations with the same id but different bill keys are
            // equal.
            return relation.rel_id == other.relation.rel_id
        }
        return false
    }

    override fun hashCode(): Int {
        // The hash is taken from rel_id, which matches equals.
        return relation.rel_id.hashCode()
    }

    fun getRelation(): Relation {
        return relation
    }
    
    inner class RelationViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?): FlexibleViewHolder(view, adapter) {
        /**
         * Both accountNameTv and accountNumberTv must be in item_relation. A missing id fails the
         * cast, and a null view throws at view!!.
         */
        val nameView: TextView = view!!.findViewById<View>(R.id.accountNameTv) as TextView
        val numberView: TextView = view!!.findViewById<View>(R.id.accountNumberTv) as TextView

    }
}
