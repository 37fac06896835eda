/*
 * Converts an entered amount from a selected source currency into every other currency in a list
 * of rates and shows the results in a RecyclerView. initViews must run first. It creates the
 * adapter, fills it with every rate except the source, and connects the amount field and the tab
 * bar to updateConvertedRates. Tapping a row makes that row's currency the new source, and
 * updateRateItems rebuilds the list around it. Both update methods store the result in each Rate's
 * convertedRate.
 */
package mn.slide.khaanbank.ui.rate

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.rate.Rate
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.widget.AmountEditText

open class RateConvertActivity : BaseActivity(), FlexibleAdapter.OnItemClickListener {
    /**
     * Full list of rates, including the source currency. Every method dereferences it with !!, so
     * it must be set before initViews runs.
     */
    @JvmField
    var rates: ArrayList<Rate>? = null
    /**
     * Source currency of the conversion. Rates with the same currency are left out of the list and
     * out of every recalculation.
     */
    @JvmField
    var selectedRate: Rate? = null
    /**
     * Assigned only in initViews, so onItemClick and both update methods fail if they are called
     * before it.
     */
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_convert)
    }

    override fun onItemClick(view: View?, i: Int): Boolean {
        // The tapped row's currency becomes the new source. Its icon and label are refreshed the
        // same way as in initViews.
        selectedRate = (mAdapter.getItem(i) as RateConvertItem).rate

        // The drawable is looked up by the lower-cased currency code used as a resource name.
        // getIdentifier returns 0 when no such drawable exists, and then the icon is hidden but
        // keeps its space.
        val resId = resources.getIdentifier(selectedRate!!.currency!!.toLowerCase(),
                "drawable", packageName)
        if (resId != 0) {
            findViewById<ImageView>(AppIds.ViewIds.currencyIv).setImageResource(resId)
            findViewById<ImageView>(AppIds.ViewIds.currencyIv).visibility = View.VISIBLE
        } else
            findViewById<ImageView>(AppIds.ViewIds.currencyIv).visibility = View.INVISIBLE

        findViewById<TextView>(AppIds.ViewIds.currencyTv).text = selectedRate!!.currency
        // The list is rebuilt rather than updated in place, because the new source has to leave
        // the list and the previous source has to join it.
        updateRateItems(findViewById<AmountEditText>(AppIds.ViewIds.rateEd).getAmountText())
        return true
    }

    fun updateConvertedRates(txt1: String) {
        // A blank or empty field counts as zero, so every converted value becomes 0.
        val srcAmt = if (txt1.isEmpty() || txt1.isBlank()) "0" else txt1
        // For both the source (rate1) and the target (rate2), tab 0 picks mid rates, tab 1 picks
        // cash-buy rates and any other tab picks cash-sell rates.
        rates!!.forEach { rate ->

            val rate1 = if (findViewById<TabLayout>(AppIds.ViewIds.tabLayout).selectedTabPosition == 0)
                selectedRate!!.midRate
            else
                if (findViewById<TabLayout>(AppIds.ViewIds.tabLayout).selectedTabPosition == 1)
                    selectedRate!!.cashBuyRate
                else
                    selectedRate!!.cashSellRate

            val rate2 = if (findViewById<TabLayout>(AppIds.ViewIds.tabLayout).selectedTabPosition == 0)
                rate.midRate
            else
                if (findViewById<TabLayout>(AppIds.ViewIds.tabLayout).selectedTabPosition == 1)
                    rate.cashBuyRate
                else
                    rate.cashSellRate

            if (rate.currency != selectedRate!!.currency) {
                rate.convertedRate = srcAmt.replace(",", "").toDouble() *
                        rate1 / rate2
                // Propagate the new value to the matching item shown in the list
                for (i in 0 until mAdapter.itemCount)
                    if ((mAdapter.getItem(i) as RateConvertItem).rate.currency == rate.currency)
                        (mAdapter.getItem(i) as RateConvertItem).rate.convertedRate = rate.convertedRate
            }
        }
        // Values were changed in place, so the whole list is redrawn instead of being rebuilt.
        mAdapter.notifyDataSetChanged()
    }

    fun updateRateItems(srcAmt: String) {
        // Unlike updateConvertedRates, this builds a new item list, so the rows follow the current
        // selectedRate.
        val dstRates = arrayListOf<AbstractFlexibleItem<*>>()
        val amount = if (srcAmt.isEmpty() || srcAmt.isBlank()) "0" else srcAmt
        rates!!.forEach { rate ->
            val rate1 = if (findViewById<TabLayout>(AppIds.ViewIds.tabLayout).selectedTabPosition == 0)
                selectedRate!!.midRate
            else
                if (findViewById<TabLayout>(AppIds.ViewIds.tabLayout).selectedTabPosition == 1)
                    selectedRate!!.cashBuyRate
                else
                    selectedRate!!.cashSellRate

            val rate2 = if (findViewById<TabLayout>(AppIds.ViewIds.tabLayout).selectedTabPosition == 0)
                rate.midRate
            else
            if (findViewById<TabLayout>(AppIds.ViewIds.tabLayout).selectedTabPosition == 1)
                rate.cashBuyRate
            else
                rate.cashSellRate

            if (rate.currency != selectedRate!!.currency) {
                rate.convertedRate = amount.replace(",", "").toDouble() *
                        rate1 / rate2
                // MNT is inserted at index 0, so when it is not the source it is the first row.
                // Other currencies keep their order from rates.
                if (rate.currency.equals("MNT"))
                    dstRates.add(0, RateConvertItem(rate))
                else
                    dstRates.add(RateConvertItem(rate))
            }
        }
        mAdapter.updateDataSet(dstRates, false)
    }

    fun initViews() {
        setupToolbarWithBack(getString(R.string.rateConvert))

        val resId = resources.getIdentifier(selectedRate!!.currency!!.toLowerCase(),
                "drawable", packageName)
        if (resId != 0) {
            findViewById<ImageView>(AppIds.ViewIds.currencyIv).setImageResource(resId)
            findViewById<ImageView>(AppIds.ViewIds.currencyIv).visibility = View.VISIBLE
        } else
            findViewById<ImageView>(AppIds.ViewIds.currencyIv).visibility = View.INVISIBLE

        findViewById<TextView>(AppIds.ViewIds.currencyTv).text = selectedRate!!.currency

        // Items start as null and are supplied by updateDataSet below. The activity is passed as
        // listener, so onItemClick here receives row taps.
        mAdapter = FlexibleAdapter(null, this, true)
        mAdapter.addListener(this).setAutoCollapseOnExpand(true)

        findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).itemAnimator = DefaultItemAnimator()
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

        val dstRates = arrayListOf<AbstractFlexibleItem<*>>()
        // The source is excluded, and MNT found, by currency, as in the update methods.
        rates!!.forEach { rate ->
            if (rate.currency != selectedRate!!.currency)
                if (rate.currency.equals("MNT"))
                    dstRates.add(0, RateConvertItem(rate))
                else
                    dstRates.add(RateConvertItem(rate))
        }
        mAdapter.updateDataSet(dstRates, false)
        // Typing only recalculates values. It never changes which rows are shown.
        findViewById<AmountEditText>(AppIds.ViewIds.rateEd).setOnChangeAmountListener(object : AmountEditText.OnChangeAmountListener {
            override fun onAmountChanged(amount: String) {
                updateConvertedRates(amount)
            }
        })
        // Switching tabs changes which of the three rate kinds is used, so values are recomputed
        // with the amount currently entered.
        findViewById<TabLayout>(AppIds.ViewIds.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateConvertedRates(findViewById<AmountEditText>(AppIds.ViewIds.rateEd).getAmountText())
            }

            // Reselecting the same tab keeps the same rate kind, so nothing needs recalculating.
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }
}
