package mn.slide.khaanbank.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bankstub.BankServer;

import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.util.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit2.HttpException;

/** The login job's calls, through the app's ServiceModule client, against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class BankServerLoginTest {

    private BankServer server;

    @Before
    public void setUp() {
        server = BankServer.start(0);
        AppHelper.INSTANCE.savePreferenceString(RuntimeEnvironment.getApplication(), "link", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private KhanBankApi api() {
        return ServiceModule.Companion.getGetInstance().createApi();
    }

    @Test
    public void logsInAndListsTheAccounts() {
        AccessToken token = api().requestToken("password", "bold", AppHelper.INSTANCE.base64Encode("Bold1234")).blockingFirst();
        KhanBankApplication.getDatabase().superDao().updateData(token);

        List<Account> accounts = api().getAllAccounts().blockingFirst().getAccounts();
        assertFalse(accounts.isEmpty());
        assertTrue(accounts.get(0).getNumber().length() > 0);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        try {
            api().requestToken("password", "bold", AppHelper.INSTANCE.base64Encode("wrong")).blockingFirst();
            throw new AssertionError("logged in with a wrong password");
        } catch (HttpException e) {
            assertEquals(400, e.code());
        }
    }
}
