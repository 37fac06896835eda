/*
 * Lists the card products available for one account and returns the chosen one to a
 * SelectionCallback. The request is built from accountNumber, so the caller must assign it before
 * loadItems runs; reading an unset lateinit property throws. Results arrive on the main thread,
 * and every product becomes a CardProductItem with no filtering.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.card.CardProduct
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class CardTypeSelectFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

  lateinit var accountNumber: String

  private var listener: SelectionCallback<CardProduct>? = null

  fun setListener(listener: SelectionCallback<CardProduct>?) {
    this.listener = listener
  }

  override fun onItemClick(view: View?, position: Int): Boolean {
    if (listener != null) {
      // Assumes every row is a CardProductItem; the fragment closes even when no listener is set.
      listener!!.onSelected((adapter.getItem(position) as CardProductItem).cardProduct)
    }
    dismiss()
    return true
  }

  override fun setupTitle() {
    titleTv.text = getString(R.string.cartType)
  }

  override fun loadItems() {
    showLoader()
    val disposable = apiService
        .getCardProducts(accountNumber)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(CardProductSubscriber(this))
    subscriptions.add(disposable)
  }

  inner class CardProductSubscriber(view: BaseView) : BaseObserver<List<CardProduct>>(view) {
    override fun onSuccess2(products: List<CardProduct>) {
      hideLoader()
      val list = ArrayList<AbstractFlexibleItem<*>>()
      products.forEach {
        list.add(CardProductItem(it))
      }
      // Rows keep the order of the response list, and any earlier rows are replaced.
      adapter.updateDataSet(list, true)
    }
  }
}
