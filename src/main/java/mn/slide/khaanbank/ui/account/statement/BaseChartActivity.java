/*
 * Shows income against expense as a two-slice pie chart of percentages, taken from one of two
 * static statement lists that callers fill in through the Companion setters before the screen
 * opens. initViews styles the chart, then uses homeStatements when it is non-null and otherwise
 * statements. It sums an income figure and a total turnover, and turns them into an income share
 * and its remainder. The lists are static, so they outlive any one activity instance, and the last
 * values set are what the next chart shows. Subclasses must call initViews once the layout holding
 * the chart is in place, since every chart access looks the view up by id.
 */
package mn.slide.khaanbank.ui.account.statement;

import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.statement.HomeStatement;
import mn.slide.khaanbank.model.statement.Statement;
import mn.slide.khaanbank.ui.BaseActivity;

public class BaseChartActivity extends BaseActivity {

    /**
     * Single holder instance; its methods only forward to the static setters below.
     */
    public static final BaseChartActivity.Companion Companion = new Companion();
    /**
     * Static, so shared by every instance; read only when homeStatements is null.
     */
    private static ArrayList<Statement> statements;
    private static ArrayList<HomeStatement> homeStatements;
    /**
     * Selects which amount fields the statements branch sums: the exact value "card" uses
     * getAmountC and getAmountD, and anything else, null included, uses getDepAmount and
     * getWdlAmount.
     */
    public String category;
    /**
     * Maps view ids to views found so far; created lazily on the first lookup.
     */
    private HashMap _$_findViewCache;

    /**
     * Leaves statements as it is; because initViews checks homeStatements first, a non-null list
     * set here wins over any statements list.
     */
    public static final void setHomeStatements(ArrayList<HomeStatement> list) {
        homeStatements = list;
    }

    public static final void setStatements(ArrayList<Statement> list) {
        statements = list;
        // Clearing homeStatements makes initViews fall through to the statements branch; without
        // it, a list set earlier through setHomeStatements would still take precedence.
        homeStatements = null;
    }

