/*
 * Shows the salary loan form for the loan held in LoanRequestFormActivity's companion. It checks
 * the typed amount and term, then writes the amount, term, rate, monthly payment, pay account and
 * code route back into that same loan object. Finally it has the host activity start
 * LoanOtpActivity. onCreateView shows the limit, presets the route radios from decRoute and hands
 * the next button to send. send stops at the first failed check with a toast. setupContactRadios
 * returns a Builder, whose build creates the fragment and attaches its arguments.
 */
package mn.slide.khaanbank.ui.loan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.loan.InterestRate;
import mn.slide.khaanbank.model.loan.Loan;
import mn.slide.khaanbank.util.AppHelper;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * The salary loan form that LoanRequestFormActivity places into R.id.container. The form itself is
 * not in the sources; written from its callers and the screens around it: the amount (between the
 * loan's minimum and its possible maximum), the term in months, where the one-time code goes
 * (RouteOneCheckListener: the phone, RouteTwoCheckListener: the e-mail, loan.decRoute), then
 * LoanOtpActivity for request 101, which the host closes on RESULT_OK.
 */
public final class LoanApplicationFragment extends Fragment {

    public static Builder setupContactRadios() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_loan_application, container, false);
        // This loan is shared with the host through its companion. Every setter that send calls
        // changes that shared object, not a copy held by the fragment.
        final Loan loan = LoanRequestFormActivity.Companion.getLoan();
        ((TextView) view.findViewById(R.id.limitTv)).setText(AppHelper.INSTANCE.formatMoney(loan.getPossibleMaxAmount()) + " " + loan.getCurrency());
        RadioButton routeOne = view.findViewById(R.id.routeOneRb);
        RadioButton routeTwo = view.findViewById(R.id.routeTwoRb);
        // Exactly one radio starts checked: route one when decRoute is 1, and route two for any
        // other value, 0 included.
        routeOne.setChecked(loan.getDecRoute() == 1);
        routeTwo.setChecked(loan.getDecRoute() != 1);
        // The listeners are attached after the radios are preset, so the initial setChecked calls
        // do not trigger them.
        routeOne.setOnCheckedChangeListener(RouteOneCheckListener.INSTANCE);
        routeTwo.setOnCheckedChangeListener(RouteTwoCheckListener.INSTANCE);
        view.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(view, loan);
            }
        });
        return view;
    }

    private void send(View view, Loan loan) {
        String amountText = ((EditText) view.findViewById(R.id.loanAmountEd)).getText().toString().trim();
        String monthText = ((EditText) view.findViewById(R.id.monthEd)).getText().toString().trim();
        double amount = 0;
        int months = 0;
        try {
            // An empty or unparsable amount becomes 0. The range check below then rejects it
            // whenever the loan minimum is above 0. Both bounds of that check are inclusive.
            amount = amountText.isEmpty() ? 0 : Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        try {
            months = monthText.isEmpty() ? 0 : Integer.parseInt(monthText);
        } catch (NumberFormatException e) {
            months = 0;
        }
        if (amount < loan.getLoanMinAmount() || amount > loan.getPossibleMaxAmount()) {
            Toast.makeText(getContext(), getString(R.string.error_loan_amount_range, AppHelper.INSTANCE.formatMoney(loan.getLoanMinAmount()),
                    AppHelper.INSTANCE.formatMoney(loan.getPossibleMaxAmount())), Toast.LENGTH_LONG).show();
            return;
        }
        // An empty or invalid term becomes 0 and is rejected here. This check also guarantees
        // months is at least 1 before the monthly payment divides by it.
        if (months <= 0 || months > loan.getMaxPeriodMonths()) {
            Toast.makeText(getContext(), getString(R.string.loan_req_form_termlen), Toast.LENGTH_LONG).show();
            return;
        }
        // The rate used is the highest of the loan's listed rates. It is 0 when the list is null
        // or empty, and then the payment is just amount / months.
        double rate = 0;
        if (loan.getInterestRates() != null) {
            for (InterestRate r : loan.getInterestRates()) {
                rate = Math.max(rate, r.getInterestRate());
            }
        }
        loan.setLoanAmount(amount);
        loan.setTermlen(months);
        loan.setIntrate(rate);
        // The total is the principal plus the rate taken per month over the whole term, split
        // evenly and rounded to cents. For example, 1,000,000 at rate 2 for 12 months gives
        // 1,000,000 × 1.24 / 12 = 103,333.33.
        loan.setMonthlyAmount(Math.round(amount * (1 + rate / 100 * months) / months * 100) / 100.0);
        // A pay account is filled in only when none is set. It is the first active salary account,
        // and an empty or missing list leaves the pay account empty.
        if (loan.getPayaccount().isEmpty() && loan.getVolumeMap() != null && loan.getVolumeMap().getActiveSalaryAccounts() != null
                && !loan.getVolumeMap().getActiveSalaryAccounts().isEmpty()) {
            loan.setPayaccount(loan.getVolumeMap().getActiveSalaryAccounts().get(0));
        }
        // the code goes where the decision goes: 1 the phone (SMS), 2 the e-mail
        loan.setPassRoute(loan.getDecRoute());
        Intent intent = new Intent(getActivity(), LoanOtpActivity.class);
        // "MAIL" is sent only when decRoute is 2. Any other value, 1 included, sends "SMS".
        intent.putExtra("decType", loan.getDecRoute() == 2 ? "MAIL" : "SMS");
        // The host activity starts the screen, so the result for request 101 arrives in the
        // activity's onActivityResult and not in this fragment's.
        getActivity().startActivityForResult(intent, 101);
    }

    public static class Builder extends FragmentBuilder<Builder, Fragment> {

        @Override
        public Fragment build() {
            // Each build returns a new fragment carrying the builder's argument bundle.
            LoanApplicationFragment fragment_ = new LoanApplicationFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
