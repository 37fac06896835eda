/*
 * Checks, under Robolectric, that AmountEditText built with the app theme puts commas between
 * thousands in what it shows, cuts decimals to two digits, gives the plain digits from
 * getAmountText, and turns down a second decimal point while still formatting what is typed after
 * it.
 */
package mn.slide.khaanbank.widget;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;

import mn.slide.khaanbank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmountEditTextTest {

    @Test
    public void groupsThousandsAndKeepsTwoDecimals() {
        AmountEditText field = new AmountEditText(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        field.setText("1234567");
        assertEquals("1,234,567", field.getText().toString());
        // The commas are only in the shown text: "1,234,567" gives back "1234567".
        assertEquals("1234567", field.getAmountText());

        field.setText("1,234,567.891");
        // The third decimal digit of .891 is dropped, not rounded, leaving .89.
        assertEquals("1,234,567.89", field.getText().toString());

        // a second decimal point is refused, and the field goes on formatting afterwards
        field.setText("1,234,567.8.9");
        assertEquals("1,234,567.89", field.getText().toString());
        field.setText("12345");
        field.setText("123456");
        assertEquals("123,456", field.getText().toString());
    }
}
