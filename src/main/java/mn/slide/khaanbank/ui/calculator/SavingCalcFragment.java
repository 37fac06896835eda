/*
 * Backs the saving calculator screen: it keeps a start date, lets the user change it through a
 * date picker dialog, checks the amount, rate and term fields, and sends a filled CalcResult to
 * CalcResultActivity_ under the "saving" extra. setupViews must run once the fragment's view
 * exists, because it fills the type spinner and seeds year, month, day and startDate with today.
 * After that, showDatePicker reads those fields and dateSetListener writes them back. Views are
 * read through getCachedView, whose map is emptied in onDestroyView.
 */
package mn.slide.khaanbank.ui.calculator;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.BaseFragment;
import mn.slide.khaanbank.util.AppHelper;
import mn.slide.khaanbank.widget.AmountEditText;

public class SavingCalcFragment extends  BaseFragment {

    /**
     * Seed values for the picker dialog; month uses the zero-based Calendar.MONTH numbering that
     * DatePickerDialog also uses, so values pass between them unchanged.
     */
    private  int year;
    private  int month;
    private  int day;
    /**
     * Start date handed to CalcResult; setupViews sets it to the current moment and each picked
     * date replaces it.
     */
    private Date startDate;



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the hierarchy just destroyed; without clearing, a recreated
        // view would be served widgets from the old one.
        clearViewCache();
    }

    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // called when the user picks a date in the dialog
        @Override
        public final void onDateSet(DatePicker view, int selectedYear,
                                    int selectedMonth, int selectedDay) {

            // Locale.US keeps the formatted digits ASCII whatever the device locale is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            setYear(selectedYear);
            setMonth(selectedMonth);
            setDay(selectedDay);
            // A fresh Calendar keeps the current time of day, so only the date fields change; a
            // picked month index of 0 sets January and is shown as "-01-" in the text.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, getYear());
            cal.set(Calendar.MONTH, getMonth());
            cal.set(Calendar.DAY_OF_MONTH,getDay());
            startDate= cal.getTime();
            TextView startDateEd = (TextView)getCachedView(AppIds.ViewIds.startDateEd);
            startDateEd.setText(sdf.format(getStartDate()));

        }
    };

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }


    public final void showDatePicker() {
        Context context = getContext();
        // Fails at once when the fragment has no Context to build the dialog with; otherwise the
        // dialog opens on the last picked date, or on today after setupViews.
        if(context==null) throw new NullPointerException();
        // Create the date picker dialog and show it
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                context,
                dateSetListener,
                year,
                month,
                day);
        datePickerDialog.show();
    }



    /**
     * The principal field is optional, while the monthly amount, yearly interest and term fields
     * are required. They are checked in that order, so only the first empty one shows an error and
     * no screen is launched.
     */
    public final void calculateSaving() {
        EditText interestEd = (EditText)getCachedView(AppIds.ViewIds.interestEd);
        EditText timeMonthEd = (EditText) getCachedView(AppIds.ViewIds.timeMonthEd);
        AmountEditText revenueEd = (AmountEditText) getCachedView(AppIds.ViewIds.revenueEd);
        AmountEditText monthRevenueEd = (AmountEditText) getCachedView(AppIds.ViewIds.monthRevenueEd);
        String revenue = revenueEd.getAmountText();
        String monthRevenue = monthRevenueEd.getAmountText();

        String interest = interestEd.getText().toString();

        String timeMonth = timeMonthEd.getText().toString();
        if (monthRevenue.isEmpty()) {
            //show error
            this.showError(this.getString(R.string.error_saings_monthmoney));
            return;
        }

        if (interest.isEmpty()) {
            //show error
            this.showError(this.getString(R.string.error_saving_yearinterest));
            return;
        }

        if (timeMonth.isEmpty()) {
            //show error
            this.showErrorToastRes2(R.string.error_saving_time);
            return;
        }


        CalcResult result = new CalcResult();
        // An empty principal counts as 0; the other fields are parsed with no further check, so
        // they must hold numeric text, and the term must be a whole number for Integer.parseInt.
        result.setPrincipal((revenue.isEmpty())? 0:Double.parseDouble(revenue));
        result.setInterestRate(Double.parseDouble(interest));
        // The monthly amount feeds setTotalAmount and the month term feeds setTermYears, as the
        // setters stand.
        result.setTotalAmount(Double.parseDouble(monthRevenue));
        result.setTermYears(Integer.parseInt(timeMonth));
        result.setStartDate(startDate);
        Spinner spinnerType = (Spinner) this.getCachedView(AppIds.ViewIds.saving_spinner);
        // Position 0 of the saving_types list means annuity; every other position counts as not
        // annuity.
        boolean isAnnuity = spinnerType.getSelectedItemPosition()==0;
        result.setAnnuity(isAnnuity);
        Intent intent = new Intent(getContext(), CalcResultActivity_.class);
        intent.putExtra("saving",result);
        this.startActivity(intent);



    }

    public final void setupViews() {
        // Today's date becomes the picker seed, so the first dialog opens on today.
        final Calendar c = Calendar.getInstance();
         year = c.get(Calendar.YEAR);
         month = c.get(Calendar.MONTH);
         day = c.get(Calendar.DAY_OF_MONTH);
        Resources rs = this.getResources();
        String[] s = rs.getStringArray(R.array.saving_types);
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_dropdown_item, s);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinnerType = (Spinner) this.getCachedView(AppIds.ViewIds.saving_spinner);
        spinnerType.setAdapter(spinnerAdapter);

        TextView startDateEd = (TextView)this.getCachedView(AppIds.ViewIds.startDateEd);
        startDateEd.setText(AppHelper.INSTANCE.getTodayDate());
        // Set to now so a calculation made without picking a date still carries a start date.
        startDate = new Date();
    }

    /**
     * Map from view id to found view; it is created on first lookup and emptied, not dropped, by
     * clearViewCache.
     */
    private HashMap viewCache42;

    @Override
    public void clearViewCache() {

        if (viewCache42 != null) {
            viewCache42.clear();
        }
    }

    // looks up views by id once and keeps them for later calls
    @Override
    public View getCachedView(int viewId) {
        if (viewCache42 == null) {
            viewCache42 = new HashMap();
        }
        View view = (View) viewCache42.get(viewId);
        if (view == null) {
            View root = getView();
            // Returns null, caching nothing, while the fragment has no view.
            if (root == null) return null;
            view = root.findViewById(viewId);
            // A missing id is stored as null, which the next call treats as a miss and looks up
            // again.
            viewCache42.put(viewId, view);
        }
        return view;
    }

}