    /**
     * Returns the cached view for the id, or calls findViewById and stores the result. A null
     * result is stored too, but get then returns null again, so the next call repeats the lookup.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = this.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }

        return view;
    }

    public final void initViews() {
        String str = this.getString(R.string.incomeExpense);

        this.setupToolbarWithBack(str);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).setUsePercentValues(true);
        PieChart chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        com.github.mikephil.charting.components.Description description = chart.getDescription();
        description.setEnabled(false);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        float offset = 5.0F;
        // Extra padding is given as left, top, right, bottom: 5 on three sides and 10 on top.
        chart.setExtraOffsets(offset, 10.0F, offset, offset);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        chart.setDragDecelerationFrictionCoef(0.95F);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        chart.setDrawHoleEnabled(true);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).setHoleColor(-1);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).setTransparentCircleColor(-1);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).setTransparentCircleAlpha(110);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        // Hole and ring radii are percentages of the chart radius; the ring at 41 shows as a thin
        // band just outside the hole at 38.
        chart.setHoleRadius(38.0F);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        chart.setTransparentCircleRadius(41.0F);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).setDrawCenterText(true);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        chart.setRotationAngle(0.0F);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        chart.setRotationEnabled(true);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        chart.setHighlightPerTapEnabled(true);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).setCenterTextOffset(0.0F, -20.0F);
        PieChart pieChart;
        // homeStatements takes priority; statements is used only when it is null.
        if(homeStatements != null) {
            ArrayList<HomeStatement> list = homeStatements;

            // Share of incoming amounts in the total turnover
            float income = 0.0F;
            float total = 0.0F;
            for (HomeStatement statement : list) {
                Double amount = statement.getAmount();
                // Only positive amounts count as income, while every amount's absolute value adds
                // to the total. For amounts 300 and -100, income is 300 and total is 400.
                if (amount > 0) {
                    income += (float) statement.getAmount().doubleValue();
                }
                total = (float) ((double) total + Math.abs(statement.getAmount().doubleValue()));
            }

            ArrayList entries = new ArrayList();
            float hundred = 100.0F;
            // An empty list, or all-zero amounts, leaves total at 0, so the chart is cleared to
            // its empty state instead of dividing.
            if (total == 0.0F) {
                ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).clear();
                return;
            }
            // Continuing the example, 300 * 100 / 400 gives 75, so the expense slice below is 100
            // - 75 = 25.
            float incomePercent = income * hundred / total;
            String incomeLabel = this.getString(R.string.income);
            entries.add(new PieEntry(incomePercent, incomeLabel));
            String expenseLabel = this.getString(R.string.expense);
            // The expense slice is the remainder, so the two slices always add up to 100.
            entries.add(new PieEntry(hundred - incomePercent, expenseLabel));
            PieDataSet dataSet = new PieDataSet((List)entries, "");
            // PercentFormatter prints each slice value with a percent sign.
            dataSet.setValueFormatter((com.github.mikephil.charting.formatter.IValueFormatter)(new com.github.mikephil.charting.formatter.PercentFormatter()));
            dataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0.0F, 40.0F));
            dataSet.setSelectionShift(5.0F);
            // Colors are applied in entry order: the first to the income slice, the second to the
            // expense slice.
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Integer.valueOf(this.getResources().getColor(R.color.buttonColor)));
            colors.add(Integer.valueOf(this.getResources().getColor(R.color.md_red_500)));
            dataSet.setColors((List)colors);
            PieData pieData = new PieData((IPieDataSet)dataSet);
            pieData.setValueTextSize(11.0F);
            pieData.setValueTextColor(this.getResources().getColor(R.color.blacktextColor));
            pieChart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
            pieChart.setData((com.github.mikephil.charting.data.PieData)pieData);
            pieChart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        } else {
            // With neither list set, initViews returns after styling only, leaving the chart
            // without data and skipping the highlight reset and redraw below.
            if(statements == null) {
                return;
            }

            ArrayList<Statement> list = statements;

            // Share of credited amounts in the total of credits and debits
            double income = 0.0;
            double total = 0.0;
            for (Statement statement : list) {
                double subtotal;
                Double debitAmount;
                // Credit amounts add to income with their sign, while both credit and debit
                // amounts add to total as absolute values. For category "card" with one statement
                // of amountC 200 and amountD 50, income is 200 and total is 250, giving an income
                // share of 80.
                if ("card".equals(this.category)) {
                    income += statement.getAmountC();
                    subtotal = total + Math.abs(statement.getAmountC().doubleValue());
                    debitAmount = statement.getAmountD();
                } else {
                    income += statement.getDepAmount();
                    subtotal = total + Math.abs(statement.getDepAmount().doubleValue());
                    debitAmount = statement.getWdlAmount();
                }
                total = subtotal + Math.abs(debitAmount.doubleValue());
            }

            ArrayList entries = new ArrayList();
            double hundred = 100;
            // With no statements, total is 0 and the chart is cleared to its empty state.
            if (total == 0.0) {
                ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).clear();
                return;
            }
            // Computed in double and narrowed to float only when the entries are built.
            double incomePercent = income * hundred / total;
            String incomeLabel = this.getString(R.string.income);
            entries.add(new PieEntry((float) incomePercent, incomeLabel));
            String expenseLabel = this.getString(R.string.expense);
            entries.add(new PieEntry((float) (hundred - incomePercent), expenseLabel));
            PieDataSet dataSet = new PieDataSet((List)entries, "");
            dataSet.setValueFormatter((com.github.mikephil.charting.formatter.IValueFormatter)(new com.github.mikephil.charting.formatter.PercentFormatter()));
            dataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0.0F, 40.0F));
            dataSet.setSelectionShift(5.0F);
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Integer.valueOf(this.getResources().getColor(R.color.buttonColor)));
            colors.add(Integer.valueOf(this.getResources().getColor(R.color.md_red_500)));
            dataSet.setColors((List)colors);
            PieData pieData = new PieData((IPieDataSet)dataSet);
            pieData.setValueTextSize(11.0F);
            pieData.setValueTextColor(this.getResources().getColor(R.color.blacktextColor));
            pieChart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
            pieChart.setData((com.github.mikephil.charting.data.PieData)pieData);
            pieChart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        }

        // Passing null clears any selected slice before the redraw.
        pieChart.highlightValues((com.github.mikephil.charting.highlight.Highlight[])null);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).invalidate();
    }

    /**
     * Only sets the layout; the chart gets its data when a subclass runs initViews after the
     * content is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call goes through any override. In ChartActivity_ it fires initViews
        // while onCreate is still running.
        this.setContentView(R.layout.activity_chart);
    }

    /** Hands the statements to show over to the next chart screen. */
    public static final class Companion {

        /**
         * Private, so the static Companion field is the only instance.
         */
        private Companion() {
        }

        public final void setHomeStatements(ArrayList<HomeStatement> list) {
            BaseChartActivity.setHomeStatements(list);
        }

        public final void setStatements(ArrayList<Statement> list) {
            BaseChartActivity.setStatements(list);
        }
    }
}
