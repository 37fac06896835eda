/*
 * Drives the social payment screens in a Robolectric run against the stub bank server. The tests
 * cover linking a phone number with an SMS code; paying a typed number, a person found nearby, a
 * Facebook friend or a device contact; and choosing the receiving account. Users are switched by
 * clearing the stored access tokens and logging in again. Balances and link status are read
 * through the API as whichever user is logged in at that moment, so each payment test logs back in
 * as the receiver before checking the balance. linkPhone sets up a link through the API alone,
 * while fromHome, tab and list reach the screens and their rows.
 */
package mn.slide.khaanbank.ui.khanpay;

import static mn.slide.khaanbank.AppRunner.idle;
import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.khanpay.KhanPay;
import mn.slide.khaanbank.model.khanpay.LinkKhanPayJson;
import mn.slide.khaanbank.model.khanpay.LinkSocial;
import mn.slide.khaanbank.model.qpay.MainRequest;
import mn.slide.khaanbank.model.qpay.QPayRequest;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.HomeActivity_;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The social payment screens from their entry points against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class KhanPayJobsTest {

    @Rule
    public final AppRunner app = new AppRunner();

    /** The device's contacts as the contacts provider serves them (one phone row). */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Serves this one phone row for any query, whatever projection, selection or order is
            // asked for. Inserts, updates and deletes change nothing.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", Phone.PHOTO_URI, Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[] {7, null, "Saraa phone", "+976 8822 0022"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** The stand-in's Facebook token lives in the process: no sign-in carries over to the next test. */
    @After
    public void signOutOfFacebook() {
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    private static KhanBankApi api() {
        return ServiceModule.Companion.getGetInstance().createApi();
    }

    private static MainRequest request(String type) {
        MainRequest r = new MainRequest();
        r.setType(type);
        // An empty QPayRequest is attached so callers fill only the fields their request type
        // needs.
        r.setJson_data(new QPayRequest());
        return r;
    }

    private static KhanPay status() {
        // Request type "30" returns the logged-in user's status. The tests read its linked phone,
        // location flag, Facebook id and receiving account from it.
        return api().getKhanPayStatus(request("30")).blockingFirst().getJson_data();
    }

    /** Links the user's phone through the API: the check sends a code, the link uses it. */
    private void linkPhone(String user, String password, String phone) {
        // Clears the stored tokens so logIn opens a new session for this user instead of keeping
        // the previous user's.
        mn.slide.khaanbank.KhanBankApplication.getDatabase().superDao().deleteAllAccessToken();
        app.logIn(user, password);
        MainRequest check = request("32");
        check.getJson_data().setPhone_number(phone);
        // Type "32" checks the phone and has the server issue a code, which lastCode reads back.
        api().checkPhone(check).blockingFirst();
        LinkKhanPayJson json = new LinkKhanPayJson();
        json.setSocial_type("PHONENUMBER");
        json.setSocial_account(phone);
        json.setVerification_code(app.server.lastCode());
        LinkSocial link = new LinkSocial();
        link.setType("37");
        link.setJson_data(json);
        // Type "37" links the phone with that code. Result code "0" means the link was accepted.
        assertEquals("0", api().linkSocialAccount(link).blockingFirst().getResult_code());
    }

    /** The screen as the dashboard's KhanPay tile opens it. */
    private static KhanPayActivity_ fromHome() {
        HomeActivity_ home = open(HomeActivity_.class);
        // Discards whatever the dashboard started when it opened, so next(home) returns the
        // KhanPay tile's intent.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.khanPayView).performClick();
        Intent intent = next(home);
        assertEquals(KhanPayActivity_.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private static View tab(KhanPayActivity_ screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Returns the view of the first fragment of the wanted type.
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The tab's list, laid out so its rows can be tapped. */
    private static RecyclerView list(View tab) {
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // A 480 by 2000 layout gives the first rows view holders that can be tapped.
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static double balance(String account) {
        // The available balance is the one the payment tests compare before and after.
        return api().getBalance(account).blockingFirst().getAccount().getAvalaibleBalance();
    }

    /** Fills the payment dialog the screen opened and sends it. */
    private static void pay(String amount) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.amountEd)).setText(amount);
        ((EditText) d.findViewById(R.id.descEd)).setText("Lunch");
        ((EditText) d.findViewById(R.id.passwordEd)).setText("1234");
        // The dialog's own transferBtn sends the payment, and idle lets it reach the server.
        d.findViewById(R.id.transferBtn).performClick();
        idle();
    }

    @Test
    public void aPhoneNumberIsLinkedWithTheSmsCodeAndResendWaits() throws Exception {
        app.logIn("saraa", "Saraa1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneNumberActivity_.class).putExtra("khanPay", status());
        PhoneNumberActivity_ phone = open(intent);
        ((EditText) phone.findViewById(mn.slide.khaanbank.AppIds.ViewIds.pinView)).setText("88220022");
        // The number field is found through an id from AppIds rather than R.
        phone.findViewById(R.id.nextBtn).performClick();
        Intent verifyIntent = next(phone);
        // The screen asks for an SMS code for the typed number.
        assertEquals("SMS", verifyIntent.getStringExtra("smsType"));
        VerifyNumberActivity_ verify = open(verifyIntent);
        // The resend button starts out disabled while its countdown runs.
        assertFalse(verify.findViewById(R.id.tryCodeBtn).isEnabled());
        ((EditText) verify.findViewById(R.id.pinView)).setText(app.server.lastCode());
        verify.findViewById(R.id.nextBtn).performClick();
        idle();
        // A correct code ends the screen, and the server now holds the number.
        assertTrue(verify.isFinishing());
        assertEquals("88220022", status().getPhone_number());
        // the resend countdown, brought to its last second, runs out and ends its timer
        java.lang.reflect.Field countdown = VerifyNumberActivity.class.getDeclaredField("countdown");
        countdown.setAccessible(true);
        // Setting the countdown to 1 skips the wait. The loop then idles up to 10 times until the
        // last tick enables resend.
        countdown.setInt(verify, 1);
        for (int i = 0; i < 10 && !verify.findViewById(R.id.tryCodeBtn).isEnabled(); i++) {
            idle();
        }
        assertTrue(verify.findViewById(R.id.tryCodeBtn).isEnabled());
    }

    @Test
    public void withoutALinkedPhoneThePhoneTabOffersToLinkOne() {
        app.logIn("bold", "Bold1234");
        KhanPayActivity_ screen = fromHome();
        View tab = tab(screen, KhanPaySendFragment.class);
        // With no phone linked, the send tab shows its login view, and its connect button leads to
        // the phone number screen.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loginView).getVisibility());
        tab.findViewById(R.id.connectBtn).performClick();
        assertEquals(PhoneNumberActivity_.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void aTypedNumberIsPaidFromTheKhanPayAccount() {
        // Both users are linked first: the receiver so the number can be found, and the payer so
        // the send tab is past its login view.
        linkPhone("saraa", "Saraa1234", "88220022");
        // Read while logged in as the receiver, before switching to the payer.
        double before = balance("5002000001");
        linkPhone("bold", "Bold1234", "99110011");
        KhanPayActivity_ screen = fromHome();
        View tab = tab(screen, KhanPaySendFragment.class);
        ((EditText) tab.findViewById(R.id.phonenumberSearch)).setText("88220022");
        tab.findViewById(R.id.sendBtn).performClick();
        idle();
        // The 15000 goes from the payer's KhanPay account to the receiver's 5002000001.
        pay("15000");
        mn.slide.khaanbank.KhanBankApplication.getDatabase().superDao().deleteAllAccessToken();
        app.logIn("saraa", "Saraa1234");
        assertEquals(before + 15000, balance("5002000001"), 0.01);
    }

    @Test
    public void theNearbyTabLinksTheLocationAndPaysAPersonFoundNearby() {
        app.logIn("saraa", "Saraa1234");
        double before = balance("5002000001");
        KhanPay saraa = status();
        // Publishes the receiver's status as JSON bytes through the nearby messages client, so the
        // payer's nearby tab can find them.
        com.google.android.gms.nearby.Nearby.getMessagesClient(null)
                .publish(new com.google.android.gms.nearby.messages.Message(new com.google.gson.Gson().toJson(saraa).getBytes()));
        mn.slide.khaanbank.KhanBankApplication.getDatabase().superDao().deleteAllAccessToken();
        app.logIn("bold", "Bold1234");
        KhanPayActivity_ screen = fromHome();
        // Opening the screen as the payer has set the location flag to "1" on the server.
        assertEquals("1", status().getLocation_flag());
        RecyclerView list = list(tab(screen, KhanPayInfoFragment.class));
        // The only person found nearby is the published receiver.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        pay("20000");
        mn.slide.khaanbank.KhanBankApplication.getDatabase().superDao().deleteAllAccessToken();
        app.logIn("saraa", "Saraa1234");
        assertEquals(before + 20000, balance("5002000001"), 0.01);
    }

    @Test
    public void settingsLinkTheReceivingAccountAndHomeReloads() {
        app.logIn("bold", "Bold1234");
        KhanPayActivity_ home = fromHome();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent intent = next(home);
        KhanPaySettingsActivity_ settings = open(intent);
        settings.findViewById(R.id.accountView).performClick();
        idle();
        // The account picker is shown under the tag "account".
        mn.slide.khaanbank.ui.picker.AccountListFragment picker =
                (mn.slide.khaanbank.ui.picker.AccountListFragment) settings.getSupportFragmentManager().findFragmentByTag("account");
        for (int i = 0; i < picker.getAdapter().getItemCount(); i++) {
            if (picker.getAdapter().getItem(i) instanceof mn.slide.khaanbank.ui.account.item.AccountItem
                    && "5001000002".equals(((mn.slide.khaanbank.ui.account.item.AccountItem) picker.getAdapter().getItem(i)).getAccount().getNumber())) {
                // Clicks each row whose account number is 5001000002. The checks after idle expect
                // that click to finish the settings screen.
                picker.onItemClick(settings.getWindow().getDecorView(), i);
            }
        }
        idle();
        assertTrue(settings.isFinishing());
        assertEquals("5001000002", status().getSocial_account_number());
        // The isChanged extra is what tells the KhanPay home to reload.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("isChanged", false));
    }

    @Test
    public void theFacebookTabSignsInLinksAndPaysAFriendWhoUsesTheService() {
        app.logIn("saraa", "Saraa1234");
        double before = balance("5002000001");
        mn.slide.khaanbank.KhanBankApplication.getDatabase().superDao().deleteAllAccessToken();
        app.logIn("bold", "Bold1234");
        // The Facebook tab is the KhanPayDetailFragment, shown with its login view until the user
        // signs in.
        View tab = tab(fromHome(), KhanPayDetailFragment.class);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loginView).getVisibility());
        assertTrue(shows(tab, "Facebook"));
        // the stand-in signs in as Facebook user 100000000000001; the screen links it on the server
        tab.findViewById(R.id.connectBtn).performClick();
        idle();
        assertEquals("100000000000001", status().getFacebook_uid());
        assertEquals(View.GONE, tab.findViewById(R.id.loginView).getVisibility());
        // the friends who use the service: saraa, whose Facebook id the seed links
        RecyclerView list = list(tab);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(list, "Сараа"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        pay("25000");
        mn.slide.khaanbank.KhanBankApplication.getDatabase().superDao().deleteAllAccessToken();
        app.logIn("saraa", "Saraa1234");
        assertEquals(before + 25000, balance("5002000001"), 0.01);
    }

    @Test
    public void aDeviceContactIsListedAndItsNumberIsCleanedBeforeTheLookup() {
        // Registers Contacts under the contacts authority and grants the read permission, so the
        // send tab lists the device's contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        linkPhone("saraa", "Saraa1234", "88220022");
        linkPhone("bold", "Bold1234", "99110011");
        KhanPayActivity_ screen = fromHome();
        RecyclerView list = list(tab(screen, KhanPaySendFragment.class));
        // the device's contact, then the server's match for saraa's linked phone
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shows(list, "Saraa phone"));
        // Tapping the device contact's row opens the payment dialog with the payee the server
        // matched to that number.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // "+976 8822 0022" went out as 88220022 and the payee came back from the server
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5002000001"));
    }
}
