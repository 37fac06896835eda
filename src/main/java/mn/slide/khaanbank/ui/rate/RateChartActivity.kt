package mn.slide.khaanbank.ui.rate

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.github.mikephil.charting.d.i
import com.github.mikephil.charting.d.j
import com.github.mikephil.charting.d.k
import kotlinx.android.synthetic.main.activity_rate_chart.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.Currency
import mn.slide.khaanbank.model.rate.Rate
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.CurrencyFragment_
import mn.slide.khaanbank.ui.picker.SelectionCallback
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity

@EActivity
open class RateChartActivity : BaseActivity() {

    companion object{
        fun launch(context: Context) {
            // Starts the generated RateChartActivity_ subclass, which runs the @AfterViews and
            // @Click bindings declared here.
            val intent = Intent(context, RateChartActivity_::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_chart)
    }

    fun restartToPoll(){
        finish()
    }

    /**
     * Runs after the content view is set and the views are bound, so lineChart is ready when it is
     * configured.
     */
    @AfterViews
    fun showExpiryNotification() {
        lineChart.description.d(false)
        lineChart.apply {
            // enable touch gestures
            setTouchEnabled(true)

            // A value closer to 1 keeps the chart gliding longer after a fling.
            setDragDecelerationFrictionCoef(0.9f)

            // enable scaling and dragging
            setDragEnabled(true)
            setScaleEnabled(true)
            setDrawGridBackground(false)
            setHighlightPerDragEnabled(true)

            // if disabled, scaling can be done on x- and y-axis separately
            setPinchZoom(true)


            setBackgroundColor(Color.LTGRAY)
            // This text stays visible while the chart has no data, including after a load that
            // returns an empty list.
            setNoDataText(getString(R.string.not_now_info))

        }
        lineChart.a(2500)

        lineChart.setOnChartValueSelectedListener(object: com.github.mikephil.charting.i.d_2{
            override fun a() {

            }

            override fun a(e: i?, h: com.github.mikephil.charting.f.c_2?) {
                lineChart.a(e!!.i(), e.b(), lineChart.data.a(h!!.e()).s(), 500L)
            }

        })

        // The first load uses whatever currency currencyTv shows from the layout.
        loadRates()


    }

    @Click(R.id.currencyLayout)
    fun getAppVersionName(){
        val currencyPicker= CurrencyFragment_.builder().build()

        currencyPicker.setItemSelectedListener(object : SelectionCallback<Currency> {
            override fun onSelected(item: Currency) {
                currencyTv.text = item.value
                // The drawable is looked up by the lowercased currency name, the same rule the
                // rate rows use.
                val variableId = resources.getIdentifier(item.name.toLowerCase(), "drawable", packageName)
                currencyIv.setImageResource(variableId)

                loadRates()
            }
        })
        currencyPicker.show(f(), "currency")
    }

    @Click(R.id.currencyLayout)
    fun observeCurrencyUpdates(){
        val currencyPicker= CurrencyFragment_.builder().build()

        currencyPicker.setItemSelectedListener(object : SelectionCallback<Currency> {
            override fun onSelected(item: Currency) {
                currencyTv.text = item.value
                val variableId = resources.getIdentifier(item.name.toLowerCase(), "drawable", packageName)
                currencyIv.setImageResource(variableId)

                loadRates()
            }
        })
        currencyPicker.show(f(), "currency")
    }

    /**
     * Each call starts a new request, so picking several currencies in a row sends several
     * requests.
     */
    fun loadRates() {
        showLoadingOverlay()
        // Dots are stripped from both dates before they are sent, e.g. "a.b.c" becomes "abc".
        val d = khanClient.getRateHistory(currencyTv.text.toString(), AppHelper.startDate.replace(".", ""), AppHelper.todayDate.replace(".", ""))
                .subscribeOn(a.b.i.a_2.b())
                .observeOn(a.b.a.b.a_2.a())
                .subscribeWith(object : BaseObserver<MutableList<Rate>>(this) {
                    override fun onSuccess2(model: MutableList<Rate>) {
                        // The overlay is hidden before the empty check, so an empty result leaves
                        // the previous chart as it was.
                        hideLoadingOverlay()
                        if (!model.isEmpty()) {
                            val midEntries = ArrayList<i>()
                            // The x value is the list index, so points are evenly spaced one per
                            // rate, not placed by date.
                            for (index in model.indices) {
                                midEntries.add(i(index.toFloat(), model[index].midRate.toFloat()))
                            }
                            val midDataSet = k(midEntries, getString(R.string.albanHansh))

                            // the sell line leaves out the last entry
                            val sellEntries = ArrayList<i>()
                            // With 5 rates, sell gets 4 points (x 0..3) while mid and buy get 5.
                            // With a single rate the sell set is empty.
                            for (index in 0 until model.size - 1) {
                                sellEntries.add(i(index.toFloat(), model[index].sellRate.toFloat()))
                            }
                            val sellDataSet = k(sellEntries, getString(R.string.zarahHansh))

                            val buyEntries = ArrayList<i>()
                            for (index in model.indices) {
                                buyEntries.add(i(index.toFloat(), model[index].buyRate.toFloat()))
                            }
                            val buyDataSet = k(buyEntries, getString(R.string.avahHansh))

                            midDataSet.apply {
                                // The mid series is bound to the LEFT axis, while sell and buy use
                                // the RIGHT axis.
                                a(com.github.mikephil.charting.c.i.a_2.LEFT)
                                c(resources.getColor(R.color.textColor))
                                h(Color.WHITE)
                                d(2.0f)
                                c(3.0f)
                                j(65)
                                i(resources.getColor(R.color.textColor))
                                a(Color.rgb(244, 117, 117))
                                a(false)
                            }
                            sellDataSet.apply {
                                a(com.github.mikephil.charting.c.i.a_2.RIGHT)
                                c(resources.getColor(R.color.md_red_A700))
                                h(Color.WHITE)
                                d(2.0f)
                                c(3.0f)
                                j(65)
                                midDataSet.i(resources.getColor(R.color.md_red_A700))
                                a(false)
                                a(Color.rgb(244, 117, 117))
                            }

                            buyDataSet.apply {
                                a(com.github.mikephil.charting.c.i.a_2.RIGHT)
                                c(resources.getColor(R.color.buttonColor))
                                h(Color.WHITE)
                                d(2.0f)
                                c(3.0f)
                                j(65)
                                midDataSet.i(resources.getColor(R.color.buttonColor))
                                a(false)
                                a(Color.rgb(244, 117, 117))
                            }

                            val data = j(midDataSet, sellDataSet, buyDataSet)
                            data.b(Color.WHITE)
                            data.a(9f)

                            // The new data replaces the previous currency's sets before the
                            // redraw.
                            lineChart.data = data
                            lineChart.invalidate()

                            lineChart.legend.apply {
                                a(com.github.mikephil.charting.c.e.b_2.LINE)
                                c(11f)
                                b(Color.WHITE)
                                a(com.github.mikephil.charting.c.e.f.BOTTOM)
                                a(com.github.mikephil.charting.c.e.c_2.LEFT)
                                a(com.github.mikephil.charting.c.e.d_2.HORIZONTAL)
                                a(false)
                            }

                            lineChart.xAxis.apply {
                                c(11f)
                                b(Color.WHITE)
                                a(false)
                                b(false)
                            }
                            lineChart.axisLeft.apply {
                                b(com.github.mikephil.charting.k.a_2.a())
                                a(true)
                                c(true)
                            }

                            lineChart.axisRight.apply {
                                b(Color.RED)
                                a(false)
                                e(false)
                                c(false)
                            }
                        }

                    }
                })
        // The request is kept in subscriptions together with the activity's other subscriptions.
        subscriptions.add(d)
    }
}
