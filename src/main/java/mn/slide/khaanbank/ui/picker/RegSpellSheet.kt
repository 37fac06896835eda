/*
 * Grid picker over a fixed array of 35 strings held in memory, with no network call and no loader.
 * setupTitle switches the RecyclerView to a four-column grid and sets the title. loadItems wraps
 * each string in a RegSpellItem in array order. A tap passes the chosen string to the listener and
 * dismisses.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import mn.slide.khaanbank.R
import mn.slide.khaanbank.AppIds.ViewIds

open class RegSpellSheet: BaseListFragment(), FlexibleAdapter.OnItemClickListener {

    /**
     * The array order is the display order, 35 entries in all.
     */
    private val cyrillicLetters = arrayOf("\u0410", "\u0411", "\u0412", "\u0413", "\u0414", "\u0415", "\u0401", "\u0416", "\u0417",
        "\u0418", "\u0419", "\u041a", "\u041b", "\u041c", "\u041d", "\u041e", "\u04e8", "\u041f", "\u0420",
        "\u0421", "\u0422", "\u0423", "\u04ae", "\u0424", "\u0425", "\u0426", "\u0427", "\u0428", "\u0429",
        "\u042a", "\u042b", "\u042c", "\u042d", "\u042e", "\u042f")
    private var selectionListener: SelectionCallback<String>? = null

    fun setSelectionListener(selectionListener: SelectionCallback<String>?) {
        this.selectionListener = selectionListener
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        val typeItem = adapter.getItem(position) as RegSpellItem
        // There is no null check here, unlike the other sheets, so setSelectionListener must be
        // called before any tap or this throws.
        selectionListener!!.onSelected(typeItem.getSpell())
        dismiss()
        return true
    }

    override fun setupTitle() {
        // Example: 35 items across 4 columns fill 8 full rows plus a ninth row of 3.
        view!!.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = GridLayoutManager(context, 4)
        view!!.findViewById<TextView>(ViewIds.titleTv).text =
            getString(R.string.choiceRegNumber)
    }

    override fun loadItems() {
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        for (type in cyrillicLetters) list.add(RegSpellItem(type))
        // This runs synchronously, so the grid is filled as soon as loadItems returns, with no
        // loader shown.
        adapter.updateDataSet(list, true)
    }

}
