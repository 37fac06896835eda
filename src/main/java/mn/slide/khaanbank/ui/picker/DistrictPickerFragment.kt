/*
 * Fetches the districts of one city and lists them for picking, handing the chosen District to a
 * callback before closing. loadItems sends getAddresses a map with only a city entry and runs the
 * request on an IO thread. The observer runs on the main thread: it hides the loader and, when the
 * response carries a districts list, fills the adapter with one DistrictItem per entry.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Cities
import mn.slide.khaanbank.model.ebilling.District
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class DistrictPickerFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

    private var itemSelectedListener: SelectionCallback<District>? = null
    fun setItemSelectedListener(listener: SelectionCallback<District>?) {
        itemSelectedListener = listener
    }

    var cityId: Int? = null
    /**
     * districtId, khorooId and bairId are not read anywhere in this class, so only cityId shapes
     * the request.
     */
    var districtId: Int? = null
    var khorooId: Int? = null
    var bairId: Int? = null

    /**
     * The callback is optional: without one, a tap just closes the picker. Returning true marks
     * the click as handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        itemSelectedListener?.let {
            it.onSelected((adapter.getItem(position) as DistrictItem).district)
        }
        dismiss()
        return true
    }

    override fun setupTitle() {
        titleTv.text = getString(R.string.choiceDistrict)
    }

    override fun loadItems() {
        showLoader()
        val params = hashMapOf<String, String>()
        // Kotlin's toString on a null Int yields the text "null", so the request is sent even when
        // cityId was never set.
        params["city"] = cityId.toString()
        subscriptions.add(apiService.getAddresses(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(DistrictsObserver(this)))
    }


    inner class DistrictsObserver(view: BaseView) : BaseObserver<Cities>(view) {
        override fun onSuccess2(model: Cities) {
            hideLoader()
            // When districts is null, the loader is still hidden, but the adapter keeps whatever
            // rows it already showed.
            if (model.districts != null) {
                val productItems = arrayListOf<AbstractFlexibleItem<*>>()
                model.districts!!.forEach {
                    productItems.add(DistrictItem(it))
                }
                adapter.updateDataSet(productItems, true)
            }
        }
    }
}
