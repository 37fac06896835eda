/*
 * Lets the user pick one card from a list and reports it through a SelectionCallback. loadItems
 * fetches either credit cards or active cards, depending on creditMode, on an IO thread and
 * delivers the results on the main thread. Each subscription is registered in subscriptions. Each
 * subscriber turns the cards into AccountItem rows, keeps only those matching cardTypeFilter when
 * one is set, and replaces the adapter's data. creditMode and cardTypeFilter are read inside
 * setupTitle and loadItems, so they must be set before those run.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.card.Card
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class CardSelectFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

  private var listener: SelectionCallback<Card>? = null
  /**
   * Chooses both the title text and the endpoint that loadItems calls.
   */
  var creditMode = false
  /**
   * Null keeps every card; otherwise only cards whose cardType equals it exactly are kept, so a
   * filter of "X" drops a card of type "Y".
   */
  var cardTypeFilter: String? = null

  fun setListener(listener: SelectionCallback<Card>?) {
    this.listener = listener
  }

  /**
   * The clicked row is assumed to be an AccountItem. The fragment is dismissed whether or not a
   * listener was set, and true is returned to the adapter.
   */
  override fun onItemClick(view: View?, position: Int): Boolean {
    if (listener != null) {
      listener!!.onSelected((adapter.getItem(position) as AccountItem).card)
    }
    dismiss()
    return true
  }

  override fun setupTitle() {
    if (creditMode) {
      titleTv.text = getString(R.string.creditKartSongoh)
    } else {
      titleTv.text = getString(R.string.choiceCard)
    }
  }

  override fun loadItems() {
    if (creditMode) {
      showLoader()
      val disposable = apiService
          .creditCards
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribeWith(CreditCardsSubscriber(this))
      subscriptions.add(disposable)
    } else {
      showLoader()
      val disposable = apiService
          .activeCards
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribeWith(CardsSubscriber(this))
      subscriptions.add(disposable)
    }
  }

  inner class CardsSubscriber(view: BaseView) : BaseObserver<List<Card>>(view) {
    override fun onSuccess2(model: List<Card>) {
      hideLoader()
      val list = ArrayList<AbstractFlexibleItem<*>>()
      for (card in model) {

        // The continue skips non-matching cards, so they never reach the adapter.
        var item: AbstractFlexibleItem<*>
        if (cardTypeFilter != null) {
          if (card.cardType == cardTypeFilter) {
            item = AccountItem(card)
          } else {
            continue
          }
        } else {
          item = AccountItem(card)
        }

        list.add(item)
      }
      // Replaces the whole data set rather than appending; true is passed as the adapter's animate
      // flag.
      adapter.updateDataSet(list, true)
    }
  }

  /**
   * Applies the same filtering as CardsSubscriber, but to the credit card response.
   */
  inner class CreditCardsSubscriber(view: BaseView) : BaseObserver<List<Card>>(view) {
    override fun onSuccess2(model: List<Card>) {
      hideLoader()
      val list = ArrayList<AbstractFlexibleItem<*>>()
      for (card in model) {

        var item: AbstractFlexibleItem<*>
        if (cardTypeFilter != null) {
          if (card.cardType == cardTypeFilter) {
            item = AccountItem(card)
          } else {
            continue
          }
        } else {
          item = AccountItem(card)
        }

        list.add(item)
      }
      adapter.updateDataSet(list, true)
    }
  }
}
