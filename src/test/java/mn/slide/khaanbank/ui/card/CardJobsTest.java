/*
 * Exercises the card screens of a logged-in user in a Robolectric run against the stub bank
 * server. Each test opens a screen, taps through its buttons and dialogs, then checks what the
 * server now holds through a new API client. menu logs in and walks from the dashboard tile to the
 * card menu. press and type act on whichever material dialog was shown last, choose picks a row in
 * a picker fragment found by its tag, and send finishes a card order. Robolectric does not hand
 * activity results back by itself, so the tests pass them on with receiveResult and call idle to
 * let the work that follows run.
 */
package mn.slide.khaanbank.ui.card;

import static mn.slide.khaanbank.AppRunner.idle;
import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.util.AppHelper;

import mn.slide.khaanbank.AppRunner;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.HomeActivity_;
import mn.slide.khaanbank.ui.account.statement.StatementInfoActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

/** The card jobs from the dashboard, against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    @Rule
    public final AppRunner app = new AppRunner();

    /**
     * Built on the shared service module, so its reads reach the same stub server the screens talk
     * to.
     */
    private static KhanBankApi api() {
        return ServiceModule.Companion.getGetInstance().createApi();
    }

    private CardActivity_ menu() {
        return menu("bold", "Bold1234");
    }

    private CardActivity_ menu(String user, String password) {
        app.logIn(user, password);
        HomeActivity_ home = open(HomeActivity_.class);
        // Discards whatever the dashboard started when it opened, so next(home) below returns the
        // intent from the card tile.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.cartView).performClick();
        Intent intent = next(home);
        assertEquals(CardActivity_.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    @Test
    public void theCardMenuOpensTheListsAndTheOrder() {
        CardActivity_ menu = menu();
        menu.findViewById(R.id.debitCardView).performClick();
        assertEquals(CardListActivity_.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.creditCardView).performClick();
        CreditListActivity_ credit = open(next(menu));
        // The credit list shows only the credit card: 5222 appears and the debit card 4111 does
        // not.
        assertTrue(shows(credit, "5222"));
        assertFalse(shows(credit, "4111"));
        menu.findViewById(R.id.cardOrderView).performClick();
        assertEquals(CardOrderActivity_.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.loyaltiView).performClick();
        // The loyalty entry opens by data URI rather than by component, so only its data string is
        // checked.
        assertTrue(next(menu).getDataString().contains("com.example.loyalty"));
    }

    private static int shown(CardListFragment tab) {
        return tab.getAdapter().getItemCount();
    }

    private static void press(int id) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(id).performClick();
        // Lets the work started by the click run before the caller reads the server.
        idle();
    }

    @Test
    public void blockingACardFromItsDetailMovesItToTheInactiveTab() {
        CardActivity_ menu = menu();
        menu.findViewById(R.id.debitCardView).performClick();
        CardListActivity_ list = open(next(menu));
        CardListBase.CardPagerAdapter tabs = CardListBase.getAdapter(list);
        // Tab 0 holds active cards and tab 1 inactive ones. The first user starts with one active
        // debit card and none inactive.
        assertEquals(1, shown(tabs.getFragments().get(0)));
        assertEquals(0, shown(tabs.getFragments().get(1)));
        assertTrue(shows(list, "4111"));

        // Taps row 0 through the fragment's own click handler, with no view passed.
        tabs.getFragments().get(0).onItemClick(null, 0);
        Intent detail = next(list);
        CardInfoActivity_ info = open(detail);
        assertTrue(shows(info, "VISA CLASSIC") || shows(info, "Visa Classic"));
        info.findViewById(R.id.statusChangeView).performClick();
        press(R.id.acceptBtn);
        Card blocked = api().getDebitCards().blockingFirst().get(0);
        // 20 is the status the server records for the card once it is blocked.
        assertEquals(Integer.valueOf(20), blocked.getStatus());

        info.finish();
        // The detail screen's result is handed to the list by hand. The list then reloads, and the
        // card moves from tab 0 to tab 1.
        shadowOf(list).receiveResult(detail, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        idle();
        assertEquals(0, shown(tabs.getFragments().get(0)));
        assertEquals(1, shown(tabs.getFragments().get(1)));
    }

    private static void type(int id, String text) {
        ((EditText) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(id)).setText(text);
    }

    @Test
    public void theCardServicesSetTheEPinAndOpenTheStatement() {
        app.logIn("bold", "Bold1234");
        Card card = api().getDebitCards().blockingFirst().get(0);
        // Marks the fetched card as debit before it goes into the intent, because the detail
        // screen is opened directly here rather than from the list.
        card.setDebit(true);
        CardInfoActivity_ info = open(new Intent(RuntimeEnvironment.getApplication(), CardInfoActivity_.class).putExtra("card", card));

        info.findViewById(R.id.epinCardView).performClick();
        // "4321" is the new e-PIN, accepted in the first dialog. The transaction password dialog
        // follows.
        type(R.id.pinViewPassword, "4321");
        press(R.id.acceptBtn);
        type(R.id.passwordEd, "9999");
        // The wrong password "9999" must end in the epinError toast and leave the flow open,
        // because the right one is typed next.
        press(R.id.transferBtn);
        assertEquals(info.getString(R.string.epinError), ShadowToast.getTextOfLatestToast());
        type(R.id.passwordEd, "1234");
        press(R.id.transferBtn);
        // Only the success dialog has a successTv view, so finding one shows the e-PIN was set.
        assertNotNull(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.successTv));
        // The same e-PIN never goes out as the same text: each sealing draws its own IV.
        String key = "EPIN_ENCRYPTION_KEY";
        assertNotEquals(AppHelper.INSTANCE.encryptAes("4321", key), AppHelper.INSTANCE.encryptAes("4321", key));

        info.findViewById(R.id.payBtn).performClick();
        Intent statement = next(info);
        assertEquals(StatementInfoActivity_.class.getName(), statement.getComponent().getClassName());
        // The statement screen gets the card itself as a parcelable extra, and its number must
        // come through unchanged.
        assertEquals(card.getCardNumber(), ((Card) statement.getParcelableExtra("card")).getCardNumber());
    }

    /** Picks the first row of the picker shown under the tag whose item class has the given name. */
    private static void choose(android.support.v4.app.FragmentActivity activity, String tag, String itemClass) throws Exception {
        idle();
        Object picker = activity.getSupportFragmentManager().findFragmentByTag(tag);
        java.lang.reflect.Field f = null;
        // Walks up from the picker's class until a declared field named adapter turns up, so
        // pickers that inherit the field from a base class work too.
        for (Class<?> c = picker.getClass(); f == null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field x : c.getDeclaredFields()) {
                if (x.getName().equals("adapter")) {
                    f = x;
                }
            }
        }
        f.setAccessible(true);
        eu.davidea.flexibleadapter.FlexibleAdapter<?> adapter = (eu.davidea.flexibleadapter.FlexibleAdapter<?>) f.get(picker);
        // Up to 10 rounds with an idle between them, since the picker's rows may arrive after it
        // is shown. The first row of the wanted class is clicked, with a new empty view and its
        // position.
        for (int round = 0; round < 10; round++, idle()) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).getClass().getSimpleName().equals(itemClass)) {
                    ((eu.davidea.flexibleadapter.FlexibleAdapter.OnItemClickListener) picker).onItemClick(new android.view.View(activity), i);
                    idle();
                    return;
                }
            }
        }
        // Ten rounds without a matching row fail the test, naming the tag and the item class.
        throw new AssertionError("no " + itemClass + " in " + tag);
    }

    @Test
    public void aNewCardIsOrderedWithItsDesignAndPostalAddress() throws Exception {
        CardActivity_ menu = menu();
        menu.findViewById(R.id.cardOrderView).performClick();
        CardOrderActivity_ order = open(next(menu));
        order.findViewById(R.id.accountView).performClick();
        choose(order, "account", "AccountItem");
        choose(order, "cardType", "CardProductItem");
        // 10,000 is the fee shown for the chosen card product.
        assertTrue(shows(order, "10,000"));
        send(order, "1234");
        // The order adds a second debit card on the server to the user's first one.
        assertEquals(2, api().getDebitCards().blockingFirst().size());
    }

    /** Continues the order with a postal address, accepts the agreement and confirms with the transaction password. */
    private static void send(CardOrderActivity_ order, String password) throws Exception {
        order.findViewById(R.id.continueBtn).performClick();
        CardOrderFinishActivity_ finish = open(next(order));

        finish.findViewById(R.id.provinceCardView).performClick();
        choose(finish, "province", "ProvinceItem");
        choose(finish, "district", "ProvinceItem");
        EditText address = finish.findViewById(R.id.postAddressEd);
        address.setText("Short address");
        // The field refuses this text: it is still empty after setText.
        assertEquals("", address.getText().toString());
        address.setText("Сүхбаатар");
        finish.findViewById(R.id.continueBtn).performClick();
        // A single word is not taken as a postal address. Continue shows the inputPostAddress
        // toast instead of moving on.
        assertEquals(finish.getString(R.string.inputPostAddress), ShadowToast.getTextOfLatestToast());
        address.setText("Сүхбаатар дүүрэг, 1-р хороо, 5-р байр, 12 тоот");
        finish.findViewById(R.id.continueBtn).performClick();
        Intent agreement = next(finish);
        // The agreement screen is told it is for a card.
        assertEquals("card", agreement.getStringExtra("type"));
        // Accepting the agreement is simulated by returning RESULT_OK to the finish screen, which
        // then asks for the transaction password.
        shadowOf(finish).receiveResult(agreement, Activity.RESULT_OK, new Intent());
        idle();
        type(R.id.passwordEd, password);
        press(R.id.transferBtn);
    }

    @Test
    public void aCardTransferFindsTheOwnerAndMovesTheMoney() {
        app.logIn("bold", "Bold1234");
        Card card = api().getDebitCards().blockingFirst().get(0);
        card.setDebit(true);
        CardInfoActivity_ info = open(new Intent(RuntimeEnvironment.getApplication(), CardInfoActivity_.class).putExtra("card", card));
        info.findViewById(R.id.transferBtn).performClick();
        CardTransferActivity_ transfer = open(next(info));
        EditText number = transfer.findViewById(R.id.cardNumberEd);
        ((EditText) transfer.findViewById(R.id.amountEd)).setText("25000");
        number.setText("4111000000001111");
        idle();
        transfer.findViewById(R.id.transferBtn).performClick();
        // Sending to the card's own number is caught with the errorSameCard toast before any
        // confirm screen opens.
        assertEquals(transfer.getString(R.string.errorSameCard), ShadowToast.getTextOfLatestToast());
        number.setText("4111000000002222");
        idle();
        // A different number is grouped by fours as it is typed, and its owner's name is filled in
        // from the server's lookup.
        assertEquals("4111 0000 0000 2222", number.getText().toString());
        assertEquals("Saraa D.", ((EditText) transfer.findViewById(R.id.receiverNameEd)).getText().toString());
        ((EditText) transfer.findViewById(R.id.amountEd)).setText("25000");
        transfer.findViewById(R.id.transferBtn).performClick();
        mn.slide.khaanbank.ui.transfer.TransferConfirmActivity confirm = open(next(transfer));
        // The balance is read before confirming, so the check below sees only this transfer.
        double before = api().getBalance("5001000001").blockingFirst().getAccount().getBalance();
        confirm.findViewById(R.id.transferBtn).performClick();
        type(R.id.passwordEd, "1234");
        press(R.id.transferBtn);
        // The 25000 leaves the account behind the card.
        assertEquals(before - 25000, api().getBalance("5001000001").blockingFirst().getAccount().getBalance(), 0.01);

        // to a 10-digit account of the bank, its owner looked up
        transfer = open(new Intent(RuntimeEnvironment.getApplication(), CardTransferActivity_.class).putExtra("card", card));
        ((android.support.design.widget.TabLayout) transfer.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ((EditText) transfer.findViewById(R.id.receiverAccountEd)).setText("5002000001");
        // With tab 1 selected the form takes an account number, and idling lets the owner lookup
        // for that account finish before the name is read.
        idle();
        assertTrue(((EditText) transfer.findViewById(R.id.receiverNameEd)).getText().toString().contains("Сараа"));
        ((EditText) transfer.findViewById(R.id.amountEd)).setText("5000");
        transfer.findViewById(R.id.transferBtn).performClick();
        confirm = open(next(transfer));
        confirm.findViewById(R.id.transferBtn).performClick();
        type(R.id.passwordEd, "1234");
        press(R.id.transferBtn);
        // The 25000 from the first transfer plus 5000 now makes 30000 less than before.
        assertEquals(before - 30000, api().getBalance("5001000001").blockingFirst().getAccount().getBalance(), 0.01);
    }

    @Test
    public void aCreditCardIsRepaidBetweenTheMinimumAndTheTotalDue() throws Exception {
        app.logIn("bold", "Bold1234");
        Card credit = api().getCreditCards().blockingFirst().get(0);
        CardInfoActivity_ info = open(new Intent(RuntimeEnvironment.getApplication(), CardInfoActivity_.class).putExtra("card", credit));
        info.findViewById(R.id.payBtn).performClick();
        CreditTransferActivity_ pay = open(next(info));
        DiscreteSeekBar bar = pay.findViewById(R.id.seekBar);
        // The seek bar runs from the minimum due, 15000, to the total due, 150000.
        assertEquals(15000, bar.getMin());
        assertEquals(150000, bar.getMax());
        EditText amount = pay.findViewById(R.id.amountEd);
        pay.findViewById(R.id.invoiceAllBtn).performClick();
        assertEquals(150000, bar.getProgress());
        // (the amount field itself keeps its first value here: AmountEditText refuses a new text with a
        // decimal point while its text has one, see the report)
        pay.findViewById(R.id.invoiceMinCard).performClick();
        // Commas are stripped because the field shows grouped thousands, such as "15,000".
        assertEquals(15000, Double.parseDouble(amount.getText().toString().replace(",", "")), 0.001);

        pay.findViewById(R.id.accountView).performClick();
        choose(pay, "account", "AccountItem");
        pay.findViewById(R.id.transferBtn).performClick();
        mn.slide.khaanbank.ui.transfer.TransferConfirmActivity confirm = open(next(pay));
        confirm.findViewById(R.id.transferBtn).performClick();
        type(R.id.passwordEd, "1234");
        press(R.id.transferBtn);
        // Paying the 15000 minimum leaves the credit card's account at -135000.
        assertEquals(-135000, api().getBalance("5001000005").blockingFirst().getAccount().getBalance(), 0.01);
    }

    @Test
    public void anExpiredCardIsReissuedFromItsDetail() throws Exception {
        CardActivity_ menu = menu("saraa", "Saraa1234");
        menu.findViewById(R.id.debitCardView).performClick();
        CardListActivity_ list = open(next(menu));
        // Row 1 of the second user's active tab is the expired card. Its detail shows the lolBtn
        // with the reissue text.
        CardListBase.getAdapter(list).getFragments().get(0).onItemClick(null, 1);
        CardInfoActivity_ info = open(next(list));
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.lolBtn).getVisibility());
        assertTrue(shows(info, info.getString(R.string.nohojAwah)));
        info.findViewById(R.id.lolBtn).performClick();
        CardOrderActivity_ order = open(next(info));
        // the reissue fee of the card's plastic
        assertTrue(shows(order, info.getString(R.string.nohojAwah)) && shows(order, "8,000"));
        // the reissued card replaces the expired one, which is offered no more
        send(order, "4321");
        for (Card card : api().getDebitCards().blockingFirst()) {
            // No card is still offered for reissue once the order has gone through.
            assertFalse(card.getReissue());
        }
    }

    @Test
    public void aBlockedPinIsResetFromTheCardDetail() {
        app.logIn("saraa", "Saraa1234");
        Card card = api().getDebitCards().blockingFirst().get(0);
        card.setDebit(true);
        CardInfoActivity_ info = open(new Intent(RuntimeEnvironment.getApplication(), CardInfoActivity_.class).putExtra("card", card));
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.pinCardView).getVisibility());
        info.findViewById(R.id.pinCardView).performClick();
        idle();
        // The PIN reset entry hides once it is used, and the server clears its reset flag.
        assertEquals(android.view.View.GONE, info.findViewById(R.id.pinCardView).getVisibility());
        assertFalse(api().getDebitCards().blockingFirst().get(0).getPinBlockReset());
    }
}
