/*
 * Fragment listing cards in a RecyclerView, keeping only cards whose isActive equals activeOnly.
 * setupViews builds the adapter and ends by calling loadCards, so cardList must be assigned before
 * setupViews runs. Views are looked up lazily through a cache, which is cleared when the view is
 * destroyed. While started, it receives Card events from EventBus and adds or removes that card in
 * the shown list. Tapping a row opens CardInfoActivity for that card.
 */
package mn.slide.khaanbank.ui.card

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import eu.davidea.flexibleadapter.helpers.EmptyViewHelper
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.card.Card
import mn.slide.khaanbank.ui.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

open class CardListFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener {

    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var adapter: FlexibleAdapter<AbstractFlexibleItem<*>>
    lateinit var cardList: ArrayList<Card>
    /**
     * Compared by equality with each card's isActive in loadCards and onMessageEvent.
     */
    var activeOnly: Boolean? = false

    override fun onItemClick(view: View?, position: Int): Boolean {
        // The cast holds because loadCards and onMessageEvent only ever add CardItem rows.
        val item = adapter.getItem(position) as CardItem
        val card = item.card
        // activity!! throws if the fragment is not attached.
        CardInfoActivity.start(activity!!, card)
        return true
    }

    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    fun setupViews() {
        (getCachedView(R.id.titleTv) as TextView).visibility = View.GONE
        adapter = FlexibleAdapter<AbstractFlexibleItem<*>>(null, this, true)
        adapter!!.addListener(this).setAutoCollapseOnExpand(true)
        (getCachedView(R.id.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(context!!)
        (getCachedView(R.id.recyclerView) as RecyclerView).adapter = adapter
        (getCachedView(R.id.recyclerView) as RecyclerView).itemAnimator = DefaultItemAnimator()
        // Shows the empty view whenever the adapter holds no items.
        EmptyViewHelper.create(adapter!!, getCachedView(R.id.empty_view) as RelativeLayout?)
                .showEmptyDataView()
        loadCards()
    }

    // Shows only the cards whose active state matches activeOnly
    fun loadCards() {
        val list = ArrayList<AbstractFlexibleItem<*>>()
        for (card in cardList) {
            // For example, with activeOnly false, only cards whose isActive is false are kept.
            if (activeOnly == card.isActive) {
                list.add(CardItem(card))
            }
        }
        // Replaces the whole data set with the filtered list on every call.
        adapter!!.updateDataSet(list, true)
    }

    fun getAdapter(): FlexibleAdapter<AbstractFlexibleItem<*>> {
        return adapter!!
    }

    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached: View? = viewCache!![id]
        // A failed lookup stores null, so the next call looks it up again instead of reusing a
        // miss.
        if (null == cached && view != null) {
            cached = view!!.findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    override fun onStart() {
        // Because the subscriber is sticky, registering also delivers the most recent posted Card
        // right away.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so a new view must be looked up fresh.
        clearViewCache()
    }

    // Adds the card to the top of the list when it matches the shown state, otherwise removes it
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(card: Card) {
        if (activity != null) {
            activity!!.runOnUiThread {
                if (activeOnly == card.isActive) {
                    if (!(adapter!!.itemCount == 0)) {
                        val count = adapter!!.itemCount

                        // Matching is by cardNumber, so a card already listed is not added twice.
                        for (i in 0 until count) {
                            val item = adapter!!.getItem(i) as CardItem

                            if (item.card.cardNumber == card.cardNumber) {
                                return@runOnUiThread
                            }
                        }
                    }

                    // A new matching card goes to position 0, the top of the list.
                    adapter!!.addItem(0, CardItem(card))


                    return@runOnUiThread
                } else {
                    val count = adapter!!.itemCount

                    // A card whose state no longer matches the shown list loses its row, for
                    // example a card turning active while the inactive list is shown.
                    for (i in 0 until count) {
                        val item = adapter!!.getItem(i) as CardItem

                        if (item.card.cardNumber == card.cardNumber && card.isActive != activeOnly) {
                            adapter!!.removeItem(i)
                            return@runOnUiThread
                        }
                    }
                }
            }
        }
    }
}
