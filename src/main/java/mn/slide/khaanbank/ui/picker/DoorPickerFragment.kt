/*
 * Asks getAddresses for the entries at one address, given by city, district, khoroo and bair, and
 * lists the returned xaalga values in a four-column grid. On success, the observer hides the
 * loader and fills the adapter with one DoorItem per entry. Tapping an item passes its Door to the
 * callback, if one is set, and then dismisses the picker.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.GridLayoutManager
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Cities
import mn.slide.khaanbank.model.ebilling.Door
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class DoorPickerFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

    private var itemSelectedListener: SelectionCallback<Door>? = null
    fun setItemSelectedListener(listener: SelectionCallback<Door>?) {
        itemSelectedListener = listener
    }

    /**
     * These four fields feed the request map in loadItems, so they need to hold the caller's
     * address before the list loads.
     */
    var cityId: Int? = null
    var districtId: Int? = null
    var khoroo: String? = null
    var bair: String? = null

    override fun onItemClick(view: View?, position: Int): Boolean {
        itemSelectedListener?.let {
            it.onSelected((adapter.getItem(position) as DoorItem).door)
        }
        dismiss()
        return true
    }

    override fun setupTitle() {
        titleTv.text = getString(R.string.choiceDoor)
        // Set together with the title so the grid shows four entries per row.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
    }

    override fun loadItems() {
        showLoader()
        // All four keys are always put into the map. Each value comes from toString, so a null
        // field is sent as the text "null", not left out.
        val params = hashMapOf<String, String>()
        params["city"] = cityId.toString()
        params["district"] = districtId.toString()
        params["khoroo"] = khoroo.toString()
        params["bair"] = bair.toString()
        // The request runs on an IO thread, and its result is delivered on the main thread, where
        // the observer can touch the adapter.
        subscriptions.add(apiService.getAddresses(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(DoorsObserver(this)))
    }


    inner class DoorsObserver(view: BaseView) : BaseObserver<Cities>(view) {
        override fun onSuccess2(model: Cities) {
            hideLoader()
            // When xaalga is null, the loader is hidden and the previous rows stay in the adapter
            // unchanged.
            if (model.xaalga != null) {
                val productItems = arrayListOf<AbstractFlexibleItem<*>>()
                model.xaalga!!.forEach {
                    productItems.add(DoorItem(it))
                }
                adapter.updateDataSet(productItems, true)
            }
        }
    }
}
