/*
 * Shows a line chart of a currency's rate history with mid, sell and buy series, and lets the user
 * switch currency. After onCreate sets the layout, initViews configures the chart's gestures and
 * look, installs a tap listener and calls loadRates. loadRates reads the currency code from
 * currencyTv, fetches the history on an IO thread and, back on the main thread, turns the list
 * into three data sets indexed by position. Picking a currency rewrites currencyTv and its icon
 * before calling loadRates again, so that text view is the shared state that decides which history
 * is requested.
 */
package mn.slide.khaanbank.ui.rate

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import kotlinx.android.synthetic.main.activity_rate_chart.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.Currency
import mn.slide.khaanbank.model.rate.Rate
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.CurrencyFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity

@EActivity
open class RateChartActivity : BaseActivity() {

    companion object{
        /**
         * Starts the screen through RateChartActivity_ rather than this class, so the annotation
         * wiring is in place; a plain Intent to RateChartActivity would skip initViews and the
         * click handlers.
         */
        fun launch(context: Context) {
            val intent = Intent(context, RateChartActivity_::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set here because initViews, run once views are bound, reaches
        // lineChart and the other views through this layout's synthetic properties.
        setContentView(R.layout.activity_rate_chart)
    }

    fun closeScreen(){
        finish()
    }

    @AfterViews
    fun initViews() {
        // Hides the description label; the apply block then allows drag, highlight while dragging
        // and pinch zoom on both axes together, with a friction of 0.9 so a fling slows gradually
        // instead of stopping at once.
        lineChart.description.setEnabled(false)
        lineChart.apply {
            // enable touch gestures
            setTouchEnabled(true)

            setDragDecelerationFrictionCoef(0.9f)

            // enable scaling and dragging
            setDragEnabled(true)
            setScaleEnabled(true)
            setDrawGridBackground(false)
            setHighlightPerDragEnabled(true)

            // if disabled, scaling can be done on x- and y-axis separately
            setPinchZoom(true)


            setBackgroundColor(Color.LTGRAY)
            // This text stays visible while the chart has no data, which is still the case if the
            // first loadRates returns an empty list.
            setNoDataText(getString(R.string.not_now_info))

        }
        lineChart.animateX(2500)

        lineChart.setOnChartValueSelectedListener(object: OnChartValueSelectedListener{
            override fun onNothingSelected() {

            }

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Pans to the tapped point over 500 ms, reading its y against the axis of the data
                // set it came from; mid uses the left axis and sell and buy the right, so one
                // fixed axis would center sell and buy points wrongly.
                lineChart.centerViewToAnimated(e!!.x, e.y, lineChart.data.getDataSetByIndex(h!!.dataSetIndex).axisDependency, 500L)
            }

        })

        // The first load uses whatever currency code the layout puts in currencyTv.
        loadRates()


    }

    @Click(R.id.currencyLayout)
    fun showCurrencyPicker(){
        // Builds a fresh picker; on a pick it shows the currency's value in currencyTv, looks up a
        // drawable named after the lower-cased currency name for currencyIv, and reloads, since
        // loadRates reads the code from currencyTv.
        val currencyPicker= CurrencyFragment.builder().build()

        currencyPicker.setItemSelectedListener(object : SelectionCallback<Currency> {
            override fun onSelected(item: Currency) {
                currencyTv.text = item.value
                val variableId = resources.getIdentifier(item.name.toLowerCase(), "drawable", packageName)
                currencyIv.setImageResource(variableId)

                loadRates()
            }
        })
        currencyPicker.show(supportFragmentManager, "currency")
    }

    @Click(R.id.currencyLayout)
    fun observeCurrencyUpdates(){
        // Does the same as showCurrencyPicker: a new picker whose selection updates currencyTv and
        // currencyIv and then reloads the rates.
        val currencyPicker= CurrencyFragment.builder().build()

        currencyPicker.setItemSelectedListener(object : SelectionCallback<Currency> {
            override fun onSelected(item: Currency) {
                currencyTv.text = item.value
                val variableId = resources.getIdentifier(item.name.toLowerCase(), "drawable", packageName)
                currencyIv.setImageResource(variableId)

                loadRates()
            }
        })
        currencyPicker.show(supportFragmentManager, "currency")
    }

    /**
     * Requests the history for the code in currencyTv from AppHelper.startDate to today, with
     * every dot stripped from both dates, and keeps the loading overlay up until onSuccess2 runs.
     */
    fun loadRates() {
        showLoadingOverlay()
        // The request runs on the IO scheduler and the result arrives on the main thread, which
        // the chart updates in onSuccess2 require.
        val d = khanClient2.getRateHistory(currencyTv.text.toString(), AppHelper.startDate.replace(".", ""), AppHelper.getTodayDate().replace(".", ""))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<MutableList<Rate>>(this) {
                    override fun onSuccess2(model: MutableList<Rate>) {
                        hideLoadingOverlay()
                        // An empty list hides the overlay but leaves the chart as it was, showing
                        // either the earlier series or the no-data text.
                        if (!model.isEmpty()) {
                            // Each rate becomes a point with x equal to its list index and y its
                            // mid rate, so three rates give x values 0, 1 and 2; sell and buy use
                            // the same index, so the three lines line up entry by entry.
                            val midEntries = ArrayList<Entry>()
                            for (index in model.indices) {
                                midEntries.add(Entry(index.toFloat(), model[index].midRate.toFloat()))
                            }
                            val midDataSet = LineDataSet(midEntries, getString(R.string.albanHansh))

                            // one sell point a day, as for mid and buy
                            val sellEntries = ArrayList<Entry>()
                            for (index in model.indices) {
                                sellEntries.add(Entry(index.toFloat(), model[index].sellRate.toFloat()))
                            }
                            val sellDataSet = LineDataSet(sellEntries, getString(R.string.zarahHansh))

                            val buyEntries = ArrayList<Entry>()
                            for (index in model.indices) {
                                buyEntries.add(Entry(index.toFloat(), model[index].buyRate.toFloat()))
                            }
                            val buyDataSet = LineDataSet(buyEntries, getString(R.string.avahHansh))

                            // Mid is plotted against the left axis while sell and buy share the
                            // right, so the two axes scale independently; all three sets share one
                            // highlight color.
                            midDataSet.apply {
                                setAxisDependency(YAxis.AxisDependency.LEFT)
                                setColor(resources.getColor(R.color.textColor))
                                setCircleColor(Color.WHITE)
                                setLineWidth(2.0f)
                                setCircleRadius(3.0f)
                                setFillAlpha(65)
                                setFillColor(resources.getColor(R.color.textColor))
                                setHighLightColor(Color.rgb(244, 117, 117))
                                setDrawCircleHole(false)
                            }
                            sellDataSet.apply {
                                setAxisDependency(YAxis.AxisDependency.RIGHT)
                                setColor(resources.getColor(R.color.md_red_A700))
                                setCircleColor(Color.WHITE)
                                setLineWidth(2.0f)
                                setCircleRadius(3.0f)
                                setFillAlpha(65)
                                setFillColor(resources.getColor(R.color.md_red_A700))
                                setDrawCircleHole(false)
                                setHighLightColor(Color.rgb(244, 117, 117))
                            }

                            buyDataSet.apply {
                                setAxisDependency(YAxis.AxisDependency.RIGHT)
                                setColor(resources.getColor(R.color.buttonColor))
                                setCircleColor(Color.WHITE)
                                setLineWidth(2.0f)
                                setCircleRadius(3.0f)
                                setFillAlpha(65)
                                setFillColor(resources.getColor(R.color.buttonColor))
                                setDrawCircleHole(false)
                                setHighLightColor(Color.rgb(244, 117, 117))
                            }

                            // Assigning lineChart.data replaces the previous currency's series,
                            // and invalidate redraws with the new ones.
                            val data = LineData(midDataSet, sellDataSet, buyDataSet)
                            data.setValueTextColor(Color.WHITE)
                            data.setValueTextSize(9f)

                            lineChart.data = data
                            lineChart.invalidate()

                            // Places the legend in one row below the chart at the left, outside
                            // the drawing area, in white text.
                            lineChart.legend.apply {
                                setForm(Legend.LegendForm.LINE)
                                setTextSize(11f)
                                setTextColor(Color.WHITE)
                                setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
                                setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
                                setOrientation(Legend.LegendOrientation.HORIZONTAL)
                                setDrawInside(false)
                            }

                            lineChart.xAxis.apply {
                                setTextSize(11f)
                                setTextColor(Color.WHITE)
                                setDrawGridLines(false)
                                setDrawAxisLine(false)
                            }
                            // The left axis, carrying mid, draws grid lines; the right axis, used
                            // by sell and buy, has neither grid nor zero line, so only one set of
                            // grid lines appears.
                            lineChart.axisLeft.apply {
                                setTextColor(ColorTemplate.getHoloBlue())
                                setDrawGridLines(true)
                                setGranularityEnabled(true)
                            }

                            lineChart.axisRight.apply {
                                setTextColor(Color.RED)
                                setDrawGridLines(false)
                                setDrawZeroLine(false)
                                setGranularityEnabled(false)
                            }
                        }

                    }
                })
        // The disposable goes into the inherited subscriptions collection so the request can be
        // disposed along with the screen's other subscriptions.
        subscriptions.add(d)
    }
}
