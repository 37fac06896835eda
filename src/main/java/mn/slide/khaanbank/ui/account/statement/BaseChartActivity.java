package mn.slide.khaanbank.ui.account.statement;

import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.d.n;
import com.github.mikephil.charting.d.o;
import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.g.b.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.statement.HomeStatement;
import mn.slide.khaanbank.model.statement.Statement;
import mn.slide.khaanbank.ui.BaseActivity;

/**
 * Draws a two-slice income/expense pie chart from statement lists handed over through static
 * fields.
 */
public class BaseChartActivity extends BaseActivity {

    public static final BaseChartActivity.Companion Companion = new Companion();
    /**
     * Static, so every instance shares these lists and they stay set until replaced through
     * Companion.
     */
    private static ArrayList<Statement> statements;
    private static ArrayList<HomeStatement> homeStatements;
    public String category;
    private HashMap _$_findViewCache;

    public static final void setHomeStatements(ArrayList<HomeStatement> list) {
        homeStatements = list;
    }

    public static final void setStatements(ArrayList<Statement> list) {
        statements = list;
    }

    /**
     * Non-null views are reused. A null lookup is stored but reads as a miss, so it is retried on
     * the next call.
     */
    @Override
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

    /**
     * Styles the chart, then fills it from homeStatements when set, otherwise from statements.
     * With neither set, it returns after styling only.
     */
    public final void showExpiryNotification() {
        String str = this.getString(R.string.incomeExpense);

        this.showErrorToast(str);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).setUsePercentValues(true);
        PieChart chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        com.github.mikephil.charting.c.c_2 description = chart.getDescription();
        description.d(false);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        float offset = 5.0F;
        chart.b(offset, 10.0F, offset, offset);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        chart.setDragDecelerationFrictionCoef(0.95F);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        chart.setDrawHoleEnabled(true);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).setHoleColor(-1);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).setTransparentCircleColor(-1);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).setTransparentCircleAlpha(110);
        chart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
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
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).b(0.0F, -20.0F);
        PieChart pieChart;
        // homeStatements takes precedence whenever it is non-null, even if statements is also set.
        if(homeStatements != null) {
            ArrayList<HomeStatement> list = homeStatements;

            // Share of incoming amounts in the total turnover
            float income = 0.0F;
            float total = 0.0F;
            for (HomeStatement statement : list) {
                Double amount = statement.getAmount();
                // Unboxing throws NullPointerException on a null amount. Only positive amounts
                // count as income; negative ones add only to total.
                if (amount > 0) {
                    income += (float) statement.getAmount().doubleValue();
                }
                // Total sums absolute amounts. For example, 300 and -100 give income 300 and total
                // 400, so 75% income and 25% expense.
                total = (float) ((double) total + Math.abs(statement.getAmount().doubleValue()));
            }

            ArrayList entries = new ArrayList();
            float hundred = 100.0F;
            // An empty list, or all-zero amounts, leaves total at 0, so the division yields NaN
            // for both slices.
            float incomePercent = income * hundred / total;
            String incomeLabel = this.getString(R.string.income);
            entries.add(new p(incomePercent, incomeLabel));
            String expenseLabel = this.getString(R.string.expense);
            // The expense slice is the remainder, so the two slices add to 100 whenever the
            // percentage is a number.
            entries.add(new p(hundred - incomePercent, expenseLabel));
            o dataSet = new o((List)entries, "");
            dataSet.a((com.github.mikephil.charting.e.f)(new com.github.mikephil.charting.e.g()));
            dataSet.a(new com.github.mikephil.charting.k.e(0.0F, 40.0F));
            dataSet.c(5.0F);
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Integer.valueOf(this.getResources().getColor(R.color.buttonColor)));
            colors.add(Integer.valueOf(this.getResources().getColor(R.color.md_red_500)));
            dataSet.a((List)colors);
            n pieData = new n((h)dataSet);
            pieData.a(11.0F);
            pieData.b(this.getResources().getColor(R.color.blacktextColor));
            pieChart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
            pieChart.setData((com.github.mikephil.charting.d.g)pieData);
            pieChart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        } else {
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
                // For "card", the credit and debit fields are amountC and amountD. Any other
                // category, including null, uses depAmount and wdlAmount.
                if ("card".equals(this.category)) {
                    // Unboxing throws NullPointerException if the credit amount is null.
                    income += statement.getAmountC();
                    subtotal = total + Math.abs(statement.getAmountC().doubleValue());
                    debitAmount = statement.getAmountD();
                } else {
                    income += statement.getDepAmount();
                    subtotal = total + Math.abs(statement.getDepAmount().doubleValue());
                    debitAmount = statement.getWdlAmount();
                }
                // Credits and debits both add their absolute values to total. A credit of 300 and
                // a debit of 100 give income 300 and total 400, so 75%.
                total = subtotal + Math.abs(debitAmount.doubleValue());
            }

            ArrayList entries = new ArrayList();
            double hundred = 100;
            // With no statements, total is 0 and the percentage is NaN.
            double incomePercent = income * hundred / total;
            String incomeLabel = this.getString(R.string.income);
            entries.add(new p((float) incomePercent, incomeLabel));
            String expenseLabel = this.getString(R.string.expense);
            entries.add(new p((float) (hundred - incomePercent), expenseLabel));
            o dataSet = new o((List)entries, "");
            dataSet.a((com.github.mikephil.charting.e.f)(new com.github.mikephil.charting.e.g()));
            dataSet.a(new com.github.mikephil.charting.k.e(0.0F, 40.0F));
            dataSet.c(5.0F);
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Integer.valueOf(this.getResources().getColor(R.color.buttonColor)));
            colors.add(Integer.valueOf(this.getResources().getColor(R.color.md_red_500)));
            dataSet.a((List)colors);
            n pieData = new n((h)dataSet);
            pieData.a(11.0F);
            pieData.b(this.getResources().getColor(R.color.blacktextColor));
            pieChart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
            pieChart.setData((com.github.mikephil.charting.d.g)pieData);
            pieChart = (PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart);
        }

        // pieChart is assigned in both branches, because the else branch returns early when there
        // is nothing to draw.
        pieChart.a((com.github.mikephil.charting.f.c_2[])null);
        ((PieChart)this._$_findCachedViewById(AppIds.ViewIds.mChart)).invalidate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call goes through any override. In ChartActivity_ it fires showExpiryNotification
        // while onCreate is still running.
        this.setContentView(R.layout.activity_chart);
    }

    /** Hands the statements to show over to the next chart screen. */
    public static final class Companion {

        /**
         * Private, so the static Companion field holds the only instance.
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
