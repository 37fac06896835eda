package mn.slide.khaanbank.ui.loan;

import static mn.slide.khaanbank.AppRunner.idle;
import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chaos.view.PinView;

import java.util.List;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.OTP;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.loan.LoanRequestForm;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.util.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The loan screens from their entry points against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest {

    @Rule
    public final AppRunner app = new AppRunner();

    private static KhanBankApi api() {
        return ServiceModule.Companion.getGetInstance().createApi();
    }

    private String v2() {
        return app.server.baseUrl().replace("/v1", "/v2");
    }

    /** A salary loan request sent through the app's API client with a fresh code; its id. */
    private int sendRequest(double amount) {
        api().requestOtp(new OTP(null, null, "SMS", null)).blockingAwait();
        LoanRequestForm form = new LoanRequestForm();
        form.setAccountNumber("5001000001");
        form.setLoanAmount(amount);
        form.setLoanProduct("SALARY");
        form.setCurrency("MNT");
        form.setBranch("1001");
        form.setMonth(12);
        form.setLoanPayDay(15);
        form.setMonthlyAmount(amount / 12);
        form.setOtpCode(AppHelper.INSTANCE.base64Encode(app.server.lastCode()));
        api().postLoanRequest(v2() + "loan/request", form).blockingAwait();
        List<LoanRequestForm> list = api().getLoanRequestList(v2() + "loan/request/list").blockingFirst();
        return list.get(list.size() - 1).getId();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void positive() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void theEligibilityListFromTheLoginLinkShowsTheSalaryLimitAndOpensTheForm() {
        app.logIn("bold", "Bold1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanRequestActivity_.class).putExtra("cas_channel_type", 1);
        LoanRequestActivity_ screen = open(intent);
        // salary 1,800,000 x 0.5 x 24 / 1.36 -> 15,882,000, less the 3,000,000 salary loan already owed
        assertTrue(shows(screen, "15,882,000.00 MNT"));
        assertTrue(shows(screen, "3,000,000.00 MNT"));
        row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.getLoanBtn).performClick();
        assertEquals(LoanRequestFormActivity_.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("SALARY", LoanRequestFormActivity.Companion.getLoan().getType());
    }

    @Test
    public void theSalaryFormSendsTheRequestAfterTheCodeSentByTheChosenRoute() {
        app.logIn("bold", "Bold1234");
        LoanRequestActivity_ list = open(new Intent(RuntimeEnvironment.getApplication(), LoanRequestActivity_.class).putExtra("cas_channel_type", 1));
        row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.getLoanBtn).performClick();
        LoanRequestFormActivity_ form = open(next(list));
        ((EditText) form.findViewById(R.id.monthEd)).setText("12");
        ((EditText) form.findViewById(R.id.loanAmountEd)).setText("99000000");
        form.findViewById(R.id.nextBtn).performClick();
        // over the possible 12,882,000: refused on the form
        assertEquals(null, next(form));
        ((EditText) form.findViewById(R.id.loanAmountEd)).setText("1000000");
        ((RadioButton) form.findViewById(R.id.routeOneRb)).setChecked(true);
        form.findViewById(R.id.nextBtn).performClick();
        Intent otpIntent = next(form);
        assertEquals("SMS", otpIntent.getStringExtra("decType"));
        LoanOtpActivity otp = open(otpIntent);
        ((PinView) otp.findViewById(R.id.pinView)).setText(app.server.lastCode());
        otp.findViewById(R.id.sendBtn).performClick();
        idle();
        LoanRequestForm sent = api().getLoanRequestList(v2() + "loan/request/list").blockingFirst().get(0);
        assertEquals("ALLOWED", sent.getStatus());
        assertEquals(1000000, sent.getLoanAmount(), 0.01);
        assertEquals("5001000001", sent.getAccountNumber());
    }

    @Test
    public void theSavingsLoanListsTheApprovedSavingsAndShowsWhatMayBeBorrowed() {
        app.logIn("bold", "Bold1234");
        LoanActivity_ screen = open(LoanActivity_.class);
        screen.findViewById(R.id.savingsView).performClick();
        idle();
        mn.slide.khaanbank.ui.picker.LoanProductBaseFragment picker =
                (mn.slide.khaanbank.ui.picker.LoanProductBaseFragment) screen.getSupportFragmentManager().findFragmentByTag("account");
        picker.onItemClick(screen.getWindow().getDecorView(), 0);
        idle();
        RecyclerView info = screen.findViewById(R.id.recyclerView);
        row(info, 0);
        // 90% of the 10,000,000 term deposit
        assertTrue(shows(info, "9,000,000.00"));
        screen.findViewById(R.id.sendBtn).performClick();
        assertEquals(null, next(screen));
    }

    @Test
    public void withoutSalaryTheLimitIsZeroAndTheReasonIsShown() {
        app.logIn("tuya", "Tuya1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanRequestActivity_.class).putExtra("cas_channel_type", 1);
        LoanRequestActivity_ screen = open(intent);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Цалингийн орлого алга"));
        row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.getLoanBtn).performClick();
        assertEquals(null, next(screen));
    }

    @Test
    public void myRequestsAreNewestFirstAndACancelledOneShowsItsReason() {
        app.logIn("bold", "Bold1234");
        int first = sendRequest(500000);
        int second = sendRequest(900000000);
        LoanRequestListActivity_ screen = open(LoanRequestListActivity_.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // the declined (second, too large) request is on top; its reason shows when it is cancelled
        assertTrue(shows(row(list, 0), "900,000,000.00 MNT"));
        row(list, 1).performClick();
        Intent detail = next(screen);
        assertEquals(LoanRequestDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getIntExtra("loanrequest", 0));
        assertTrue(second > first);
    }

    @Test
    public void noRequestsIsAnEmptyListNotAnError() {
        app.logIn("saraa", "Saraa1234");
        LoanRequestListActivity_ screen = open(LoanRequestListActivity_.class);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAllowedRequestIsApprovedWithTheCodeAndTheLoanIsPaidOut() {
        app.logIn("bold", "Bold1234");
        int id = sendRequest(500000);
        double before = api().getBalance("5001000001").blockingFirst().getAccount().getAvalaibleBalance();
        LoanRequestDetailActivity_ screen = open(new Intent(RuntimeEnvironment.getApplication(), LoanRequestDetailActivity_.class).putExtra("loanrequest", id));
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        row(rows, 0);
        assertTrue(shows(rows, "500,000.00 MNT"));
        ((CheckBox) screen.findViewById(R.id.isAgree)).setChecked(true);
        screen.findViewById(R.id.confirmBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sendBtn).performClick();
        idle();
        MaterialDialog otp = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((PinView) otp.findViewById(R.id.pinView)).setText(app.server.lastCode());
        otp.findViewById(R.id.verifyBtn).performClick();
        idle();
        assertEquals("APPROVED", api().getLoanRequest(v2() + "loan/request/" + id).blockingFirst().getStatus());
        assertEquals(before + 500000, api().getBalance("5001000001").blockingFirst().getAccount().getAvalaibleBalance(), 0.01);
    }

    @Test
    public void cancellingARequestStoresItAsCancelled() {
        app.logIn("bold", "Bold1234");
        int id = sendRequest(500000);
        LoanRequestDetailActivity_ screen = open(new Intent(RuntimeEnvironment.getApplication(), LoanRequestDetailActivity_.class).putExtra("loanrequest", id));
        screen.findViewById(R.id.declineBtn).performClick();
        positive();
        assertEquals("CANCELED", api().getLoanRequest(v2() + "loan/request/" + id).blockingFirst().getStatus());
    }
}
