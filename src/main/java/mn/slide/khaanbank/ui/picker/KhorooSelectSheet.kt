/*
 * Picker sheet that lists khoroo entries for a city and district in a four-column grid and passes
 * the tapped Khoroo to a callback. The caller sets cityId and districtId before the sheet loads.
 * loadItems turns them into a parameter map, requests addresses on the IO scheduler and hands the
 * result to KhorooSubscriber on the main thread. KhorooSubscriber fills the adapter from the
 * khoroo list of the response.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Cities
import mn.slide.khaanbank.model.ebilling.Khoroo
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class KhorooSelectSheet: BaseListFragment(), FlexibleAdapter.OnItemClickListener {
    private var listener: SelectionCallback<Khoroo>? = null
    var regionId: Int? = null
    var districtId: Int? = null
    var cityId: Int? = null
    var khorooId: Int? = null

    fun setSelectionListener(listener: SelectionCallback<Khoroo>?) {
        this.listener = listener
    }

    /**
     * Each adapter item is a KhorooItem, so the cast holds. The sheet closes even without a
     * listener, and returning true marks the click as handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        if (listener != null) {
            val item = adapter.getItem(position) as KhorooItem

            listener?.onSelected(item.province)
        }
        dismiss()
        return true
    }

    override fun setupTitle() {
        view!!.findViewById<TextView>(AppIds.ViewIds.titleTv).text = getString(R.string.choiceKhoroo)
        val recyclerView = view!!.findViewById<RecyclerView>(AppIds.ViewIds.recyclerView)
        // A span count of 4 puts four cells on each row; for example, 10 entries fill rows of 4, 4
        // and 2.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
    }

    override fun loadItems() {
        showLoader()
        // Only cityId, sent under the "city" key, and districtId are sent. regionId and khorooId
        // are not read in this class. A null id goes out as the text "null", since toString on a
        // null Int gives that.
        val params: MutableMap<String, String> = HashMap()
        params["city"] = cityId.toString()
        params["district"] = districtId.toString()
        val subscription = apiService.getAddresses(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(KhorooSubscriber(this))

        // Kept in the shared subscriptions collection.
        subscriptions.add(subscription)
    }

    private inner class KhorooSubscriber(view: BaseView) : BaseObserver<Cities>(view) {
        override fun onSuccess2(model: Cities) {
            // The loader is hidden before the null check, so it also goes away when no khoroo list
            // comes back.
            hideLoader()
            // A null khoroo list leaves whatever rows were already shown, while an empty list
            // clears them.
            if (model.khoroo!=null) {
                val items = ArrayList<AbstractFlexibleItem<*>>()
                model.khoroo.forEach { khoroo ->
                    items.add(KhorooItem(khoroo) as AbstractFlexibleItem<FlexibleViewHolder>)
                }
                adapter.updateDataSet(items, true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
