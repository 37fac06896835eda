/*
 * Drives the account and statement screens under Robolectric, and each test logs in through the
 * rule first. A test opens a screen, taps its views or calls its click handlers directly, then
 * checks the next started intent, toast or dialog, and what the server now reports. Helpers find
 * rows in FlexibleAdapter lists by predicate and read row accounts and private fields by
 * reflection. They also force a RecyclerView layout so that row views exist. Server state is read
 * back through an API built from ServiceModule on each call, so a change made in the UI is
 * asserted at the server and not only on the screen.
 */
package mn.slide.khaanbank.ui.account;

import static mn.slide.khaanbank.AppRunner.idle;
import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.qpay.MainRequest;
import mn.slide.khaanbank.model.qpay.QPayRequest;
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.HomeActivity_;
import mn.slide.khaanbank.ui.account.item.AccountHeader;
import mn.slide.khaanbank.ui.account.item.AccountSectionItem;
import mn.slide.khaanbank.ui.account.item.StatementItem;
import mn.slide.khaanbank.ui.account.statement.BaseChartActivity;
import mn.slide.khaanbank.ui.account.statement.ChartActivity_;
import mn.slide.khaanbank.ui.account.statement.StatementActivity_;
import mn.slide.khaanbank.ui.account.statement.StatementDateActivity_;
import mn.slide.khaanbank.ui.account.statement.StatementInfoActivity_;
import mn.slide.khaanbank.ui.account.statement.StatementListFragment;
import mn.slide.khaanbank.ui.picker.AccountProductItem;
import mn.slide.khaanbank.ui.transfer.NewTransferActivity_;
import mn.slide.khaanbank.ui.user.SettingsActivity_;
import mn.slide.khaanbank.util.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The accounts and statements jobs, reached from home or settings, against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Supplies the logIn and answerAll hooks used below; as a JUnit rule it wraps every test
     * method.
     */
    @Rule
    public final AppRunner app = new AppRunner();

    /**
     * Builds the API from the ServiceModule instance on each call; the tests use it to read server
     * state after acting through the screens.
     */
    private static KhanBankApi api() {
        return ServiceModule.Companion.getGetInstance().createApi();
    }

    /**
     * Scans the server's full account list, blocking on its first emission, and returns the
     * account with the matching number, or null if none matches; calling equals on the argument
     * keeps a null account number from throwing.
     */
    private static Account account(String number) {
        for (Account a : api().getAllAccounts().blockingFirst().getAccounts()) {
            if (number.equals(a.getNumber())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Builds an explicit intent for the screen class with one parcelable extra, the way these
     * tests open a statement screen for a given account or card.
     */
    private static Intent intent(Class<?> type, String key, Parcelable value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    /**
     * Reads a private field by reflection; getDeclaredField looks only at the object's runtime
     * class, so a field declared in a superclass throws NoSuchFieldException.
     */
    private static Object get(Object o, String field) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The position of the first row that matches, or -1. */
    private static int find(FlexibleAdapter<?> adapter, Predicate<Object> row) {
        // Tests positions from 0 upward, so with several matches the lowest position wins, and the
        // predicate runs once per position up to the match; the counting predicates in the savings
        // test rely on this.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (row.test(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** A row of the account with the number. */
    private static Predicate<Object> numbered(String number) {
        // Calls getAccount reflectively so the predicate works on any row type that has it; rows
        // without that method, such as headers, make getMethod throw and count as no match.
        return item -> {
            try {
                return number.equals(((Account) item.getClass().getMethod("getAccount").invoke(item)).getNumber());
            } catch (ReflectiveOperationException e) {
                return false;
            }
        };
    }

    /** Taps the matching row of the picker the screen has open under the tag. */
    private static void choose(FragmentActivity activity, String tag, Predicate<Object> row) throws Exception {
        // Lets the click that opened the picker finish, so its fragment is already in the manager
        // when the tag lookup runs.
        idle();
        Object picker = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The picker's class is not fixed here, so its list is reached through a public getAdapter
        // method found by reflection.
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) picker.getClass().getMethod("getAdapter").invoke(picker);
        ((FlexibleAdapter.OnItemClickListener) picker).onItemClick(activity.getWindow().getDecorView(), find(adapter, row));
        // Runs whatever the selection posts, such as reloading the screen for the chosen item,
        // before the caller checks the result.
        idle();
    }

    private static View row(RecyclerView rv, int position) {
        // Measures and lays out the list at a fixed 480 by 4000 pixels so the top rows get bound;
        // without a layout pass findViewHolderForAdapterPosition returns null and the next line
        // throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void enterPassword() {
        // Takes the most recent dialog to be the password dialog; if any other dialog is the
        // latest, the cast fails.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.passwordEd)).setText("1234");
        // Submits the password; the idle that follows lets the confirmed operation reach the
        // server before the caller checks balances.
        dialog.getCustomView().findViewById(R.id.transferBtn).performClick();
        idle();
    }

    private static float incomeShare(Activity screen) {
        // Opens the chart from the intent the screen last started, so the chart menu item must be
        // clicked first. The first pie entry is the income percentage: 1,855,000 income out of
        // 2,050,000 moved gives 90.49.
        ChartActivity_ chart = open(next(screen));
        return ((PieData) ((PieChart) chart.findViewById(R.id.mChart)).getData()).getDataSet().getEntryForIndex(0).getY();
    }

    private AccountListFragment accountsPage() {
        HomeActivity_ home = open(HomeActivity_.class);
        // Drops the intent the home screen starts when it opens, so later next(home) calls see
        // only what the test causes.
        shadowOf(home).getNextStartedActivity();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Lets the page switch to position 1 create and load the accounts fragment before the
        // fragment manager is searched.
        idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountListFragment) {
                return (AccountListFragment) f;
            }
        }
        // Null when no accounts fragment is attached; callers then fail on their first use of it.
        return null;
    }

    @Test
    public void myAccountsAreGroupedAndTheirButtonsOpenStatementDetailAndTransfer() throws Exception {
        app.logIn("bold", "Bold1234");
        AccountListFragment page = accountsPage();
        String deposit = page.getString(R.string.depoAccount);
        // Accounts ending in 4 are expected under the loan header and the others under the deposit
        // header; the header's title is a private field, so it is read by reflection.
        for (String number : new String[] {"5001000001", "5001000002", "5001000004"}) {
            AccountSectionItem item = (AccountSectionItem) page.adapter.getItem(find(page.adapter, numbered(number)));
            assertEquals(number.endsWith("4") ? page.getString(R.string.loan) : deposit, get(item.getHeader(), "title"));
        }
        // one header per group: the credit card's account sits with the deposits, before the loan
        int headers = 0;
        // Counts header rows across the whole adapter; any extra group would raise the count above
        // two.
        for (int i = 0; i < page.adapter.getItemCount(); i++) {
            headers += page.adapter.getItem(i) instanceof AccountHeader ? 1 : 0;
        }
        assertEquals(2, headers);
        // the first transferable account becomes the app's account and carries the marker
        assertEquals("5001000001", KhanBankApplication.getInstance().getAccount().getNumber());
        int current = find(page.adapter, numbered("5001000001"));
        // Lays out the list to get the real row view for the current account, whose marker view
        // and balance are then checked.
        View row = row((RecyclerView) page.getView().findViewById(R.id.recyclerView), current);
        assertEquals(View.VISIBLE, row.findViewById(R.id.defualtAccountView).getVisibility());
        assertTrue(shows(row, "2,500,000.00"));

        Activity home = page.getActivity();
        // Calls the fragment's click handler with the row: a tap on the row opens the statement,
        // while the row's more and info views open a transfer and the account detail.
        page.onItemClick(row, current);
        assertEquals(StatementActivity_.class.getName(), next(home).getComponent().getClassName());
        row.findViewById(R.id.moreView).performClick();
        assertEquals(NewTransferActivity_.class.getName(), next(home).getComponent().getClassName());
        row.findViewById(R.id.infoView).performClick();
        // Only the detail screen is actually opened, to check that it shows the account type and
        // balance.
        AccountInfoActivity_ detail = open(next(home));
        assertTrue(shows(detail, "Харилцах / Current"));
        assertTrue(shows(detail, "2,500,000.00"));
    }

    @Test
    public void aViewOnlyUserCanNeitherOpenAnAccountNorActFromTheStatement() {
        app.logIn("tuya", "Tuya1234");
        AccountListFragment page = accountsPage();
        // For this user the create button is refused: no screen starts and the role message
        // appears as a toast.
        page.getView().findViewById(R.id.createBtn).performClick();
        assertNull(next(page.getActivity()));
        assertEquals(page.getString(R.string.roleIdOne), ShadowToast.getTextOfLatestToast());
        // Any account row will do; its account opens the statement, where the transfer button must
        // start nothing either.
        Account first = ((AccountSectionItem) page.adapter.getItem(find(page.adapter, item -> item instanceof AccountSectionItem))).getAccount();
        StatementActivity_ screen = open(intent(StatementActivity_.class, "account", first));
        screen.findViewById(R.id.transferBtn).performClick();
        assertNull(next(screen));
    }

    @Test
    public void settingsHideAnAccountFromMyAccountsButNotTheDefaultOne() {
        app.logIn("bold", "Bold1234");
        SettingsActivity_ settings = open(SettingsActivity_.class);
        settings.findViewById(R.id.accountSettingBtn).performClick();
        AccountSettingsActivity_ screen = open(next(settings));
        View view = screen.getWindow().getDecorView();
        // A tap in account settings toggles the row's visibility on the server, where 0 means
        // hidden.
        screen.onItemClick(view, find(screen.adapter, numbered("5001000002")));
        idle();
        assertEquals(Integer.valueOf(0), account("5001000002").isShow());
        // The default account cannot be hidden: the tap only shows the error toast, and its flag
        // stays 1.
        screen.onItemClick(view, find(screen.adapter, numbered("5001000001")));
        idle();
        assertEquals(screen.getString(R.string.error_undsen_dans), ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(1), account("5001000001").isShow());
        // A new home screen is opened, so the hidden account is looked up in a freshly loaded
        // list, where find returns -1.
        assertEquals(-1, find(accountsPage().adapter, numbered("5001000002")));
    }

    @Test
    public void theChosenDefaultAccountIsSentStoredAndLinkedToQPay() {
        app.logIn("bold", "Bold1234");
        SettingsActivity_ settings = open(SettingsActivity_.class);
        // Opens the default-account picker by calling the settings method rather than clicking a
        // view.
        settings.openAccountDefault();
        AccountDefualtActivity_ screen = open(next(settings));
        // Passes null as the view, so this works only while the handler reads just the position.
        screen.onItemClick(null, find(screen.mAdapter, numbered("5001000002")));
        idle();
        // The choice is checked in three places: the user row in the local database, the default
        // flags on the server's accounts, which move off 5001000001, and the QPay settings.
        assertEquals("5001000002", KhanBankApplication.getDatabase().superDao().getUser().getDefault_account());
        assertTrue(account("5001000002").isDefualt());
        assertFalse(account("5001000001").isDefualt());
        // Requests QPay settings with the settings type and an empty payload, and expects the new
        // default account number back.
        MainRequest qpay = new MainRequest();
        qpay.setType(QPayRequestType.INSTANCE.getSETTINGS());
        qpay.setJson_data(new QPayRequest());
        assertEquals("5001000002", api().getSettings(qpay).blockingFirst().getJson_data().getAccount_number());
    }

    @Test
    public void aSavingsAccountIsOpenedAfterTheAgreementAndPassword() throws Exception {
        app.logIn("bold", "Bold1234");
        AccountListFragment page = accountsPage();
        page.getView().findViewById(R.id.createBtn).performClick();
        CreateAccountActivity_ screen = open(next(page.getActivity()));
        screen.findViewById(R.id.accountTypeView).performClick();
        // find tests rows from position 0 upward, so a counter that starts at 0 matches the third
        // row here; after the reset below it matches the second row.
        int[] index = {0};
        choose(screen, "accountType", item -> index[0]++ == 2);
        ((Switch) screen.findViewById(R.id.isTime)).setChecked(true);
        // another type hides the rollover switch, which is then off
        screen.findViewById(R.id.accountTypeView).performClick();
        index[0] = 0;
        choose(screen, "accountType", item -> index[0]++ == 1);
        // Chooses the product row whose code is 20010001, which the agreement text must then name.
        choose(screen, "orderLevel", item -> "20010001".equals(((AccountProductItem) item).getProvince().getAccountProduct()));
        screen.findViewById(R.id.accountView).performClick();
        // The funding account, from which the product minimum is later held.
        choose(screen, "account", numbered("5001000001"));
        screen.findViewById(R.id.createBtn).performClick();
        // The create button starts the agreement screen instead of opening the account; its intent
        // is kept so the result can be returned for it.
        Intent terms = next(screen);

        // the agreement: the terms of the chosen type and product, from the server, accepted
        AggrementActivity_ agreement = open(terms);
        // The terms are loaded into the web view as HTML data, and the shadow exposes the last
        // data loaded.
        String html = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Type: 2, product: 20010001"));
        agreement.findViewById(R.id.acceptBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());

        // Hands the agreement's OK result back to the create screen, which then asks for the
        // password that enterPassword submits.
        shadowOf(screen).receiveResult(terms, Activity.RESULT_OK, null);
        idle();
        enterPassword();
        List<String> names = new ArrayList<>();
        // Collects the names of all server accounts so the new savings account can be found by
        // name.
        for (Account a : api().getAllAccounts().blockingFirst().getAccounts()) {
            names.add(a.getName());
        }
        assertTrue(names.contains("Хадгаламж / Savings MNT"));
        // the product's minimum 10,000 is held from the funding account
        assertEquals(2490000.0, account("5001000001").getBalance(), 0.001);
    }

    @Test
    public void theStatementShowsBalancesAndLastMovementsAndOpensItsActions() throws Exception {
        app.logIn("bold", "Bold1234");
        StatementActivity_ screen = open(intent(StatementActivity_.class, "account", account("5001000001")));
        assertEquals("2,500,000.00", ((TextView) screen.findViewById(R.id.availableBalanceTv)).getText().toString());
        // The last-movements list of this account holds five rows.
        assertEquals(5, screen.adapter.getItemCount());
        // Row 0 is the refund; clicking it reveals its moreView.
        View movement = row((RecyclerView) screen.findViewById(R.id.recyclerView), 0);
        assertTrue(shows(movement, "Refund"));
        movement.performClick();
        assertEquals(View.VISIBLE, movement.findViewById(R.id.moreView).getVisibility());
        screen.findViewById(R.id.transferBtn).performClick();
        assertEquals(NewTransferActivity_.class.getName(), next(screen).getComponent().getClassName());
        screen.findViewById(R.id.statementBtn).performClick();
        assertEquals(StatementInfoActivity_.class.getName(), next(screen).getComponent().getClassName());
        // Opens the chart from the menu; the helper then opens the started chart screen.
        shadowOf(screen).clickMenuItem(R.id.action_chart);
        // income 1,855,000 of 2,050,000 moved
        assertEquals(90.49f, incomeShare(screen), 0.01f);
        // Switching account through the card's picker reloads the list; the other account has two
        // movements.
        screen.findViewById(R.id.accountCardView).performClick();
        choose(screen, "account", numbered("5001000002"));
        assertEquals(2, screen.adapter.getItemCount());

        // a loan: paying it opens a transfer to it, closing it opens the loan closing
        StatementActivity_ loan = open(intent(StatementActivity_.class, "account", account("5001000004")));
        // For a loan the transfer button is gone, and the pay and close buttons act instead.
        assertEquals(View.GONE, loan.findViewById(R.id.transferBtn).getVisibility());
        loan.findViewById(R.id.loanPayBtn).performClick();
        // Paying starts a screen whose intent carries isLoan set to true.
        assertTrue(next(loan).getBooleanExtra("isLoan", false));
        loan.findViewById(R.id.loanCloseBtn).performClick();
        assertEquals(CloseLoanActivity_.class.getName(), next(loan).getComponent().getClassName());

        // while the server answers "too many requests", the movements are asked again only after a wait
        AtomicInteger asked = app.answerAll(429, "{}");
        // asked counts the requests that reach the server; exactly one after a load and idle means
        // no retry ran straight away.
        loan.loadStatements();
        idle();
        assertEquals(1, asked.get());
    }

    @Test
    public void aLoanIsClosedFromAForeignCurrencyAccountAtTheRates() throws Exception {
        app.logIn("bold", "Bold1234");
        CloseLoanActivity_ screen = open(intent(CloseLoanActivity_.class, "account", account("5001000004")));
        screen.findViewById(R.id.accountView).performClick();
        // The USD account is chosen as the source of the payoff.
        choose(screen, "account", numbered("5001000002"));
        // the payoff in MNT at the MNT sell rate 1 over the USD buy rate 3,400
        double usd = api().getLoanCloseStatus("5001000004").blockingFirst().getBalance() / 3400;
        // The amount is expected in the app's own money format followed by the currency code; for
        // example, a payoff of 340,000 would show 100 USD.
        assertEquals(AppHelper.INSTANCE.formatMoney(usd) + " USD", ((TextView) screen.findViewById(R.id.transferAmountTv)).getText().toString());
        screen.findViewById(R.id.closeBtn).performClick();
        idle();
        enterPassword();
        // After the password the loan balance is zero, and the USD account, starting at 1,200,
        // loses exactly the converted amount.
        assertEquals(0.0, account("5001000004").getBalance(), 0.001);
        assertEquals(1200 - usd, account("5001000002").getBalance(), 0.01);
    }

    /**
     * Returns the date daysAgo days before today in the app's date format; negative values give
     * future days, so -1 is tomorrow.
     */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return AppHelper.INSTANCE.formatDate(c.getTime());
    }

    /** The screen the search opens, or null with the refusal's message in the latest dialog. */
    private static Intent search(StatementInfoActivity_ screen, int start, int end, int refusal) {
        ((TextView) screen.findViewById(R.id.startDateTv)).setText(day(start));
        ((TextView) screen.findViewById(R.id.endDateTv)).setText(day(end));
        // Searching either starts the period screen or shows a refusal dialog; with refusal 0
        // nothing is asserted and the intent, possibly null, is returned.
        screen.findViewById(R.id.statementBtn).performClick();
        Intent opened = next(screen);
        if (refusal != 0) {
            assertNull(opened);
            // The refusal text is the dialog's content, compared with the given string resource.
            assertEquals(screen.getString(refusal), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        }
        return opened;
    }

    @Test
    public void thePeriodIsRefusedInTheFutureBackwardsOrTooLong() {
        app.logIn("bold", "Bold1234");
        StatementInfoActivity_ screen = open(intent(StatementInfoActivity_.class, "account", account("5001000001")));
        // An end date of tomorrow lies in the future, and a period from 3 to 4 days ago runs
        // backwards; both get the same message.
        search(screen, 0, -1, R.string.choiceRightDate);
        search(screen, 3, 4, R.string.choiceRightDate);
        // For an account, 181 days back is too long and 180 days is accepted, with the start date
        // passed on unchanged.
        search(screen, 181, 0, R.string.choice6month);
        Intent ok = search(screen, 180, 0, 0);
        assertEquals(StatementDateActivity_.class.getName(), ok.getComponent().getClassName());
        assertEquals(day(180), ok.getStringExtra("startDate"));

        // For the first active card the limit is one month: 31 days back is refused and 30 days is
        // accepted.
        StatementInfoActivity_ card = open(intent(StatementInfoActivity_.class, "card", api().getActiveCards().blockingFirst().get(0)));
        search(card, 31, 0, R.string.choice1month);
        assertNotNull(search(card, 30, 0, 0));
    }

    private static List<StatementItem> rows(StatementListFragment list) {
        // Keeps only statement rows from the list's current items and skips other row types, so
        // the counts reflect movements alone.
        List<StatementItem> out = new ArrayList<>();
        for (Object item : list.getAdapter().getCurrentItems()) {
            if (item instanceof StatementItem) {
                out.add((StatementItem) item);
            }
        }
        return out;
    }

    @Test
    public void aPresetOpensThePeriodWithTotalsTabsSortAndChart() {
        app.logIn("bold", "Bold1234");
        StatementInfoActivity_ info = open(intent(StatementInfoActivity_.class, "account", account("5001000001")));
        // The month preset skips date entry and opens the period screen directly.
        info.findViewById(R.id.monthBtn).performClick();
        StatementDateActivity_ screen = open(next(info));
        // The period's totals are 1,855,000 in and 195,000 out; together they make the 2,050,000
        // behind the 90.49 share checked below.
        assertEquals("1,855,000.00", ((TextView) screen.findViewById(R.id.incomeTv)).getText().toString());
        assertEquals("195,000.00", ((TextView) screen.findViewById(R.id.expenseTv)).getText().toString());
        StatementListFragment all = null;
        String counts = "";
        // Every attached fragment is cast to StatementListFragment, so the screen must hold only
        // its tabs; counts joins each tab's type and row count in manager order.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            StatementListFragment tab = (StatementListFragment) f;
            counts += tab.type + rows(tab).size() + " ";
            all = "all".equals(tab.type) ? tab : all;
        }
        assertEquals("all5 income2 outcome3 ", counts);
        // Sorting is detected only by a change in the first row's narrative, so the first and last
        // movements must differ.
        String first = rows(all).get(0).getStatement().getNarrative();
        all.getView().findViewById(R.id.sortBtn).performClick();
        idle();
        assertFalse(first.equals(rows(all).get(0).getStatement().getNarrative()));

        // the chart of this period, even after the last movements' chart was seen
        BaseChartActivity.Companion.setHomeStatements(new ArrayList<>());
        shadowOf(screen).clickMenuItem(R.id.action_chart);
        assertEquals(90.49f, incomeShare(screen), 0.01f);
    }
}
