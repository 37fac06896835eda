/*
 * Drives the savings and loan calculator forms in a Robolectric run, reads the rows of the result
 * screen and checks each one against interest the test works out itself. calculate fills a form,
 * presses its button and opens the result screen the click started, or returns null when the click
 * started nothing. saving and loan unwrap a row's model. The calculator activity is opened once
 * per test and then reused, so a second calculate call in the same test fills the same forms
 * again.
 */
package mn.slide.khaanbank.ui.calculator;

import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.ui.rate.RateJobsTest.fromDrawer;
import static mn.slide.khaanbank.ui.rate.RateJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calculator from the drawer; each row's interest is for the days of its month (shown in the row). */
@RunWith(RobolectricTestRunner.class)
public class CalculatorJobsTest {

    @Rule
    public final AppRunner app = new AppRunner();

    private CalculatorActivity_ calculator;

    /** Fills the form (saving: start, monthly, rate, months; loan: amount, rate, grace, months) and asks. */
    private CalculatorFragment calculate(Class<?> form, int kind, String... values) throws Exception {
        if (calculator == null) {
            calculator = open(fromDrawer(start(), 4));
        }
        View v = null;
        // The loop does not stop at the first match, so v ends up as the view of the last attached
        // fragment of the requested form class.
        for (Fragment f : calculator.getSupportFragmentManager().getFragments()) {
            v = form.isInstance(f) ? f.getView() : v;
        }
        boolean saving = form == SavingCalcFragment.class;
        // The id order matches the order of the values, so for a saving form values[0] "1000" is
        // the start amount and values[2] "12" is the yearly rate.
        int[] ids = saving ? new int[] {R.id.revenueEd, R.id.monthRevenueEd, R.id.interestEd, R.id.timeMonthEd}
                : new int[] {R.id.loanAmountEd, R.id.loanInterestEd, R.id.periodEd, R.id.timeMonthEd};
        for (int i = 0; i < 4; i++) {
            ((EditText) v.findViewById(ids[i])).setText(values[i]);
        }
        ((Spinner) v.findViewById(saving ? R.id.saving_spinner : R.id.loanTypeSpinner)).setSelection(kind);
        v.findViewById(saving ? R.id.saveCalcBtn : R.id.calcLoanBtn).performClick();
        // A null intent is passed back as null, and the tests assert null for input the form
        // should refuse.
        Intent result = next(calculator);
        return result == null ? null : (CalculatorFragment) open(result);
    }

    private static CalcResult saving(CalculatorFragment result, int i) {
        // Casting through Object lets the compiler accept the conversion from the adapter's item
        // type to SavingItem.
        return ((SavingItem) (Object) result.mAdapter.getItem(i)).getSaving();
    }

    private static LoanRequest loan(CalculatorFragment result, int i) {
        return ((LoanItem) (Object) result.mAdapter.getItem(i)).getLoan();
    }

    /** 12% a year on the amount for the days. */
    private static double interest(double amount, int days) {
        // For 1100 over a 30-day month: 12 / 365 * 30 * 1100 / 100 ≈ 10.85.
        return 12.0 / 365 * days * amount / 100;
    }

    @Test
    public void aCompoundDepositAddsEachMonthsDepositAndInterestToTheBalance() throws Exception {
        CalculatorFragment result = calculate(SavingCalcFragment.class, 1, "1000", "100", "12", "2");
        assertEquals(2, result.mAdapter.getItemCount());
        assertTrue(AppRunner.shows(result, "1,100.00"));
        // In saving rows, getPenalty is the balance after the month's deposit, getInsurance is
        // that month's interest, getCommission is the balance with interest, and getStartMonth
        // gives the month's days.
        double i1 = interest(1100, saving(result, 0).getStartMonth());
        assertEquals(1100, saving(result, 0).getPenalty(), 0.5);
        assertEquals(i1, saving(result, 0).getInsurance(), 0.5);
        CalcResult second = saving(result, 1);
        // The second month adds 100 to 1100 plus the first month's interest, so with about 10.85
        // of interest it expects about 1210.85.
        assertEquals(1200 + i1, second.getPenalty(), 1);
        assertEquals(1200 + i1 + interest(1200 + i1, second.getStartMonth()), second.getCommission(), 1);
    }

    @Test
    public void aSimpleDepositKeepsTheInterestApartAndNeedsAMonthlyDeposit() throws Exception {
        assertNull(calculate(SavingCalcFragment.class, 0, "1000", "", "12", "2"));
        CalculatorFragment result = calculate(SavingCalcFragment.class, 0, "1000", "100", "12", "2");
        CalcResult second = saving(result, 1);
        // Simple interest is kept apart: the second balance stays at 1200, and only the commission
        // adds the summed interest.
        double interest = interest(1100, saving(result, 0).getStartMonth()) + interest(1200, second.getStartMonth());
        assertEquals(1200, second.getPenalty(), 0.5);
        assertEquals(interest, second.getInsurance(), 1);
        assertEquals(1200 + interest, second.getCommission(), 1);
    }

    @Test
    public void anAnnuityLoanPaysTheSameEachMonthDownToZero() throws Exception {
        CalculatorFragment result = calculate(LoanFragment.class, 0, "1200", "12", "", "3");
        assertEquals(3, result.mAdapter.getItemCount());
        double balance = 1200;
        for (int i = 0; i < 3; i++) {
            LoanRequest row = loan(result, i);
            // 1% a month over 3 months: 408.03 plus the bank's 0.09%, in whole units
            assertEquals(408, row.getTotalInterest(), 0);
            // getInsuranceAmount is the month's interest on the balance before that month's
            // payment, taken over getEndMonth days. getMonthlyPayment is the principal part.
            assertEquals(interest(balance, row.getEndMonth()), row.getInsuranceAmount(), 0.5);
            assertEquals(408, row.getInsuranceAmount() + row.getMonthlyPayment(), 1);
            // Clamped at zero so that rounding in the last payment cannot carry a negative balance
            // into the getFee check.
            balance = Math.max(0, balance - row.getMonthlyPayment());
            assertEquals(balance, row.getFee(), 0);
        }
        assertEquals(0, balance, 1);
    }

    @Test
    public void anEqualPrincipalLoanPaysInterestOnlyInGraceMonthsAndNeedsATermLongerThanTheGrace() throws Exception {
        // A grace of 3 months over a 3-month term leaves no month for principal, so no result
        // screen opens.
        assertNull(calculate(LoanFragment.class, 1, "1200", "12", "3", "3"));
        CalculatorFragment result = calculate(LoanFragment.class, 1, "1200", "12", "1", "3");
        LoanRequest grace = loan(result, 0);
        assertEquals(0, grace.getMonthlyPayment(), 0);
        assertEquals(1200, grace.getFee(), 0);
        assertEquals(interest(1200, grace.getEndMonth()), grace.getTotalInterest(), 0.5);
        // then 600 of principal with a month's interest (12% / 12) on the balance before it
        for (int i = 1; i < 3; i++) {
            assertEquals(600, loan(result, i).getMonthlyPayment(), 0);
            assertEquals(1200 - 600 * i, loan(result, i).getFee(), 0);
            // For i = 1 this is 600 + 1200 / 100 = 612, and for i = 2 it is 600 + 600 / 100 = 606.
            assertEquals(600 + (1200 - 600 * (i - 1)) / 100.0, loan(result, i).getTotalInterest(), 0);
        }
    }
}
