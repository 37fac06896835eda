/*
 * Shows a closable list of the bair entries for the address given by city, district and khoroo,
 * and hands the picked Apartment to the listener. loadItems sends those three values as text in a
 * query map. On the main thread it turns each returned entry into an ApartmentItem and replaces
 * the adapter's data. A click reads the item back, passes its apartment on and dismisses the
 * picker.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Apartment
import mn.slide.khaanbank.model.ebilling.Cities
import mn.slide.khaanbank.service.BaseObserver
import java.util.ArrayList
import java.util.HashMap

open class ApartmentListFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {
    var city: Int? = null
    var district: Int? = null
    var khoroo: String? = null
    var bairName: String? = null
    private var listener: SelectionCallback<Apartment>? = null
    fun setListener(listener: SelectionCallback<Apartment>?) {
        this.listener = listener
    }

    /**
     * Assumes every adapter item is an ApartmentItem. With no listener set, the pick is dropped
     * but the picker still closes.
     */
    override fun onItemClick(view: View, position: Int): Boolean {
        listener?.onSelected((adapter.getItem(position) as ApartmentItem)
            .apartment)
        dismiss()

        return true
    }

    override fun setupTitle() {
        (findCachedView(AppIds.ViewIds.titleTv) as TextView).text =
            getString(R.string.choiceApartment)
    }

    override fun loadItems() {
        showLoader()
        // Each value goes in through a string template, so the map always carries all three keys.
        val optionMap: MutableMap<String, String?> = HashMap()
        optionMap["city"] = "$city"
        optionMap["district"] = "$district"
        optionMap["khoroo"] = "$khoroo"

        subscriptions.add(
            apiService.getAddresses(optionMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                    object : BaseObserver<Cities>(this) {
                        override fun onSuccess2(model: Cities) {
                            hideLoader()
                            val abstractFlexibleItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()
                            // When bair is null the adapter is not updated, so any earlier rows
                            // stay on screen, though the loader is already hidden.
                            if (model.bair != null) {
                                for (apartment in model.bair!!) {
                                    abstractFlexibleItems.add(ApartmentItem(apartment))
                                }
                                adapter.updateDataSet(abstractFlexibleItems, true)
                            }
                        }
                    }
                )
        )
    }


}
