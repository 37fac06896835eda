package mn.slide.khaanbank.ui.rate;

import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.mikepenz.materialdrawer.Drawer;

import java.lang.reflect.Method;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.rate.Rate;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exchange rates, the rate chart and the converter, from the drawer of the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RateJobsTest {

    @Rule
    public final AppRunner app = new AppRunner();

    /** The login screen the app starts at. */
    public static Activity start() {
        return open(shadowOf(open(SplashActivity.class)).getNextStartedActivity());
    }

    /** Clicks the drawer item with the identifier and returns the screen it starts. */
    public static Intent fromDrawer(Activity screen, long id) throws Exception {
        Method drawer = BaseActivity.class.getDeclaredMethod("getNavigationDrawer");
        drawer.setAccessible(true);
        ((Drawer) drawer.invoke(screen)).setSelection(id, true);
        return next(screen);
    }

    /** Whether the screen shows the text within about five seconds (the server's answer may be slow). */
    public static boolean showsSoon(Activity screen, String text) {
        for (int i = 0; i < 10 && !shows(screen, text); i++) {
            AppRunner.idle();
        }
        return shows(screen, text);
    }

    private static void tapRow(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void ratesFromTheDrawerShowTheServersRatesAndOpenTheConverterAndTheChart() throws Exception {
        Intent intent = fromDrawer(start(), 2);
        assertEquals(RateActivity_.class.getName(), intent.getComponent().getClassName());
        RateActivity_ rates = open(intent);
        // the cash tab: mid, cash buy and cash sell of each currency
        assertTrue(showsSoon(rates, "3390.0") && shows(rates, "USD") && shows(rates, "3430.0"));

        tapRow(rates, 1);
        Intent convert = next(rates);
        assertEquals(RateConvertActivity_.class.getName(), convert.getComponent().getClassName());
        assertEquals("USD", ((Rate) convert.getParcelableExtra("rate")).getCurrency());

        shadowOf(rates).clickMenuItem(R.id.action_chart);
        RateChartActivity_ chart = open(next(rates));
        LineChart line = chart.findViewById(R.id.lineChart);
        for (int i = 0; i < 10 && line.getData() == null; i++) {
            AppRunner.idle();
        }
        LineData data = line.getData();
        assertEquals(3, data.getDataSetCount());
        int days = data.getDataSetByIndex(0).getEntryCount();
        assertTrue(days >= 28);
        // mid, sell and buy each have a point a day, the last one today's rate
        assertEquals(days, data.getDataSetByIndex(1).getEntryCount());
        assertEquals(days, data.getDataSetByIndex(2).getEntryCount());
        assertEquals(3420f, data.getDataSetByIndex(1).getEntryForIndex(days - 1).getY(), 0.01f);
    }

    @Test
    public void theConverterUsesTheChosenKindOfRateForBothCurrenciesAndATappedRowBecomesTheSource() throws Exception {
        RateActivity_ rates = open(fromDrawer(start(), 2));
        assertTrue(showsSoon(rates, "USD"));
        tapRow(rates, 1);
        RateConvertActivity_ convert = open(next(rates));
        ((EditText) convert.findViewById(R.id.rateEd)).setText("100");
        AppRunner.idle();
        // mid rates: 100 USD = 341,000 MNT = 100 * 3410 / 3700 EUR; MNT is the first row
        assertTrue(shows(convert, "341,000.00") && shows(convert, "92.16"));
        assertEquals("MNT", ((RateConvertItem) convert.mAdapter.getItem(0)).getRate().getCurrency());

        TabLayout tabs = convert.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        AppRunner.idle();
        // cash buy of both: 100 * 3390 / 3665
        assertTrue(shows(convert, "339,000.00") && shows(convert, "92.50"));

        int eur = 0;
        while (!"EUR".equals(((RateConvertItem) convert.mAdapter.getItem(eur)).getRate().getCurrency())) {
            eur++;
        }
        tapRow(convert, eur);
        AppRunner.idle();
        // 100 EUR: 366,500 MNT and 100 * 3665 / 3390 USD; EUR is no longer a row
        assertTrue(shows(convert, "EUR") && shows(convert, "366,500.00") && shows(convert, "108.11"));
        for (int i = 0; i < convert.mAdapter.getItemCount(); i++) {
            assertTrue(!"EUR".equals(((RateConvertItem) convert.mAdapter.getItem(i)).getRate().getCurrency()));
        }
    }
}
