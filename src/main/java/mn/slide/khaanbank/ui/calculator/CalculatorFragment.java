/*
 * Builds a month-by-month loan or savings table and shows it in a list. Either loan or savings
 * must be set before initViews, which creates mAdapter and then calls buildSchedule. buildSchedule
 * picks one of four builders: loan wins over savings, loan.getLoanTypeOne() selects the annuity
 * builder, and savings.isAnnuity() selects buildSavingsScheduleAlt. Every builder walks calendar
 * months starting with the current one, fills CalcResult or LoanRequest rows, wraps each row in a
 * SavingItem or LoanItem and replaces the adapter's data.
 */
package mn.slide.khaanbank.ui.calculator;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import eu.davidea.viewholders.FlexibleViewHolder;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.AppIds.ViewIds;

public class CalculatorFragment extends BaseActivity {

    /**
     * Loan input; when non-null it takes precedence over savings. The loan builders declare a
     * local loan inside their loops that shadows this field, so the rows never modify it.
     */
    public LoanRequest loan;

    /**
     * Savings input, used only when loan is null.
     */
    public CalcResult savings;

    /**
     * Created in initViews. Every builder ends with updateDataSet on it, so it must exist before a
     * schedule is built.
     */
    public FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>> mAdapter;

    private HashMap viewCache;


    /**
     * Rounds half up by scaling. For example, roundTo(3.14159, 2) turns 314.159 into 314 and then
     * 3.14. The table code always passes 0, so 1234.56 becomes 1235.0.
     */
    private static double roundTo(double value, int digit) {
        double pan = Math.pow(10, digit);
        double res = (Math.round(value * pan) / pan);
        return res;
    }


    /**
     * Uses the annuity formula for a yearly percent rate, rounds the result to cents, adds 0.09
     * percent and truncates to int. For 12, 1000 and 12 payments: the monthly rate is 0.01, the
     * raw payment is 88.8488, rounding gives 88.85, adding 0.08 gives 88.93, and the method
     * returns 88. A rate of 0 gives 0/0, and NaN cast to int is 0.
     */
    private static int annuityPayment(double interestRate, double amount, int numberOfPayments) {
        double monthlyInterestRate = interestRate / 100 / 12;
        double roundedAnuityPayment = Math.round(monthlyInterestRate * amount / (1 - Math.pow(1 + monthlyInterestRate, -numberOfPayments)) * Math.pow(10, 2)) / Math.pow(10, 2);
        double newAnyAnuityPayment = roundedAnuityPayment + 0.09 * roundedAnuityPayment / 100;
        return (int) newAnyAnuityPayment;
    }

