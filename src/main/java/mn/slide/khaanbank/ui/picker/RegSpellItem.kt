/*
 * List row holding a single string, shown as it is in item_reg_spell with no language switch.
 * Equality and hash use the string, so equal strings are one entry to the adapter. getSpell hands
 * the string back to RegSpellSheet on click.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R

class RegSpellItem(private val spell: String): AbstractFlexibleItem<RegSpellItem.RegSpellViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_reg_spell;
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): RegSpellViewHolder {
        return RegSpellViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: RegSpellViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The string is shown as given, with no lookup or translation.
        holder!!.nameView.text = spell
    }

    override fun equals(other: Any?): Boolean {
        if (other is RegSpellItem) {
            return this.spell == other.spell
        }
        return false
    }

    override fun hashCode(): Int {
        // Equal strings give equal hashes, which matches equals.
        return spell.hashCode()
    }

    fun getSpell(): String {
        return spell
    }

    inner class RegSpellViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?): FlexibleViewHolder(view, adapter) {
        /**
         * Although this item inflates item_reg_spell, the lookup uses typeNameTv, so that id must
         * exist in this layout as well.
         */
        val nameView: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
