/*
 * Lists currencies in a three-column grid and passes the tapped one to a callback before closing.
 * loadItems uses the currencies field when it holds at least one entry, and otherwise uses every
 * Currency constant. On both paths, entries whose value is empty are dropped. excludeMnt only
 * takes effect on the enum path.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.GridLayoutManager
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.Currency

open class CurrencyPickerFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

    private var itemSelectedListener: SelectionCallback<Currency>? = null
    fun setItemSelectedListener(listener: SelectionCallback<Currency>?) {
        itemSelectedListener = listener
    }

    var excludeMnt: Boolean? = null
    var currencies: ArrayList<Currency>? = null

    override fun onItemClick(view: View?, position: Int): Boolean {
        // A listener must be set before any tap, because the !! throws when none is registered.
        itemSelectedListener!!.onSelected((adapter.getItem(position) as CurrencyItem).currency)
        dismiss()
        return true
    }

    override fun setupTitle() {
        titleTv.text = getString(R.string.transferValut)
        // Set together with the title so the grid shows three currencies per row.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
    }

    override fun loadItems() {
        val currencyItems = arrayListOf<AbstractFlexibleItem<*>>()
        // An empty list is handled like null, so it falls back to the full enum rather than
        // showing nothing.
        if (currencies != null && currencies!!.isNotEmpty()) {
            for (currency in currencies!!) {
                if (currency.value != "")
                    currencyItems.add(CurrencyItem(currency))
            }
            adapter.updateDataSet(currencyItems, true)
        } else {
            for (currency in Currency.values()) {
                if (currency.value != "") {
                    // Only an exact true removes MNT here. A currencies list supplied by the
                    // caller keeps MNT even when excludeMnt is true.
                    if (excludeMnt == true && currency == Currency.MNT) {
                        continue
                    }
                    currencyItems.add(CurrencyItem(currency))
                }
            }
            adapter.updateDataSet(currencyItems, true)
        }
    }
}
