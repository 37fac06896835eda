/*
 * Sheet that lists LinkedItems supplied by the caller, without any network request, and passes the
 * tapped item to the listener. Both linkedItems and the listener must be set before the sheet is
 * shown and used. loadItems and onItemClick unwrap them with !!, so if either is null it throws.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.model.qpay.LinkedItem

open class LinkedItemSheet: BaseListFragment(), FlexibleAdapter.OnItemClickListener {
    private var listener: SelectionCallback<LinkedItem>? = null
    var linkedItems: ArrayList<LinkedItem>? = null

    fun setSelectionListener(listener: SelectionCallback<LinkedItem>?) {
        this.listener = listener
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
            val item = adapter.getItem(position) as LinkedItemRow
            // There is no null check here, so a tap with no listener set throws before dismiss
            // runs.
            listener!!.onSelected(item.type)
        dismiss()
        return true
    }

    override fun setupTitle() {
        val recyclerView = view!!.findViewById<RecyclerView>(AppIds.ViewIds.recyclerView)
        // A vertical list; no title text is set here.
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun loadItems() {
        // Rows are built synchronously from linkedItems, so no loader is shown or hidden.
        val items = ArrayList<AbstractFlexibleItem<*>>()
        linkedItems!!.forEach { s ->
            items.add(LinkedItemRow(s) as AbstractFlexibleItem<FlexibleViewHolder>)
        }
        adapter.updateDataSet(items, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
