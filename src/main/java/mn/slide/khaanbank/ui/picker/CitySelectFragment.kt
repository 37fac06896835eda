/*
 * Loads the city list and lets the user pick one, handing the City to a SelectionCallback and then
 * closing. Each city becomes a ProvinceItem2 row, and a click reads the city back from that row's
 * province property.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Cities
import mn.slide.khaanbank.model.ebilling.City
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class CitySelectFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

  private var listener: SelectionCallback<City>? = null
  var primaryId: Int? = null
  var secondaryId: Int? = null
  var tertiaryId: Int? = null
  var quaternaryId: Int? = null

  fun setListener(listener: SelectionCallback<City>?) {
    this.listener = listener
  }

  override fun onItemClick(view: View?, position: Int): Boolean {
    if (listener != null) {
      // The cast expects every row to be a ProvinceItem2; any other item type would throw
      // ClassCastException.
      listener!!.onSelected((adapter.getItem(position) as ProvinceItem2).province)
    }
    dismiss()
    return true
  }

  override fun setupTitle() {
    titleTv.text = getString(R.string.choiceCity)
  }

  override fun loadItems() {
    // Each call starts a new request, and its disposable is kept in subscriptions alongside the
    // others.
    showLoader()
    val disposable = apiService.cities
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(CitiesSubscriber(this))
    subscriptions.add(disposable)
  }

  inner class CitiesSubscriber(view: BaseView) : BaseObserver<Cities>(view) {
    override fun onSuccess2(model: Cities) {
      hideLoader()
      // With null cities, the loader is hidden but the adapter keeps whatever rows it already had.
      if (model.cities != null) {
        val list = ArrayList<AbstractFlexibleItem<*>>()
        for (city in model.cities!!) {
          list.add(ProvinceItem2(city))
        }
        adapter.updateDataSet(list, true)
      }
    }
  }
}
