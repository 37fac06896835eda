/*
 * Shows a picker of Relation values that the caller supplies through the title and relations
 * properties. The caller must set both before the picker's view is set up, because setupTitle and
 * loadItems read them with !!. Tapping a row passes that relation to the listener and dismisses
 * the picker.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView

import java.util.ArrayList

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Relation

open class RelationPickerFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

    var title: String? = null
    var mode = 1
    var relations: ArrayList<Relation>? = null

    private var listener: SelectionCallback<Relation>? = null

    fun setListener(listener: SelectionCallback<Relation>?) {
        this.listener = listener
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        // The listener must be set first; the tapped item is cast to RelationItem.
        listener!!.onSelected((adapter.getItem(position) as RelationItem).getRelation())
        dismiss()
        return true
    }

    override fun setupTitle() {
        (view!!.findViewById(R.id.titleTv) as TextView).text = title!!
    }

    override fun loadItems() {
        val items = ArrayList<AbstractFlexibleItem<*>>()
        // Relations become rows one for one, in list order.
        for (relation in relations!!) {
            val item = RelationItem(relation)
            items.add(item)
        }
        adapter.updateDataSet(items, true)
    }
}
