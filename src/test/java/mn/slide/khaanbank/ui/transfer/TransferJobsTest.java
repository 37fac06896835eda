/*
 * Drives the transfer screens through their views the way a user would, against the stub bank
 * server, and checks each outcome by reading balances and templates straight from the server's API
 * rather than from the screens. Each test logs in, opens home and taps its transfer button to
 * reach the hub. It then picks a kind of transfer, which swaps the form fragment in the hub's
 * container, fills the form and sends it. Sending goes through the confirm screen and its password
 * dialog. The starting balance of 2,500,000 on account 5001000001 is the base for every balance
 * check.
 */
package mn.slide.khaanbank.ui.transfer;

import static mn.slide.khaanbank.AppRunner.idle;
import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.lang.reflect.Field;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ebilling.Payment;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.HomeActivity_;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The transfer jobs from the app's start (home, its transfer button) against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

    /**
     * The rule gives each test a fresh app and stub server, so balances start over in every test.
     */
    @Rule
    public final AppRunner app = new AppRunner();

    /**
     * Set by hub() and by the bill test; ownAccountsAndALoanRepayment reuses it to open a second
     * hub after the first transfer.
     */
    private HomeActivity_ home;

    private static KhanBankApi api() {
        return ServiceModule.Companion.getGetInstance().createApi();
    }

    /**
     * Reads through the API, not the UI, so the value is what the server recorded after the
     * transfer.
     */
    private static double balance(String account) {
        return api().getBalance(account).blockingFirst().getAccount().getBalance();
    }

    /** Logs bold in, opens home and taps its transfer button: the transfer hub. */
    private NewTransferActivity_ hub() {
        app.logIn("bold", "Bold1234");
        home = open(HomeActivity_.class);
        // Discards whatever home starts by itself, so the next(home) below returns the hub that
        // the transfer button starts.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.transferView).performClick();
        Intent i = next(home);
        assertEquals(NewTransferActivity_.class.getName(), i.getComponent().getClassName());
        return open(i);
    }

    /** Taps the hub's kind row and the kind at the index in the sheet. */
    private static void kind(NewTransferActivity_ hub, int index) {
        click(hub, R.id.transferTypeCardView);
        tap(hub.getSupportFragmentManager(), "transferType", null, index);
    }

    private static Fragment form(NewTransferActivity_ hub) {
        // The form is whichever fragment sits in the container now; choosing a kind replaces it.
        return hub.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the picker's row whose item holds the text (else the row at the index). */
    private static void tap(FragmentManager fm, String tag, String text, int index) {
        Fragment picker = fm.findFragmentByTag(tag);
        // The picker must already be added under the tag with its view created; otherwise this
        // line throws.
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) ((RecyclerView) picker.getView().findViewById(R.id.recyclerView)).getAdapter();
        // With text null, the loop is skipped and the row at the given index is used. Otherwise
        // every declared field of every item is compared through String.valueOf, the last matching
        // row wins, and with no match the index is kept.
        for (int i = 0; text != null && i < adapter.getItemCount(); i++) {
            for (Field f : adapter.getItem(i).getClass().getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    if (String.valueOf(f.get(adapter.getItem(i))).contains(text)) {
                        index = i;
                    }
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        ((FlexibleAdapter.OnItemClickListener) picker).onItemClick(picker.getView(), index);
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    public static MaterialDialog password(TransferConfirmActivity confirm, String password) {
        // Opens the password dialog from the confirm screen. The dialog has its own transferBtn,
        // which is found on the dialog and not on the activity. No idle is done here, so callers
        // idle when they need the reply.
        confirm.findViewById(R.id.transferBtn).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.passwordEd)).setText(password);
        d.findViewById(R.id.transferBtn).performClick();
        return d;
    }

    /** Submits the form, confirms with the transaction password: the result screen. */
    private static Activity send(Activity hub) {
        hub.findViewById(R.id.transferBtn).performClick();
        Intent i = next(hub);
        // Uses the latest toast as the failure message, so a form the hub refused shows its reason
        // instead of a bare null intent.
        assertTrue(ShadowToast.getTextOfLatestToast(), i != null);
        TransferConfirmActivity confirm = open(i);
        password(confirm, "1234");
        // Always uses 1234, the transaction password that the other tests also treat as the right
        // one.
        return open(next(confirm));
    }

    @Test
    public void withinTheBankTheReceiversNameIsLookedUpAndTheMoneyMoves() {
        NewTransferActivity_ hub = hub();
        type(hub, R.id.receiverAccountEd, "5002000001");
        // The receiver's name appears only after the server lookup that typing the account number
        // triggers.
        assertTrue(shows(hub, "Сараа"));
        type(hub, R.id.amountEd, "1000");
        type(hub, R.id.descEd, "Lunch");
        Activity done = send(hub);
        assertTrue(shows(done, "5002000001"));
        // 2,500,000 less the 1,000 sent.
        assertEquals(2499000, balance("5001000001"), 0.01);
    }

    @Test
    public void theKindSheetShowsEachFormAndATemplateFillsIt() {
        NewTransferActivity_ hub = hub();
        // The kind at index k must show forms[k]. Indices 1 and 3 both use
        // AccountTransferFragment; later tests use them for the own-account transfer and the loan
        // repayment.
        Class<?>[] forms = {TransferFromAccountFragment.class, AccountTransferFragment.class, TransferFormFragment.class,
                AccountTransferFragment.class, CardTransferFragment2.class, TransferFragment2.class};
        for (int k = 0; k < forms.length; k++) {
            kind(hub, k);
            assertEquals(forms[k], form(hub).getClass());
        }
        click(hub, R.id.templateView);
        // Picks the template whose item holds "Rent"; picking it switches the hub back to the
        // first form and fills it.
        tap(hub.getSupportFragmentManager(), "template", "Rent", 0);
        assertEquals(TransferFromAccountFragment.class, form(hub).getClass());
        assertEquals("5002000001", ((TextView) hub.findViewById(R.id.receiverAccountEd)).getText().toString());
        assertTrue(((TextView) hub.findViewById(R.id.amountEd)).getText().toString().startsWith("120"));
        assertTrue(shows(hub, "Сараа"));
    }

    @Test
    public void ownAccountsAndALoanRepayment() {
        NewTransferActivity_ hub = hub();
        kind(hub, 1);
        click(hub, R.id.toAccountView);
        // The account picker belongs to the form fragment, so it is looked up in the form's child
        // fragment manager.
        tap(form(hub).getChildFragmentManager(), "toAccount", "5001000002", 0);
        type(hub, R.id.amountEd, "34000");
        send(hub);
        assertEquals(1209.94, balance("5001000002"), 0.01);

        // The first hub's flow has ended, so a second hub is started straight from the home screen
        // kept in the field.
        hub = open(new Intent(home, NewTransferActivity_.class));
        kind(hub, 3);
        click(hub, R.id.toAccountView);
        tap(form(hub).getChildFragmentManager(), "toAccount", "5001000004", 0);
        type(hub, R.id.amountEd, "50000");
        send(hub);
        assertEquals(-2950000, balance("5001000004"), 0.01);
        // The source account lost both amounts: 2,500,000 − 34,000 − 50,000 = 2,416,000.
        assertEquals(2500000 - 34000 - 50000, balance("5001000001"), 0.01);
    }

    @Test
    public void toAnotherBankWithTheBankPicked() {
        NewTransferActivity_ hub = hub();
        kind(hub, 2);
        click(hub, R.id.bankView);
        // Chooses the bank whose row holds the code 040000.
        tap(form(hub).getChildFragmentManager(), "bank", "040000", 0);
        type(hub, R.id.receiverAccountEd, "4100123456");
        type(hub, R.id.receiverNameEd, "Очир Ганаа");
        type(hub, R.id.amountEd, "5000");
        hub.findViewById(R.id.transferBtn).performClick();
        TransferConfirmActivity confirm = open(next(hub));
        assertTrue(shows(confirm, "Trade Bank"));
        // a wrong transaction password: the server refuses, nothing moves
        password(confirm, "9999");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("wrong"));
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(2500000, balance("5001000001"), 0.01);
        password(confirm, "1234");
        assertTrue(shows(open(next(confirm)), "4100123456"));
        // The 5,000 sent plus 100 more taken from the account.
        assertEquals(2500000 - 5000 - 100, balance("5001000001"), 0.01);
    }

    @Test
    public void toACard() {
        NewTransferActivity_ hub = hub();
        kind(hub, 4);
        form(hub).getView().findViewById(R.id.accountCardView).performClick();
        idle();
        // The source card is chosen in a picker owned by the form fragment.
        tap(form(hub).getChildFragmentManager(), "card", "4111000000001111", 0);
        type(hub, R.id.receiverCardEd, "4111000000002222");
        type(hub, R.id.amountEd, "3000");
        send(hub);
        assertEquals(2497000, balance("5001000001"), 0.01);
    }

    /** From the international form's last step, back to the first, another currency, and on to the last again. */
    private static void backToCurrency(NewTransferActivity_ hub, String currency) {
        // Two back presses go from step three to step one, keeping what was typed. Steps one and
        // two are then passed again with the new currency.
        hub.onBackPressed();
        hub.onBackPressed();
        click(hub, R.id.currencyTranView);
        tap(hub.getSupportFragmentManager(), "currency", currency, 0);
        click(hub, R.id.stepBtn1);
        click(hub, R.id.stepBtn2);
    }

    @Test
    public void internationalInThreeValidatedStepsWithTheRateConversion() {
        NewTransferActivity_ hub = hub();
        kind(hub, 5);
        FragmentManager fm = hub.getSupportFragmentManager();
        assertTrue(shows(hub, "Bold Bat"));
        // Pressing step one before the form is filled keeps the first step showing.
        click(hub, R.id.stepBtn1);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.stepView1).getVisibility());
        click(hub, R.id.fromAccountView);
        tap(fm, "account", "5001000001", 0);
        click(hub, R.id.currencyTranView);
        tap(fm, "currency", "RUB", 0);
        click(hub, R.id.currencyTranView);
        tap(fm, "currency", "JPY", 0);
        // RUB's tax codes go, and the receiver's address comes back
        assertEquals(View.GONE, hub.findViewById(R.id.innCodeView).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.receiverAddressEd).getVisibility());
        click(hub, R.id.currencyTranView);
        tap(fm, "currency", "USD", 0);
        type(hub, R.id.amountEd, "100");
        // 100 USD at the sell rate 3420 costs 342,000 MNT
        assertTrue(shows(hub, "342,000.00 MNT"));
        type(hub, R.id.phoneNumberEd, "99112233");
        type(hub, R.id.descEd, "Tuition");
        click(hub, R.id.paymentDescView);
        // A null text takes the picker's first row.
        tap(fm, "orderLevel", null, 0);
        click(hub, R.id.stepBtn1);
        // The latest toast is the failure message, so a refused step shows why.
        assertEquals(ShadowToast.getTextOfLatestToast(), View.VISIBLE, hub.findViewById(R.id.stepView2).getVisibility());
        type(hub, R.id.receiverAccountEd, "DE89370400440532013000");
        type(hub, R.id.receiverNameEd, "Hans Muller");
        type(hub, R.id.receiverAddressEd, "Berlin");
        type(hub, R.id.bankNameEd, "Commerzbank");
        type(hub, R.id.bankAddressEd, "Frankfurt");
        // A seven-character SWIFT code is refused with its own error and the form stays on step
        // two; the eight-character code below passes.
        type(hub, R.id.swiftCodeEd, "COBADEF");
        click(hub, R.id.stepBtn2);
        assertEquals(hub.getString(R.string.error_input_swiftCode), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.stepView2).getVisibility());
        type(hub, R.id.swiftCodeEd, "COBADEFF");
        click(hub, R.id.stepBtn2);
        assertEquals(ShadowToast.getTextOfLatestToast(), View.VISIBLE, hub.findViewById(R.id.stepView3).getVisibility());
        // the guaranteed fee is for USD alone: chosen, then another currency, the fee is asked again
        hub.findViewById(R.id.gourRadio).performClick();
        backToCurrency(hub, "EUR");
        // A RadioGroup returns -1 when no button is checked, so changing the currency cleared the
        // fee choice made for USD.
        assertEquals(-1, ((RadioGroup) hub.findViewById(R.id.feeRadioGroup)).getCheckedRadioButtonId());
        backToCurrency(hub, "USD");
        hub.findViewById(R.id.ourRadio).performClick();
        hub.findViewById(R.id.stepBtn3).performClick();
        TransferConfirmActivity confirm = open(next(hub));
        password(confirm, "1234");
        assertTrue(shows(open(next(confirm)), "Hans Muller"));
        // 342,000 MNT for 100 USD plus a fee of 20 at the same 3420 rate (68,400), leaving
        // 2,089,600.
        assertEquals(2500000 - 342000 - 20 * 3420, balance("5001000001"), 0.01);
    }

    @Test
    public void billPaymentWithItsNarrativeRows() {
        app.logIn("bold", "Bold1234");
        home = open(HomeActivity_.class);
        // The payment comes from the server and is rebuilt into a Payment by parsing the JSON text
        // of its toString.
        Payment payment = new Gson().fromJson(api().getPaymentById("P21").blockingFirst().toString(), Payment.class);
        TransferFormActivity.Launcher.startWithPayment(home, payment);
        NewTransferActivity_ hub = open(next(home));
        assertEquals(TransferPaymentFragment.class, form(hub).getClass());
        assertTrue(shows(hub, "5900000003"));
        type(hub, R.id.amountEd, "70000");
        click(hub, R.id.transferBtn);
        // No screen starts until the narrative row's value is filled in.
        assertNull(shadowOf(hub).getNextStartedActivity());
        type(hub, R.id.valueEd, "ST2024");
        send(hub);
        // 2,500,000 less the 70,000 paid.
        assertEquals(2430000, balance("5001000001"), 0.01);
    }

    @Test
    public void formChecksAndSavingATemplateOnConfirm() {
        NewTransferActivity_ hub = hub();
        type(hub, R.id.receiverAccountEd, "500200000");
        type(hub, R.id.amountEd, "1000");
        click(hub, R.id.transferBtn);
        // A nine-digit account number is refused on the client before any screen opens.
        assertEquals(hub.getString(R.string.error_input_accountNumber), ShadowToast.getTextOfLatestToast());
        type(hub, R.id.receiverAccountEd, "5002000001");
        type(hub, R.id.amountEd, "0");
        click(hub, R.id.transferBtn);
        assertEquals(hub.getString(R.string.inputTransferAmount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
        // more than the balance: the server refuses, the confirm screen stays and says why
        type(hub, R.id.amountEd, "9000000");
        hub.findViewById(R.id.transferBtn).performClick();
        // 9,000,000 passes the client checks and opens the confirm screen; only the server refuses
        // it. The hub stays open, so the amount can be changed and sent again below.
        TransferConfirmActivity refused = open(next(hub));
        password(refused, "1234");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Insufficient"));
        assertNull(shadowOf(refused).getNextStartedActivity());

        type(hub, R.id.amountEd, "2000");
        hub.findViewById(R.id.transferBtn).performClick();
        TransferConfirmActivity confirm = open(next(hub));
        assertTrue(shows(confirm, "2,000"));
        confirm.findViewById(R.id.templateCheck).performClick();
        type(confirm, R.id.templateNameEd, "Saraa lunch");
        password(confirm, "1234");
        assertEquals(TransferFinishActivity_.class.getName(), next(confirm).getComponent().getClassName());
        assertEquals(2498000, balance("5001000001"), 0.01);
        boolean saved = false;
        // Checks the server's list for the template saved under the name typed on the confirm
        // screen.
        for (mn.slide.khaanbank.model.transfer.Template t : api().getTemplates(1).blockingFirst()) {
            saved |= "Saraa lunch".equals(t.getTemplatename());
        }
        assertTrue(saved);
    }
}
