/*
 * Picker that lists either cities or the districts of one chosen province, switched by isCityMode.
 * In city mode it passes 0 to getProvinces, and in district mode it passes selectedProvince's
 * code. Both paths build ProvinceItem rows the same way. A tap sends the chosen Province to the
 * optional listener and dismisses. Callers must set isCityMode, and selectedProvince when in
 * district mode, before setupTitle and loadItems run.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.card.Province
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.AppIds.ViewIds

open class ProvinceSheet: BaseListFragment(), FlexibleAdapter.OnItemClickListener {

    private var selectionListener: SelectionCallback<Province>? = null
    /**
     * Both setupTitle and loadItems read this, so it must be set before they run or the title and
     * the list will not match the mode.
     */
    var isCityMode: Boolean = false
    /**
     * Required when isCityMode is false, because its code is the argument to getProvinces and a
     * null value throws at selectedProvince!!.
     */
    var selectedProvince: Province? = null

    fun setSelectionListener(selectionListener: SelectionCallback<Province>?) {
        this.selectionListener = selectionListener
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        if (selectionListener != null) {
            // The cast holds because both load paths add only ProvinceItem rows. dismiss runs even
            // with no listener.
            val typeItem = adapter.getItem(position) as ProvinceItem
            selectionListener!!.onSelected(typeItem.getProvince())
        }
        dismiss()
        return true
    }

    override fun setupTitle() {
        val titleTv = view!!.findViewById<TextView>(ViewIds.titleTv)
        // isCityMode true gives the choiceCity title, and false gives choiceDistrict.
        titleTv.text = getString(if(isCityMode) R.string.choiceCity else R.string.choiceDistrict)
    }

    override fun loadItems() {
        showLoader()
        // Example: with isCityMode false and selectedProvince holding code 5, the call is
        // getProvinces(5) and the results go to onDistrictsLoaded. With isCityMode true the call
        // is getProvinces(0) and the results go to onCitiesLoaded. Both calls run on io and
        // deliver on the main thread.
        val subscriber = if(isCityMode) {
            apiService.getProvinces(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object: BaseObserver<List<Province>>(this@ProvinceSheet) {
                    override fun onSuccess2(model: List<Province>) {
                        onCitiesLoaded(model)
                    }
                })
        } else {
            apiService.getProvinces(selectedProvince!!.code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object: BaseObserver<List<Province>>(this@ProvinceSheet) {
                    override fun onSuccess2(model: List<Province>) {
                        onDistrictsLoaded(model)
                    }
                })
        }
        // Either branch yields one disposable, which is kept in subscriptions.
        subscriptions.add(subscriber)
    }

    private fun onCitiesLoaded(model: List<Province>) {
        hideLoader()
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        for (type in model) list.add(ProvinceItem(type))
        adapter.updateDataSet(list, true)
    }

    /**
     * The body matches onCitiesLoaded, so any change to how rows are built has to be made in both.
     */
    private fun onDistrictsLoaded(model: List<Province>) {
        hideLoader()
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        for (type in model) list.add(ProvinceItem(type))
        adapter.updateDataSet(list, true)
    }
}
