/*
 * Shows a list of rates under one header row and opens the conversion screen for a tapped rate.
 * setupList needs the fragment's view and rates to be set. It creates the adapter, fills it with
 * the header followed by one RateItem per rate, and routes taps to onItemClick. onItemClick passes
 * the tapped rate and the whole list to RateConvertActivity_.
 */
package mn.slide.khaanbank.ui.rate

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.model.rate.Rate

open class RateListFragment : Fragment(), FlexibleAdapter.OnItemClickListener {
    lateinit var rates: ArrayList<Rate>
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>
    /**
     * Passed unchanged to every RateItem built in setupList.
     */
    @JvmField
    var showSelected = false
    override fun onItemClick(view: View?, i: Int): Boolean {
        // Taps on the header open nothing, but they are still reported as handled by returning
        // true.
        if (mAdapter.getItem(i) is RateItem) {
            val intent = Intent(context, RateConvertActivity_::class.java)
            intent.putExtra("rate", (mAdapter.getItem(i) as RateItem).rate)
            intent.putExtra("rates", rates)
            startActivity(intent)
        }
        return true
    }

    fun setupList() {
        mAdapter = FlexibleAdapter(null, activity, true)
        mAdapter.addListener(activity).setAutoCollapseOnExpand(true)
        // Assigned after addListener, so taps reach this fragment even though the activity was
        // registered as listener.
        mAdapter.mItemClickListener = this

        view!!.findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).itemAnimator = DefaultItemAnimator()
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

        val header = HeaderItem()

        val dstRates = arrayListOf<AbstractFlexibleItem<*>>()
        dstRates.add(header)
        rates.forEach { rate ->
            dstRates.add(RateItem(rate, showSelected))
        }
        mAdapter.updateDataSet(dstRates, false)
    }
}
