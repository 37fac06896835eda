/*
 * Lets the user pick an e-billing category, serving it from an application-wide cache when
 * possible. loadItems either builds rows straight from the cached list or fetches the categories.
 * The subscriber stores the response in that cache before showing it, so later openings skip the
 * request. The chosen Category goes to the SelectionCallback, and the fragment is dismissed.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Category
import mn.slide.khaanbank.model.ebilling.CategoryData
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class CategorySelectFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

  private var listener: SelectionCallback<Category>? = null

  fun setListener(listener: SelectionCallback<Category>?) {
    this.listener = listener
  }

  override fun onItemClick(view: View?, position: Int): Boolean {
    if (listener != null) {
      // Assumes every row is a CategoryItem.
      listener!!.onSelected((adapter.getItem(position) as CategoryItem).category)
    }
    dismiss()
    return true
  }

  override fun setupTitle() {
    titleTv.text = getString(R.string.paymentType)
  }

  override fun loadItems() {
    // Use the cached categories when there are any, otherwise fetch them
    if (KhanBankApplication.categories != null && !KhanBankApplication.categories!!.isEmpty()) {
      val list = ArrayList<AbstractFlexibleItem<*>>()
      for (category in KhanBankApplication.categories!!) {
        list.add(CategoryItem(category))
      }
      adapter.updateDataSet(list, true)
    } else {
      // The loader is shown only on this branch; the cached branch fills the list at once.
      showLoader()
      val disposable = apiService
          .ebillingCategories
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribeWith(CategoriesSubscriber(this))
      subscriptions.add(disposable)
    }
  }

  inner class CategoriesSubscriber(view: BaseView) : BaseObserver<CategoryData>(view) {
    override fun onSuccess2(model: CategoryData) {
      hideLoader()
      // The cache takes whatever arrives, null or empty included, and either of those makes the
      // next loadItems call fetch again instead of reading the cache.
      KhanBankApplication.categories = model.categories
      val list = ArrayList<AbstractFlexibleItem<*>>()
      // A null model.categories is shown as an empty list.
      for (category in model.categories ?: emptyList<Category>()) {
        list.add(CategoryItem(category))
      }
      adapter.updateDataSet(list, true)
    }
  }
}
