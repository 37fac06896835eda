/*
 * Walks the payment hub and e-billing screens under Robolectric. Each test opens the hub from
 * home, moves between ViewPager tabs, picks values in picker fragments and delivers activity
 * results by hand. It then checks the stub server through KhanBankApi. Some setup, such as
 * e-billing registration, goes straight through the API so a test can start from a registered
 * customer. Intents are consumed in the order screens start them, and nextIs fails a test when the
 * next one names the wrong screen. idle() sits between UI steps so posted work runs before the
 * next check.
 */
package mn.slide.khaanbank.ui.payment;

import static mn.slide.khaanbank.AppRunner.idle;
import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.HomeActivity_;
import mn.slide.khaanbank.ui.transfer.NewTransferActivity_;
import mn.slide.khaanbank.ui.transfer.TransferConfirmActivity;
import mn.slide.khaanbank.ui.transfer.TransferFinishActivity_;
import mn.slide.khaanbank.ui.transfer.TransferJobsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import mn.slide.khaanbank.model.ebilling.Customer;
import mn.slide.khaanbank.model.ebilling.Order;
import mn.slide.khaanbank.model.ebilling.PayBill;
import mn.slide.khaanbank.model.ebilling.Relation;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import java.util.List;

/** The payments and e-billing jobs from the dashboard, against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    @Rule
    public final AppRunner app = new AppRunner();

    private PaymentActivity_ hub() {
        // Home is opened directly, so callers log in through app.logIn first. Home's first started
        // intent is dropped so that the payment tile's intent is next.
        HomeActivity_ home = open(HomeActivity_.class);
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.paymentView).performClick();
        Intent payment = nextIs(home, PaymentActivity_.class);
        return open(payment);
    }

    /** The payment settings menu, from the bills tab's menu. */
    private SettingsMenuActivity_ settingsMenu() {
        PaymentActivity_ hub = hub();
        // The settings action is handled by the bills tab's fragment, so it is called on the
        // page-0 fragment with a fake menu item.
        page(hub, 0).onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        return open(nextIs(hub, SettingsMenuActivity_.class));
    }

    /**
     * Takes the next started intent and fails if it targets another screen. If nothing was
     * started, getComponent on null throws.
     */
    private static Intent nextIs(Activity from, Class<?> screen) {
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Fragment page(FragmentActivity hub, int position) {
        ViewPager pager = hub.findViewById(R.id.viewPager);
        // Selecting the page and idling lets the pager create it. instantiateItem is then used to
        // get that page's fragment.
        pager.setCurrentItem(position);
        idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static KhanBankApi api() {
        return ServiceModule.Companion.getGetInstance().createApi();
    }

    private void registerForEbilling() {
        // Registers the logged-in customer for e-billing through the API with alert type 1, so the
        // payment screens open already registered.
        Customer c = new Customer();
        c.setMobile("99112233");
        c.setMail_address("bold@example.mn");
        c.setAlert_type(1);
        api().registerEbillingCustomer(c).blockingAwait();
    }

    /** Picks the row at the position in the picker dialog shown under the tag. */
    private static void choose(FragmentActivity activity, String tag, int position) {
        choose(activity, activity.getSupportFragmentManager(), tag, position);
    }

    private static void choose(FragmentActivity activity, FragmentManager manager, String tag, int position) {
        // Idles first so the picker fragment is added and findable by tag. assertNotNull names the
        // missing tag on failure.
        idle();
        Fragment picker = manager.findFragmentByTag(tag);
        assertNotNull(tag, picker);
        ((FlexibleAdapter.OnItemClickListener) picker).onItemClick(new View(activity), position);
        idle();
    }

    private static void clickRow(RecyclerView list, String text) {
        View row = null;
        // Only children that are currently laid out are scanned, and the last match wins. With no
        // match, row stays null and performClick throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
    }

    /** Presses the form's button and closes the success message. */
    private static void done(Activity form, int button) {
        // Presses the button, lets the request run, dismisses the success dialog, and only then
        // checks that the form set RESULT_OK.
        form.findViewById(button).performClick();
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    private static void positive() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void anUnregisteredCustomerRegistersThenSeesAndPaysABill() {
        app.logIn("bold", "Bold1234");
        PaymentActivity_ hub = hub();
        Fragment bills = page(hub, 0);
        View view = bills.getView();
        // While unregistered, the connect panel shows and the add button is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.loginView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.addBtn).getVisibility());
        // a pull to refresh reruns the check, and stops when it finds no registration
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        ((PaymentListFragment2) bills).connection();
        idle();
        assertFalse(swipe.isRefreshing());

        view.findViewById(R.id.connectBtn).performClick();
        Intent contract = nextIs(hub, PaymentRegisterActivity_.class);
        PaymentRegisterActivity_ register = open(contract);
        assertEquals(View.VISIBLE, register.findViewById(R.id.acceptBtn).getVisibility());
        // Accepting the terms moves on to the settings form.
        register.findViewById(R.id.acceptBtn).performClick();
        Intent settings = nextIs(register, PaymentSettingsActivity_.class);
        PaymentSettingsActivity_ form = open(settings);
        ((EditText) form.findViewById(R.id.phoneTv)).setText("99112233");
        ((EditText) form.findViewById(R.id.mailTv)).setText("bold@example.mn");
        // Saving with a phone and email finishes the form and stores the customer on the server.
        done(form, R.id.acceptBtn);
        assertTrue(form.isFinishing());
        assertEquals("99112233", api().getEbillingCustomerInfo().blockingFirst().getCustomer().getMobile());

        // Results are handed back by hand. The form's OK closes the register screen, and request
        // code 22 goes straight to the bills tab, which then hides the connect panel.
        shadowOf(register).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
        bills.onActivityResult(22, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.GONE, view.findViewById(R.id.loginView).getVisibility());
        RecyclerView list = view.findViewById(R.id.recyclerView);
        // Once registered, the tab lists two bills, one showing the account number.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shows(list, "5001000001"));

        // Paying the first bill and confirming leaves one bill listed and one payment on the
        // server.
        list.getChildAt(0).findViewById(R.id.payBtn).performClick();
        positive();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, api().getEbillingPayments().blockingFirst().getBills().size());
    }

    @Test
    public void aStandingOrderIsFoundByAddressCreatedListedAndDeleted() {
        app.logIn("bold", "Bold1234");
        // Registers through the API, then reaches the orders tab of the settings menu.
        registerForEbilling();
        SettingsMenuActivity_ settings = settingsMenu();
        Fragment orders = page(settings, 0);
        orders.getView().findViewById(R.id.addBtn).performClick();
        Intent addIntent = nextIs(settings, PaymentAddActivity_.class);
        PaymentAddActivity_ add = open(addIntent);

        add.findViewById(R.id.paymentCodeCardView).performClick();
        Intent codeIntent = next(add);
        PaymentCodeActivity_ code = open(codeIntent);
        View address = page(code, 0).getView();
        // Each address level pairs a view id name, looked up at run time, with the tag of the
        // picker it opens. The first entry is chosen at every level.
        String[][] levels = {{"provinceView", "city"}, {"distictView", "district"}, {"khorooView", "khoroo"}, {"apartmentView", "bair"}, {"doorNumberView", "doorNumber"}};
        for (String[] level : levels) {
            address.findViewById(code.getResources().getIdentifier(level[0], "id", code.getPackageName())).performClick();
            choose(code, level[1], 0);
        }
        // Choosing the first relation finishes the code screen with an address result whose bill
        // key is 1112341.
        choose(code, "relation", 0);
        assertTrue(code.isFinishing());
        Intent found = shadowOf(code).getResultIntent();
        Relation relation = found.getParcelableExtra("data");
        assertTrue(found.getBooleanExtra("isAddress", false));
        assertEquals("1112341", relation.getBill_key());

        // Feeds that result to the order form by hand, since Robolectric does not route it.
        shadowOf(add).receiveResult(codeIntent, Activity.RESULT_OK, found);
        add.findViewById(R.id.paymentPayTypeCardView).performClick();
        choose(add, "paymentPay", 0);
        add.findViewById(R.id.paymentDayCardView).performClick();
        // Pay-day picker position 5 is stored as pay day 5.
        choose(add, "paymentDay", 5);
        add.findViewById(R.id.accountCardView).performClick();
        choose(add, "account", 0);
        ((EditText) add.findViewById(R.id.amountView).findViewById(R.id.amountEd)).setText("50000");
        // Creating the order stores exactly one order with the found bill key, the chosen day and
        // the 50,000 limit.
        done(add, R.id.createBtn);
        List<Order> stored = api().getOrders().blockingFirst().getOrders();
        assertEquals(1, stored.size());
        assertEquals("1112341", stored.get(0).getBill_key());
        assertEquals(5, stored.get(0).getPay_day());
        assertEquals(50000.0, stored.get(0).getLimit_amount(), 0.001);

        // The settings screen reloads its order list when handed the add result.
        shadowOf(settings).receiveResult(addIntent, Activity.RESULT_OK, null);
        idle();
        RecyclerView list = orders.getView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // Edit reopens the order form. Saving 70,000 updates the server and, once the result is
        // delivered, the row.
        list.getChildAt(0).findViewById(R.id.editBtn).performClick();
        Intent editIntent = next(settings);
        PaymentAddActivity_ edit = open(editIntent);
        ((EditText) edit.findViewById(R.id.amountView).findViewById(R.id.amountEd)).setText("70000");
        done(edit, R.id.createBtn);
        assertEquals(70000.0, api().getOrders().blockingFirst().getOrders().get(0).getLimit_amount(), 0.001);
        shadowOf(settings).receiveResult(editIntent, Activity.RESULT_OK, null);
        idle();
        assertTrue(shows(list, "70,000.00"));
        // Deleting with confirmation empties both the list and the server's orders.
        list.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        positive();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(api().getOrders().blockingFirst().getOrders().isEmpty());
    }

    @Test
    public void aPaidBillShowsItsDetailsItsStatementAndItsReceipt() {
        app.logIn("bold", "Bold1234");
        registerForEbilling();
        // Builds a payment request for bill 7001 from the test account, with the remaining fields
        // left null.
        PayBill pay = new PayBill(null, null, null, null, null, null, 63, null);
        pay.setId("7001");
        pay.setAccount("5001000001");
        PaymentActivity_ hub = hub();
        Fragment bills = page(hub, 0);
        RecyclerView list = bills.getView().findViewById(R.id.recyclerView);
        // Info on the first bill opens its details, which show the biller name.
        list.getChildAt(0).findViewById(R.id.infoBtn).performClick();
        Intent details = nextIs(hub, PaymentInfoActivity_.class);
        assertTrue(shows(open(details), "City Utilities"));

        // Pays through the API so the statement has a row for this bill.
        api().payBill(pay).blockingFirst();
        bills.onOptionsItemSelected(new RoboMenuItem(R.id.action_histoty));
        Intent history = nextIs(hub, PaymentStatementActivity_.class);
        PaymentStatementActivity_ statements = open(history);
        // The statement row for bill key 1112341 opens the receipt, whose HTML must contain 44000.
        clickRow((RecyclerView) statements.findViewById(R.id.recyclerView), "1112341");
        Intent receipt = nextIs(statements, InfoActivity_.class);
        InfoActivity_ info = open(receipt);
        WebView web = info.findViewById(R.id.webView);
        assertTrue(((ShadowWebView) shadowOf(web)).getLastLoadDataWithBaseURL().data.contains("44000"));
    }

    @Test
    public void otherPaymentsBrowseDownTheCatalogue() {
        app.logIn("bold", "Bold1234");
        PaymentActivity_ hub = hub();
        // Tab 1 is the other-payments catalogue, and its first row opens the next level down.
        RecyclerView list = page(hub, 1).getView().findViewById(R.id.recyclerView);
        assertTrue(shows(list, "Taxes") || shows(list, "Татвар"));
        list.getChildAt(0).performClick();
        Intent deeper = nextIs(hub, PaymentOtherActivity_.class);
        PaymentOtherActivity_ taxes = open(deeper);
        assertTrue(shows(taxes, "Vehicle tax") || shows(taxes, "Авто"));

        // a payee pays through the transfer form; the result shows the amount with its currency
        clickRow((RecyclerView) taxes.findViewById(R.id.recyclerView), "Property tax");
        NewTransferActivity_ form = open(nextIs(taxes, NewTransferActivity_.class));
        // The form's pickers are shown by the fragment in its container, so they are looked up in
        // that fragment's child manager.
        FragmentManager pickers = form.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager();
        form.findViewById(R.id.fromAccountView).performClick();
        choose(form, pickers, "account", 0);
        // The register number is built from two picker choices and eight typed digits.
        form.findViewById(R.id.regNumber1Tv).performClick();
        choose(form, pickers, "registerNumber1", 0);
        form.findViewById(R.id.regNumber2Tv).performClick();
        choose(form, pickers, "registerNumber2", 1);
        ((EditText) form.findViewById(R.id.registerNumberEd)).setText("12345678");
        form.findViewById(R.id.transferBtn).performClick();
        TransferConfirmActivity confirm = open(nextIs(form, TransferConfirmActivity.class));
        // Confirms with password 1234 through the transfer tests' helper.
        TransferJobsTest.password(confirm, "1234");
        Activity result = open(nextIs(confirm, TransferFinishActivity_.class));
        assertEquals("25,000.00 MNT", ((TextView) result.findViewById(R.id.amountTv)).getText().toString());
    }

    @Test
    public void theSettingsTabSavesANewPhoneEmailAndAlertTypeAndRefusesUnchangedOnes() {
        app.logIn("bold", "Bold1234");
        registerForEbilling();
        SettingsMenuActivity_ settings = settingsMenu();
        View tab = page(settings, 1).getView();
        // For a registered customer, tab 1 shows the change button.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.changeBtn).getVisibility());
        Customer before = api().getEbillingCustomerInfo().blockingFirst().getCustomer();

        // the phone as loaded (masked) is refused and nothing is sent
        ((EditText) tab.findViewById(R.id.phoneTv)).setText(before.getMobile_masked());
        tab.findViewById(R.id.changeBtn).performClick();
        idle();
        // An unchanged modified date shows that no update reached the server.
        assertEquals(before.getModified_date(), api().getEbillingCustomerInfo().blockingFirst().getCustomer().getModified_date());

        ((EditText) tab.findViewById(R.id.phoneTv)).setText("88001122");
        ((EditText) tab.findViewById(R.id.mailTv)).setText("new@example.mn");
        tab.findViewById(R.id.alertTypeView).performClick();
        // Alert-type position 1 is saved as alert type 2, while the register value stays as it
        // was.
        choose(settings, "alertType", 1);
        tab.findViewById(R.id.changeBtn).performClick();
        idle();
        Customer saved = api().getEbillingCustomerInfo().blockingFirst().getCustomer();
        assertEquals(Integer.valueOf(2), saved.getAlert_type());
        assertEquals("88001122", saved.getMobile());
        assertEquals("new@example.mn", saved.getMail_address());
        assertEquals(before.getRegister(), saved.getRegister());
    }

    /** The other two tabs of the payment code screen (the order test reaches it from the order form). */
    @Test
    public void thePaymentCodeIsTypedAsFivePaddedNumbersOrAsAWholeCode() {
        app.logIn("bold", "Bold1234");
        // The screen is opened directly, not from the order form. Tab 1 takes five numbers and tab
        // 2 a whole code.
        PaymentCodeActivity_ code = open(PaymentCodeActivity_.class);
        View numbers = page(code, 1).getView();
        int[] ids = {R.id.kontorView, R.id.bairView, R.id.korpusView, R.id.haalgaView, R.id.orhView};
        String[] typed = {"11", "23", "4", "41", "1"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) numbers.findViewById(ids[i]).findViewById(R.id.numberEd)).setText(typed[i]);
        }
        numbers.findViewById(R.id.acceptBtn).performClick();
        // The five inputs are zero-padded and joined. 011, 0023, 04, 0041 and 01, at widths 3, 4,
        // 2, 4 and 2, give 011002304004101.
        assertEquals("011002304004101", shadowOf(code).getResultIntent().getStringExtra("data"));

        code = open(PaymentCodeActivity_.class);
        View manual = page(code, 2).getView();
        // Accepting an empty code keeps the screen open. A code with spaces around it comes back
        // trimmed.
        manual.findViewById(R.id.acceptBtn).performClick();
        assertFalse(code.isFinishing());
        ((EditText) manual.findViewById(R.id.numberEd)).setText(" 1112341 ");
        manual.findViewById(R.id.acceptBtn).performClick();
        assertEquals("1112341", shadowOf(code).getResultIntent().getStringExtra("data"));
    }
}
