package mn.slide.khaanbank.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.util.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit2.HttpException;

/** The login job's calls, through the app's ServiceModule client, against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class BankServerLoginTest {

    @Rule
    public final AppRunner app = new AppRunner();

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
