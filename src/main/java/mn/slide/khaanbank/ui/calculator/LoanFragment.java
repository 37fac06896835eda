/*
 * Runs the loan calculator screen: it fills the loan type spinner and today's date, lets the user
 * pick another start date, and shows a tip for the chosen type. It also checks the entered amount,
 * rate and period before packing them into a LoanRequest and opening the result activity. The
 * picked date lives in year, month, day and selectedDate; initViews seeds them, the date listener
 * overwrites them, and calculateLoan reads selectedDate at submit time. Views come through
 * getCachedView, which memoizes lookups by id until onDestroyView clears them and returns null
 * while the fragment has no view.
 */
package mn.slide.khaanbank.ui.calculator;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.BaseFragment;
import mn.slide.khaanbank.util.AppHelper;
import mn.slide.khaanbank.widget.AmountEditText;

public class LoanFragment extends BaseFragment {

    /**
     * The picked date is kept in the form DatePickerDialog gives it, so month is zero-based. These
     * fields are set in initViews and onDateSet, and showDatePicker reopens the dialog on them.
     */
    private int month;
    private int year;
    private int day;
    private Date selectedDate;


    /**
     * Maps a view id to the View found for it; it is created lazily in getCachedView.
     */
    private HashMap viewCache41;
    @Override
    public void clearViewCache() {
        if (viewCache41 != null) {
            viewCache41.clear();
        }
    }

    /**
     * Opens the dialog on the last chosen date, with the month already zero-based as the dialog
     * expects.
     */
    public final void showDatePicker(){
        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this.getActivity(),
                dateSetListener, year, month, day);
        dpd.show();
    }
    public final void  showLoanTipDialog(){
        int tipId= R.string.loanTip1;
        Spinner loanTypeSpinner= (Spinner) getCachedView(R.id.loanTypeSpinner);
        // Spinner position 0 gets the first tip, and every other position gets the second.
        if (loanTypeSpinner.getSelectedItemPosition()!=0){
            tipId=R.string.loanTip2;
        }
        Context context = this.getActivity();
        // getActivity is null when the fragment is not attached, and the dialog builder needs a
        // context, so this throws instead.
        if (context == null) {
            throw new NullPointerException();
        }
        new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                .content(this.getString(tipId))
                .positiveText(R.string.close)
                .show();
    }
    public final void calculateLoan(){
        String loanAmount =((AmountEditText)getCachedView(R.id.loanAmountEd)).getAmountText();
        String loanInterest =((EditText)getCachedView(R.id.loanInterestEd)).getText().toString();
        String loanYear =((EditText)getCachedView(R.id.periodEd)).getText().toString();
        String loanMonth =((EditText)getCachedView(R.id.timeMonthEd)).getText().toString();

        // The checks run in the order amount, interest, month, so only the first missing field is
        // reported; the year field is optional and is not checked.
        if ( loanAmount.isEmpty() ){
            this.showErrorToastRes2(R.string.error_loan_amount);
            return;
        }
        if ( loanInterest.isEmpty() ){
            this.showErrorToastRes2(R.string.error_loan_interest);
            return;
        }
        if (loanMonth.isEmpty() ){
            this.showErrorToastRes2(R.string.error_loan_period);
            return;
        }
        LoanRequest loan =new LoanRequest();
        Spinner loanTypeSpinner= (Spinner) getCachedView(R.id.loanTypeSpinner);
        // Position 0 marks the first loan type, the same position that picks the tip in
        // showLoanTipDialog.
        loan.setLoanTypeOne(loanTypeSpinner.getSelectedItemPosition()==0);
        loan.setAmount(Double.parseDouble(loanAmount));
        loan.setInterest(Double.parseDouble(loanInterest));
        loan.setLoanDate(selectedDate);

        // An empty year field becomes 0, so a term given only in months still passes.
        loan.setYears(                loanYear.isEmpty()?0:Integer.parseInt(loanYear));
        loan.setMonths(               Integer.parseInt(loanMonth));

        // The month count must exceed the year count. For example, years 2 and months 24 passes,
        // while years 3 and months 3 is rejected with the period error.
        if (loan.getMonths() <= loan.getYears()) {
            String errorMsg =  this.getString(R.string.error_loan_date);
            showErrorToast(errorMsg);
            return;
        }
        Intent intent =new Intent(this.getActivity(),CalcResultActivity_.class) ;
        // The whole request travels in the intent under the key "loan" and is rebuilt by
        // LoanRequest's CREATOR.
        intent.putExtra("loan",loan);
        startActivity(intent);
    }

    public final void initViews(){
        String[] states = getResources().getStringArray(R.array.loan_types);

        ArrayAdapter adapter =  new  ArrayAdapter(   this.getActivity(),
                                                     android.R.layout.simple_spinner_dropdown_item,  states       );
        adapter.setDropDownViewResource  (android.R.layout.simple_spinner_dropdown_item);
        Spinner loanTypeSpinner= (Spinner) getCachedView(R.id.loanTypeSpinner);

        loanTypeSpinner.setAdapter(adapter   );

        TextView loanDateEd= (TextView) getCachedView(R.id.loanDateEd);
        loanDateEd.setText(AppHelper.INSTANCE.getTodayDate());
        selectedDate =new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDate);
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based like DatePickerDialog, so no conversion is needed.
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
    }
    private final DatePickerDialog.OnDateSetListener dateSetListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int setYear, int monthOfYear,
                              int dayOfMonth) {
            // Locale.US keeps the yyyy-MM-dd text in ASCII digits whatever the device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            year = setYear;
            month = monthOfYear;
            day = dayOfMonth;
            // The calendar starts at the current moment and only year, month and day are replaced,
            // so selectedDate keeps the current time of day.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            selectedDate= cal.getTime();

            TextView loanDateEd= (TextView) getCachedView(R.id.loanDateEd);
            loanDateEd.setText( simpleDateFormat.format(selectedDate));

        }
    };

    @Override
   public View getCachedView(int id) {
        // With no root view yet, null is returned and nothing is cached.
        if (this.viewCache41 == null) {
            this.viewCache41 = new HashMap();
        }
        View saved =(View) this.viewCache41.get(id);
        if (saved == null) {
            View rootView=this.getView();
            if (rootView == null) {
                return null;
            }
            saved = rootView.findViewById(id);
            // A null lookup result is stored too, but because get then returns null, the next call
            // searches again.
            this.viewCache41.put(id, saved);
        }
        return saved;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops the cache from handing out views of the destroyed layout once a new
        // one is inflated.
        clearViewCache();
    }
}
