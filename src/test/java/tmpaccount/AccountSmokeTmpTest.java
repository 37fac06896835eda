package tmpaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import bankstub.BankServer;

import java.util.List;

import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.util.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** TEMPORARY smoke run of helper "account" (deleted right after use). */
@RunWith(RobolectricTestRunner.class)
public class AccountSmokeTmpTest {
    private BankServer server;
    private List<Account> accounts;

    @Before
    public void setUp() {
        server = BankServer.start(0);
        AppHelper.INSTANCE.savePreferenceString(RuntimeEnvironment.getApplication(), "link", server.baseUrl());
        KhanBankApi api = ServiceModule.Companion.getGetInstance().createApi();
        AccessToken token = api.requestToken("password", "bold", AppHelper.INSTANCE.base64Encode("Bold1234")).blockingFirst();
        KhanBankApplication.getDatabase().superDao().updateData(token);
        accounts = api.getAllAccounts().blockingFirst().getAccounts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void idle() {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { }
        }
    }

    private Activity run(Class<? extends Activity> c, Intent intent) {
        System.out.println("=== " + c.getSimpleName());
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    private Intent i(Class<?> c) { return new Intent(RuntimeEnvironment.getApplication(), c); }

    @Test
    public void screens() {
        Account dep = null, loan = null;
        for (Account a : accounts) { if ("D".equals(a.getType()) && dep == null) dep = a; if ("L".equals(a.getType()) && loan == null) loan = a; }
        run(mn.slide.khaanbank.ui.account.AccountSettingsActivity_.class, i(mn.slide.khaanbank.ui.account.AccountSettingsActivity_.class));
        run(mn.slide.khaanbank.ui.account.AccountDefualtActivity_.class, i(mn.slide.khaanbank.ui.account.AccountDefualtActivity_.class));
        run(mn.slide.khaanbank.ui.account.AccountInfoActivity_.class, i(mn.slide.khaanbank.ui.account.AccountInfoActivity_.class).putExtra("account", dep));
        run(mn.slide.khaanbank.ui.account.CreateAccountActivity_.class, i(mn.slide.khaanbank.ui.account.CreateAccountActivity_.class));
        run(mn.slide.khaanbank.ui.account.AggrementActivity_.class, i(mn.slide.khaanbank.ui.account.AggrementActivity_.class).putExtra("type", "account").putExtra("accountType", "1").putExtra("accountProduct", "12341234"));
        if (loan != null) run(mn.slide.khaanbank.ui.account.CloseLoanActivity_.class, i(mn.slide.khaanbank.ui.account.CloseLoanActivity_.class).putExtra("account", loan));
        run(mn.slide.khaanbank.ui.account.statement.StatementActivity_.class, i(mn.slide.khaanbank.ui.account.statement.StatementActivity_.class).putExtra("account", dep));
        run(mn.slide.khaanbank.ui.account.statement.StatementInfoActivity_.class, i(mn.slide.khaanbank.ui.account.statement.StatementInfoActivity_.class).putExtra("account", dep));
        run(mn.slide.khaanbank.ui.account.statement.StatementDateActivity_.class, i(mn.slide.khaanbank.ui.account.statement.StatementDateActivity_.class).putExtra("account", dep).putExtra("startDate", "2026.11.16").putExtra("endDate", "2026.12.16"));
        run(mn.slide.khaanbank.ui.account.statement.ChartActivity_.class, i(mn.slide.khaanbank.ui.account.statement.ChartActivity_.class).putExtra("category", "account"));
        for (int t = 0; t <= 5; t++) {
            Activity a = run(mn.slide.khaanbank.ui.transfer.NewTransferActivity_.class, i(mn.slide.khaanbank.ui.transfer.NewTransferActivity_.class).putExtra("fromAccount", dep).putExtra("isLoan", t == 3));
            System.out.println("type " + t);
            if (t > 0 && t != 3) {
                a.findViewById(mn.slide.khaanbank.R.id.transferTypeCardView).setTag(t);
            }
        }
        mn.slide.khaanbank.model.transfer.Transfer tr = new mn.slide.khaanbank.model.transfer.Transfer();
        tr.setFromAccount(dep.getNumber()); tr.setToAccount(dep.getNumber()); tr.setAmount(1.0);
        run(mn.slide.khaanbank.ui.transfer.TransferConfirmActivity.class, i(mn.slide.khaanbank.ui.transfer.TransferConfirmActivity.class).putExtra("transfer", tr));
        run(mn.slide.khaanbank.ui.transfer.TransferFinishActivity_.class, i(mn.slide.khaanbank.ui.transfer.TransferFinishActivity_.class).putExtra("transfer", tr));
        run(mn.slide.khaanbank.ui.HomeActivity_.class, i(mn.slide.khaanbank.ui.HomeActivity_.class));
    }
}