    /**
     * Length of the month containing the date, such as 30 for any day in a 30-day month.
     */
    private static final int daysInMonth(Date month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(month);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // Day 0 rolls back to the last day of the month before the given one
    private static final Date lastDayBefore(int year, int mon) {
        // The lenient calendar turns day 0 into the previous month's last day. For example,
        // lastDayBefore(y, 0) is the last day of month 11 of year y - 1.
        return new GregorianCalendar(year, mon, 0).getTime();
    }

    // The first day of the month after the given one, keeping the current time
    private static final Date firstOfNextMonth(int year, int mon) {
        // Month 11 wraps to month 0 of the next year. The day is set to 1 so the result always
        // stays in the target month.
        int nextMon, nextYear;
        if (mon < 11) {
            nextMon = mon + 1;
            nextYear = year;
        } else {
            nextMon = 0;
            nextYear = year + 1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, nextYear);
        calendar.set(Calendar.MONTH, nextMon);
        return calendar.getTime();
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * Makes one row per month for getTermYears() rows. Each month adds getTotalAmount() to the
     * balance a. From the second row on, the previous row's interest (dotr) is also added to a, so
     * interest is added into the balance. Example: principal 1,000,000, rate 12, deposit 0 and a
     * 30-day first month give interest 12/365 × 30 × 1,000,000 / 100 = 9863.01. The row then shows
     * 9863, 1,000,000 and 1,009,863, and the next row starts from 1,009,863.01.
     */
    private void buildSavingsSchedule() {
        double a, InterestRate;


        // These asserts only run when assertions are enabled; savings is non-null here because
        // buildSchedule checked it.
        assert savings != null;
        a = savings.getPrincipal();

        assert savings != null;
        InterestRate = savings.getInterestRate();

        assert savings != null;
        int topPer = savings.getTermYears();

        assert savings != null;
        double max = savings.getTotalAmount();

        float TotalDays = 365;
        InterestRate = InterestRate / TotalDays;

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());

        Calendar nextMonth = Calendar.getInstance();
        Calendar days = Calendar.getInstance();

        // nextMonth starts on day 1 of next month, and days starts on the last day of the current
        // month, so the first row is the current month. Each pass moves nextMonth ahead first and
        // moves days to the following month's end after the row is added.
        Date lastMonth = firstOfNextMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        nextMonth.setTime(lastMonth);

        Date lastDays = lastDayBefore(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
        days.setTime(lastDays);

        double maxAmount;
        double interest, sabahr, dotr = 0;

        ArrayList<CalcResult> saving = new ArrayList<>();
        for (int i = 1, time = 0; i <= topPer; i++) {

            maxAmount = a + max;
            a = maxAmount;
            // time is 0 only on the first pass, because i % 1 is 0 for every i. So only the first
            // row gets no earlier interest added to a. sabahr is then reset so it holds just this
            // month's interest.
            if (time != 0) {
                // add the interest accumulated so far to the balance
                sabahr = dotr;
                maxAmount = a + sabahr;
                a = maxAmount;
                sabahr = 0;
            } else {
                sabahr = dotr;
            }

            if (i % 1 == 0) {
                time = 1;
            } else {
                time = 0;
            }


            lastMonth = firstOfNextMonth(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
            nextMonth.setTime(lastMonth);

            // The label keeps today's day of month, capped at the row month's last day; day 31
            // becomes 30 in a 30-day month.
            int selectedDay = today.get(Calendar.DATE);

            if (days.get(Calendar.DATE) < selectedDay)
                selectedDay = days.get(Calendar.DATE);

            int dayReq = daysInMonth(lastDays);
            interest = (InterestRate * dayReq * a) / 100;
            sabahr = sabahr + (float) interest;


            String d = days.get(Calendar.YEAR) + "/" + (days.get(Calendar.MONTH) + 1) + "/" + selectedDay;

            // init values
            CalcResult loan = new CalcResult();
            loan.setLabel(d);
            loan.setMonths((int) i);
            loan.setStartMonth(daysInMonth(lastDays));

            // Insurance holds the interest, penalty the balance, and commission the balance plus
            // interest, each rounded to whole units. startMonth holds the month's day count.
            loan.setInsurance(Double.valueOf(roundTo(sabahr, 0)));
            loan.setPenalty(Double.valueOf(roundTo(a, 0)));
            loan.setCommission(Double.valueOf(roundTo(a + sabahr, 0)));
            dotr = sabahr;

            saving.add(loan);

            lastDays = lastDayBefore(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
            days.setTime(lastDays);


            if (i == topPer) {
                break;
            }
        }

        List<AbstractFlexibleItem> myItems = new ArrayList<>();
        for (CalcResult loan : saving) {
            SavingItem savingItem = new SavingItem(loan);
            myItems.add(savingItem);
        }
        mAdapter.updateDataSet((List) myItems, true);
    }

    /**
     * Uses the same month walk and row fields as buildSavingsSchedule, but interest never joins a.
     * a grows only by getTotalAmount(), while dtodor keeps a running total of interest. With
     * principal 1,000,000, rate 12 and deposit 0, a 30-day then a 31-day month give 9863.01 and
     * 10,191.78. The second row therefore shows interest 20,055 and commission 1,020,055.
     */
    private void buildSavingsScheduleAlt() {
        double a, InterestRate, dtodor = 0;


        assert savings != null;
        a = savings.getPrincipal();

        assert savings != null;
        InterestRate = savings.getInterestRate();

        assert savings != null;
        int topPer = savings.getTermYears();

        assert savings != null;
        double max = savings.getTotalAmount();

        float TotalDays = 365;
        InterestRate = InterestRate / TotalDays;

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());

        Calendar nextMonth = Calendar.getInstance();
        Calendar days = Calendar.getInstance();

        Date lastMonth = firstOfNextMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        nextMonth.setTime(lastMonth);

        Date lastDays = lastDayBefore(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
        days.setTime(lastDays);

        double maxAmount, interest, sabahr;

        ArrayList<CalcResult> saving = new ArrayList<>();
        for (int i = 1; i <= topPer; i++) {


            lastMonth = firstOfNextMonth(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
            nextMonth.setTime(lastMonth);

            int selectedDay = today.get(Calendar.DATE);

            if (days.get(Calendar.DATE) < selectedDay)
                selectedDay = days.get(Calendar.DATE);

            maxAmount = a + max;
            a = maxAmount;

            int dayReq = daysInMonth(lastDays);
            interest = (InterestRate * dayReq * a) / 100;
            // sabahr is cumulative here, so insurance and commission include every earlier month's
            // interest.
            sabahr = dtodor + (float) interest;


            String d = days.get(Calendar.YEAR) + "/" + (days.get(Calendar.MONTH) + 1) + "/" + selectedDay;

            // init loan item
            CalcResult loan = new CalcResult();
            loan.setLabel(d);
            loan.setMonths((int) i);
            loan.setStartMonth(daysInMonth(lastDays));

            loan.setInsurance(Double.valueOf(roundTo(sabahr, 0)));
            loan.setPenalty(Double.valueOf(roundTo(a, 0)));
            loan.setCommission(Double.valueOf(roundTo(a + sabahr, 0)));
            dtodor = sabahr;

            saving.add(loan);

            lastDays = lastDayBefore(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
            days.setTime(lastDays);

            if (i == topPer) {
                break;
            }
        }

        List<AbstractFlexibleItem> myItems = new ArrayList<>();
        for (CalcResult loan : saving) {
            SavingItem savingItem = new SavingItem(loan);
            myItems.add(savingItem);
        }
        mAdapter.updateDataSet((List) myItems, true);
    }


    /**
     * Builds getMonths() rows. The first getYears() rows are grace rows that repay no principal,
     * and each later row repays a / (months - grace). Example: amount 1,200,000, rate 12, 12
     * months, no grace and a 30-day month give principal 100,000 and day-count interest 11,836.
     * The monthly-rate interest is 12,000, so the total is 112,000 and the balance falls to
     * 1,100,000.
     */
    private void buildLoanSchedulePrincipal() {
        Double a, InterestRate;


        // The getters return boxed values that are unboxed below. With assertions disabled, a null
        // value fails there with NullPointerException.
        assert loan != null;
        a = loan.getAmount();

        assert loan != null;
        InterestRate = loan.getInterest();

        assert loan != null;
        Integer topPer = loan.getMonths();

        loan.getLoanDate();

        assert loan != null;
        Integer freeCount = loan.getYears();

        assert topPer != null;
        int finalPer = topPer;

        assert freeCount != null;
        finalPer = finalPer - freeCount;

        // principal repaid each month after the grace period
        assert a != null;
        // Used only on rows after the grace period, which exist only when getMonths() exceeds
        // getYears().
        double Monthly = (a / finalPer);
        double AmountPlanned = a;


        Calendar today = Calendar.getInstance();
        today.setTime(new Date());


        Calendar nextMonth = Calendar.getInstance();
        Calendar days = Calendar.getInstance();

        Date lastMonth = firstOfNextMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        nextMonth.setTime(lastMonth);

        Date lastDays = lastDayBefore(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
        days.setTime(lastDays);


        double dayReq;
        double annual, NewAmount;


        ArrayList<LoanRequest> loans = new ArrayList<>();
        for (int i = 1; i <= topPer; i++) {

            lastMonth = firstOfNextMonth(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
            nextMonth.setTime(lastMonth);

            int selectedDay = today.get(Calendar.DATE);

            if (days.get(Calendar.DATE) < selectedDay)
                selectedDay = days.get(Calendar.DATE);


            // init loan item
            LoanRequest loan = new LoanRequest();
            loan.setLabel(days.get(Calendar.YEAR) + "/" + (days.get(Calendar.MONTH) + 1) + "/" + selectedDay);
            loan.setEndMonth(daysInMonth(lastDays));

            // dayReq becomes interest by day count (yearly percent / 365 × the month's days).
            // annual is then reused for interest at one twelfth of the yearly rate. Both are taken
            // from the balance before this row's repayment.
            annual = (AmountPlanned / 100) * InterestRate;
            dayReq = daysInMonth(lastDays);
            dayReq = dayReq * (annual / 365);

            annual = AmountPlanned * InterestRate;
            annual = annual / 1200;

            // Grace rows show payment 0 and an unchanged balance, and their total is the day-count
            // interest.
            if (freeCount >= i) {
                loan.setInsuranceAmount(Double.valueOf(roundTo(dayReq, 0)));
                loan.setMonthlyPayment(Double.valueOf(0));
                loan.setFee(Double.valueOf(roundTo(AmountPlanned, 0)));

            } else {
                NewAmount = AmountPlanned - Monthly;
                // The clamp keeps the shown balance at 0 or above on the final rows.
                if (NewAmount < 0) {
                    NewAmount = 0;
                }
                loan.setInsuranceAmount(Double.valueOf(roundTo(dayReq, 0)));
                loan.setMonthlyPayment(Double.valueOf(roundTo(Monthly, 0)));
                loan.setFee(Double.valueOf(roundTo(NewAmount, 0)));

                AmountPlanned = NewAmount;
                // Non-grace rows replace the total with monthly-rate interest plus principal,
                // while insuranceAmount keeps the day-count interest.
                dayReq = annual + Monthly;
            }

            loan.setTotalInterest(Double.valueOf(roundTo(dayReq, 0)));
            loan.setStartMonth(i);

            loans.add(loan);

            lastDays = lastDayBefore(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
            days.setTime(lastDays);

            if (i == topPer) {
                break;
            }
        }

        List<AbstractFlexibleItem> myItems = new ArrayList<>();
        for (LoanRequest loan : loans) {
            LoanItem loanItem = new LoanItem(loan);
            myItems.add(loanItem);
        }
        mAdapter.updateDataSet((List) myItems, true);
    }


    /**
     * Fixes the payment once with annuityPayment over the months left after grace. Each non-grace
     * row splits that payment into day-count interest on the current balance and a whole-number
     * principal part. Example: amount 1000, rate 12, 12 months and no grace give a payment of 88.
     * A 30-day first month then has interest 9.86, principal 78 and balance 922.
     */
    private void buildLoanScheduleAnnuity() {
        Double a, InterestRate;

        assert loan != null;
        a = loan.getAmount();

        assert loan != null;
        InterestRate = loan.getInterest();

        assert loan != null;
        Integer topPer = loan.getMonths();

        loan.getLoanDate();

        assert loan != null;
        Integer freeCount = loan.getYears();

        assert InterestRate != null;
        double AnnualRate = InterestRate;

        assert topPer != null;
        int finalPer = topPer;

        assert freeCount != null;
        finalPer = finalPer - freeCount;

        assert a != null;
        int annuityPayment = annuityPayment(AnnualRate, a, finalPer);


        Calendar today = Calendar.getInstance();
        today.setTime(new Date());


        Calendar nextMonth = Calendar.getInstance();
        Calendar days = Calendar.getInstance();

        Date lastMonth = firstOfNextMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        nextMonth.setTime(lastMonth);

        Date lastDays = lastDayBefore(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
        days.setTime(lastDays);

        // init new array
        ArrayList<LoanRequest> loans = new ArrayList<>();
        for (int i = 1; i <= topPer; i++) {

            lastMonth = firstOfNextMonth(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
            nextMonth.setTime(lastMonth);


            // interest for the days of this month
            double fixed = (a / 100) * InterestRate;
            // Uses the current a, so interest falls as principal is repaid.
            fixed = daysInMonth(lastDays) * (fixed / 365);
            double interest = fixed;


            int selectedDay = today.get(Calendar.DATE);

            if (days.get(Calendar.DATE) < selectedDay)
                selectedDay = days.get(Calendar.DATE);


            // init loan item
            LoanRequest loan = new LoanRequest();
            loan.setLabel(days.get(Calendar.YEAR) + "/" + (days.get(Calendar.MONTH) + 1) + "/" + selectedDay);
            loan.setEndMonth(daysInMonth(lastDays));


            // Grace rows pay interest only: principal 0, balance unchanged and total equal to the
            // interest.
            if (freeCount >= i) {
                loan.setInsuranceAmount(Double.valueOf(roundTo(interest, 0)));
                loan.setMonthlyPayment(Double.valueOf(0));
                loan.setFee(Double.valueOf(roundTo(a, 0)));
                loan.setTotalInterest(Double.valueOf(roundTo(interest, 0)));

            } else {
                double newAmount = annuityPayment - interest;

                // The principal part is rounded before subtraction, and a is clamped at 0 on the
                // last rows.
                newAmount = roundTo(newAmount, 0);
                a = a - newAmount;
                if (a < 0) {
                    a = 0.0;
                }

                loan.setInsuranceAmount(Double.valueOf(roundTo(interest, 0)));
                loan.setMonthlyPayment(Double.valueOf(roundTo(newAmount, 0)));
                loan.setFee(Double.valueOf(roundTo(a, 0)));
                // The row total is always the fixed payment.
                loan.setTotalInterest(Double.valueOf(roundTo(annuityPayment, 0)));
            }

            loan.setStartMonth(i);

            loans.add(loan);

            lastDays = lastDayBefore(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH));
            days.setTime(lastDays);

            if (i == topPer) {
                break;
            }
        }


        List<AbstractFlexibleItem> myItems = new ArrayList<>();
        for (LoanRequest loan : loans) {
            LoanItem loanItem = new LoanItem(loan);
            myItems.add(loanItem);
        }
        mAdapter.updateDataSet((List) myItems, true);
    }


    /**
     * mAdapter must be created and attached before buildSchedule, since every builder ends in
     * updateDataSet. The adapter starts with no items, and sticky headers are turned on before the
     * table is filled.
     */
    public final void initViews() {
        // Set adapter
        setupToolbarWithBack("");

        mAdapter = new FlexibleAdapter<>(null, this, true);
        mAdapter.addListener(this).setAutoCollapseOnExpand(true);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter.setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true);

        // Disable swipe refresh
        ((SwipeRefreshLayout) findCachedViewById(ViewIds.swipeContainer)).setEnabled(false);
        buildSchedule();
    }

    /**
     * Loan takes precedence when both inputs are set. With neither set, nothing is built, the
     * title is left unchanged and the list stays empty.
     */
    public final void buildSchedule() {
        if (loan != null) {
            ((TextView) findCachedViewById(ViewIds.toolbarTitle)).setText(getString(R.string.loanSchedule));
            assert loan != null;
            if (loan.getLoanTypeOne())
                buildLoanScheduleAnnuity();
            else
                buildLoanSchedulePrincipal();

        } else if (savings != null) {
            ((TextView) findCachedViewById(ViewIds.toolbarTitle)).setText(getString(R.string.savings));
            assert savings != null;
            if (savings.isAnnuity())
                buildSavingsScheduleAlt();
            else
                buildSavingsSchedule();
        }


    }


}
