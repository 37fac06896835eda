/*
 * Drives the loan screens end to end under Robolectric. Each test logs in through the real login
 * screen or the AppRunner rule, taps through activities and dialogs, and then checks what the
 * screens show. It also checks what the stub server stored, reading it back through the same
 * KhanBankApi the app uses. Helpers build the shared paths: home, the eligibility list, a filled
 * form and a request's detail. next(...) hands over an intent a screen started, and open(...) runs
 * that screen. Results the server holds are read with api() calls against v2 URLs built from the
 * stub's base URL.
 */
package mn.slide.khaanbank.ui.loan;

import static mn.slide.khaanbank.AppRunner.destroy;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chaos.view.PinView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.OTP;
import mn.slide.khaanbank.model.loan.LoanRequestForm;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.HomeActivity_;
import mn.slide.khaanbank.ui.rate.RateJobsTest;
import mn.slide.khaanbank.ui.MainActivity_;
import mn.slide.khaanbank.ui.account.AggrementActivity_;
import mn.slide.khaanbank.ui.picker.AccountListFragment;
import mn.slide.khaanbank.ui.picker.LoanProductBaseFragment;
import mn.slide.khaanbank.util.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The loan jobs from the login screen and the dashboard, against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest {

    /**
     * JUnit builds a fresh rule for each test. Its server field gives the stub's base URL and the
     * last code it sent, which the helpers below rely on.
     */
    @Rule
    public final AppRunner app = new AppRunner();

    /**
     * The client comes from the app's ServiceModule instance, so the test reads the same server
     * the screens talk to.
     */
    private static KhanBankApi api() {
        return ServiceModule.Companion.getGetInstance().createApi();
    }

    /**
     * Loan endpoints use v2. A base URL containing /v1 becomes /v2, and paths such as loan/request
     * are appended to it with no leading slash.
     */
    private String v2() {
        return app.server.baseUrl().replace("/v1", "/v2");
    }

    /** The login screen (started with the extras), logged in; the screens it starts. */
    private static MainActivity_ logIn(Intent intent, String user, String password) {
        // setClass keeps any extras already on the intent, so callers can pass launch extras such
        // as cas_channel_type.
        MainActivity_ login = open(intent.setClass(RuntimeEnvironment.getApplication(), MainActivity_.class));
        ((EditText) login.findViewById(R.id.usernameEd)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEd)).setText(password);
        // Clicking login starts the following screens, and callers pull them off with next(login).
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    private static HomeActivity_ home() {
        // A login with no extras leads to home as the next started screen.
        MainActivity_ login = logIn(new Intent(), "bold", "Bold1234");
        HomeActivity_ home = open(next(login));
        // Drops the next intent home has started by this point, so a later next(home) yields the
        // screen the test's own click starts.
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    /** The eligibility list as the login link (cas_channel_type 1) opens it over home. */
    private static LoanRequestActivity_ eligibility(String user, String password) {
        MainActivity_ login = logIn(new Intent().putExtra("cas_channel_type", 1), user, password);
        // The first intent taken is the eligibility list. The second must name HomeActivity_,
        // showing that the link starts both.
        Intent list = next(login);
        assertEquals(HomeActivity_.class.getName(), next(login).getComponent().getClassName());
        return open(list);
    }

    private static LoanRequestFormActivity_ form() {
        LoanRequestActivity_ list = eligibility("bold", "Bold1234");
        // Taps Get loan on the first product row. The form it starts then gets 12 months and
        // 1,000,000, an amount under the limit the eligibility test expects.
        row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.getLoanBtn).performClick();
        LoanRequestFormActivity_ form = open(next(list));
        ((EditText) form.findViewById(R.id.monthEd)).setText("12");
        ((EditText) form.findViewById(R.id.loanAmountEd)).setText("1000000");
        return form;
    }

    /** A salary loan request sent with a fresh code, as the OTP screen sends it; its id. */
    private int sendRequest(double amount, boolean contract) {
        // A code is requested first, so lastCode() below is the one this request carries.
        api().requestOtp(new OTP(null, null, "SMS", null)).blockingAwait();
        LoanRequestForm form = new LoanRequestForm();
        form.setAccountNumber("5001000001");
        form.setLoanAmount(amount);
        form.setLoanProduct("SALARY");
        form.setCurrency("MNT");
        // The monthly amount is a plain twelfth of the loan: 500,000 gives about 41,666.67.
        form.setMonthlyAmount(amount / 12);
        form.setContract(contract);
        form.setOtpCode(AppHelper.INSTANCE.base64Encode(app.server.lastCode()));
        api().postLoanRequest(v2() + "loan/request", form).blockingAwait();
        List<LoanRequestForm> list = api().getLoanRequestList(v2() + "loan/request/list").blockingFirst();
        // Returns the id of the list's last element. The My loan requests test depends on this
        // being the request just sent, since it expects the older row to carry the first id.
        return list.get(list.size() - 1).getId();
    }

    /** Home (which loads the branch list), then the request's detail from My loan requests. */
    private LoanRequestDetailActivity_ detail(boolean contract) throws Exception {
        // The request is sent after home opens but before the request list opens, so the list's
        // first load already includes it.
        HomeActivity_ home = home();
        sendRequest(500000, contract);
        LoanRequestListActivity_ list = open(RateJobsTest.fromDrawer(home, 5));
        row(list.findViewById(R.id.recyclerView), 0).performClick();
        return open(next(list));
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 4000 forces view holders to be bound. A position that
        // is not laid out gives a null holder, and reading itemView then throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static View dialog() {
        // Uses the decor view of the newest dialog, so shows() can search every text in it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private LoanRequestForm stored(Activity detail) {
        // The request id comes from the detail screen's loanrequest extra. A missing extra yields
        // 0.
        return api().getLoanRequest(v2() + "loan/request/" + detail.getIntent().getIntExtra("loanrequest", 0)).blockingFirst();
    }

    private double balance() {
        // Reads the available balance live from the server, so a before and after pair shows
        // exactly what a payout added.
        return api().getBalance("5001000001").blockingFirst().getAccount().getAvalaibleBalance();
    }

    @Test
    public void theSavingsLoanFromTheDashboardIsPaidIntoTheChosenAccount() {
        HomeActivity_ home = home();
        // The balance is read before any click, so the final check sees only the loan's payout.
        double before = balance();
        home.findViewById(R.id.loanView).performClick();
        LoanActivity_ screen = open(next(home));
        screen.findViewById(R.id.savingsView).performClick();
        idle();
        View decor = screen.getWindow().getDecorView();
        ((LoanProductBaseFragment) screen.getSupportFragmentManager().findFragmentByTag("account")).onItemClick(decor, 0);
        idle();
        // 90% of the 10,000,000 term deposit at the loan's rate (the deposit's 12% and 4); its branch filled in from the branch list home loaded
        RecyclerView info = screen.findViewById(R.id.recyclerView);
        // Lays out the info list so its rows exist before shows() looks through them.
        row(info, 0);
        assertTrue(shows(info, "9,000,000.00") && shows(info, "16.0%"));
        assertTrue(shows(screen.findViewById(R.id.branchView), "Central branch"));
        // The receiving-account picker is found under the same account tag, this time cast to
        // AccountListFragment.
        screen.findViewById(R.id.accountView).performClick();
        idle();
        ((AccountListFragment) screen.getSupportFragmentManager().findFragmentByTag("account")).onItemClick(decor, 0);
        ((EditText) screen.findViewById(R.id.loanAmountEd)).setText("1000000");
        screen.findViewById(R.id.sendBtn).performClick();
        Intent terms = next(screen);
        open(terms).findViewById(R.id.acceptBtn).performClick();
        // Robolectric does not deliver activity results by itself, so the accepted terms are
        // handed back to the loan screen by hand. The password dialog read next then appears.
        shadowOf(screen).receiveResult(terms, Activity.RESULT_OK, null);
        idle();
        View password = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((EditText) password.findViewById(R.id.passwordEd)).setText("1234");
        password.findViewById(R.id.transferBtn).performClick();
        idle();
        // The confirmation is accepted in either language. The balance must then rise by exactly
        // the 1,000,000 requested.
        assertTrue(shows(dialog(), "Зээл авах хүсэлт") || shows(dialog(), "Your loan request"));
        assertEquals(before + 1000000, balance(), 0.01);
    }

    @Test
    public void theLoginLinkOpensTheEligibilityListWithTheSalaryLimit() {
        LoanRequestActivity_ screen = eligibility("bold", "Bold1234");
        // salary 1,800,000 x 0.5 x 24 / 1.36 -> 15,882,000, less the 3,000,000 salary loan already owed
        assertTrue(shows(screen, "15,882,000.00 MNT"));
        // The 3,000,000 salary loan already owed is listed as well.
        assertTrue(shows(screen, "3,000,000.00 MNT"));
    }

    @Test
    public void withoutSalaryTheLimitIsZeroAndTheReasonIsShown() {
        LoanRequestActivity_ screen = eligibility("tuya", "Tuya1234");
        // The reason dialog is accepted in either language.
        assertTrue(shows(dialog(), "Цалингийн орлого алга") || shows(dialog(), "No salary income"));
        // Get loan on the zero-limit row starts no screen.
        row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.getLoanBtn).performClick();
        assertNull(next(screen));
    }

    @Test
    public void theSalaryFormRefusesAnAmountOverTheLimitAndRoutesTheCode() {
        LoanRequestFormActivity_ form = form();
        ((EditText) form.findViewById(R.id.loanAmountEd)).setText("99000000");
        // 99,000,000 is over the 15,882,000 limit, so the press starts nothing.
        form.findViewById(R.id.nextBtn).performClick();
        assertNull(next(form));
        ((EditText) form.findViewById(R.id.loanAmountEd)).setText("1000000");
        ((RadioButton) form.findViewById(R.id.routeOneRb)).setChecked(true);
        form.findViewById(R.id.nextBtn).performClick();
        assertEquals("SMS", next(form).getStringExtra("decType"));
        ((RadioButton) form.findViewById(R.id.routeTwoRb)).setChecked(true);
        form.findViewById(R.id.nextBtn).performClick();
        assertEquals("MAIL", next(form).getStringExtra("decType"));
    }

    @Test
    public void theCodeSentToThePhoneIsCheckedByTheServerAndTheRequestStored() {
        LoanRequestFormActivity_ form = form();
        ((RadioButton) form.findViewById(R.id.routeOneRb)).setChecked(true);
        form.findViewById(R.id.nextBtn).performClick();
        LoanOtpActivity otp = open(next(form));
        // Holds the code the stub sent most recently.
        String code = app.server.lastCode();
        ((PinView) otp.findViewById(R.id.pinView)).setText(code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.sendBtn).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Wrong code"));
        ((PinView) otp.findViewById(R.id.pinView)).setText(code);
        otp.findViewById(R.id.sendBtn).performClick();
        idle();
        // The second attempt, with the real code, shows the receive-confirmation dialog.
        assertTrue(shows(dialog(), text(R.string.loan_req_confirm_receive)));
        List<LoanRequestForm> sent = api().getLoanRequestList(v2() + "loan/request/list").blockingFirst();
        // the wrong code sent nothing; the right one a request to sign in the app
        assertEquals(1, sent.size());
        assertEquals("ALLOWED", sent.get(0).getStatus());
        assertEquals(1000000, sent.get(0).getLoanAmount(), 0.01);
        assertEquals("5001000001", sent.get(0).getAccountNumber());
        assertTrue(sent.get(0).getContract());
        destroy(otp);
    }

    @Test
    public void myRequestsAreNewestFirstAndARefusedOneShowsItsReason() throws Exception {
        HomeActivity_ home = home();
        // The first id is kept to check the detail opened from the second row. The 900,000,000
        // request is the one the test expects to be refused.
        int first = sendRequest(500000, true);
        sendRequest(900000000, true);
        LoanRequestListActivity_ screen = open(RateJobsTest.fromDrawer(home, 5));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Newest first: the 900,000,000 request is row 0, and tapping it shows its refusal reason
        // in a dialog. Row 1 opens the detail of the first request.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shows(row(list, 0), "900,000,000.00 MNT"));
        row(list, 0).performClick();
        assertTrue(shows(dialog(), "over the possible"));
        row(list, 1).performClick();
        assertEquals(first, next(screen).getIntExtra("loanrequest", 0));
    }

    @Test
    public void noRequestsIsAnEmptyListNotAnError() {
        // saraa has sent nothing, so the list loads empty and no dialog of any kind appears.
        app.logIn("saraa", "Saraa1234");
        LoanRequestListActivity_ screen = open(LoanRequestListActivity_.class);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSignedRequestShowsTheContractAndIsApprovedWithTheCode() throws Exception {
        LoanRequestDetailActivity_ screen = detail(true);
        double before = balance();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Lays out the detail rows before searching them for the amount and the branch.
        row(rows, 0);
        assertTrue(shows(rows, "500,000.00 MNT"));
        assertTrue(shows(rows, "Central branch"));
        // The contract is rendered as HTML data into the web view.
        assertTrue(shadowOf(screen.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Loan contract"));
        ((CheckBox) screen.findViewById(R.id.isAgree)).setChecked(true);
        screen.findViewById(R.id.confirmBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sendBtn).performClick();
        idle();
        MaterialDialog otp = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((PinView) otp.findViewById(R.id.pinView)).setText(app.server.lastCode());
        otp.findViewById(R.id.verifyBtn).performClick();
        idle();
        assertTrue(shows(dialog(), text(R.string.loan_req_success)));
        // Approval is stored on the server and pays the 500,000 into the account.
        assertEquals("APPROVED", stored(screen).getStatus());
        assertEquals(before + 500000, balance(), 0.01);
        // Closes the OTP dialog, which is still showing.
        otp.findViewById(R.id.declineBtn).performClick();
    }

    @Test
    public void cancellingARequestStoresItAsCancelledWithItsReason() throws Exception {
        LoanRequestDetailActivity_ screen = detail(true);
        screen.findViewById(R.id.declineBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(shows(dialog(), text(R.string.loan_req_declined)));
        LoanRequestForm stored = stored(screen);
        assertEquals("CANCELED", stored.getStatus());
        // The stored reason must include the customer-cancel text.
        assertTrue(stored.getReason().contains("Cancelled by the customer"));
    }

    @Test
    public void anUnsignedRequestShowsItsBranchOnTheMap() throws Exception {
        LoanRequestDetailActivity_ screen = detail(false);
        // Without a contract, the map and the branch warning are shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mapLayout).getVisibility());
        assertTrue(shows(screen.findViewById(R.id.contractWarning), "Central branch"));
        // mMap is read by reflection on LoanRequestDetailActivity, and the markers through a
        // getMarkers method declared on GoogleMap. setAccessible lets the test use both.
        Field map = LoanRequestDetailActivity.class.getDeclaredField("mMap");
        Method markers = GoogleMap.class.getDeclaredMethod("getMarkers");
        map.setAccessible(true);
        markers.setAccessible(true);
        List<?> shown = (List<?>) markers.invoke(map.get(screen));
        // There must be exactly one marker, titled with the branch name as the server holds it.
        assertEquals(1, shown.size());
        assertEquals("Төв салбар", ((Marker) shown.get(0)).getTitle());
    }
}
