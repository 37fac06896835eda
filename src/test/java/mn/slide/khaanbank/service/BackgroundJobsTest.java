/*
 * Runs the two background jobs that the home screen starts, under Robolectric against the stub
 * server from AppRunner. Each test logs in and opens HomeActivity_, then checks that the job was
 * queued or started. Neither the job nor the started service runs here by itself, so the test
 * calls the service's work method through reflection. The test then polls with AppRunner.idle
 * until the stored data changes or 20 rounds pass, and checks the outcome both on the phone and
 * through the app's API.
 */
package mn.slide.khaanbank.service;

import static mn.slide.khaanbank.AppRunner.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.support.v4.app.JobIntentService;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.database.DaoAccess;
import mn.slide.khaanbank.database.Database;
import mn.slide.khaanbank.database.Template;
import mn.slide.khaanbank.ui.HomeActivity_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The work the home screen starts in the background: token refresh and the legacy template upload. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Before each test the rule starts the stub server and points the app's link preference at it;
     * afterwards it stops the server and ends the session timer.
     */
    @Rule
    public final AppRunner app = new AppRunner();

    /**
     * A system property for the whole class, read by the stub server. usualTokens clears it again,
     * so other test classes get the usual token lifetime.
     */
    @BeforeClass
    public static void shortTokens() {
        // 31 s tokens: the refresh runs 30 s before expiry, every second
        System.setProperty("bankstub.tokenSeconds", "31");
    }

    @AfterClass
    public static void usualTokens() {
        System.clearProperty("bankstub.tokenSeconds");
    }

    /**
     * Finds the work method by name, taking a single Intent, and setAccessible lets the call reach
     * it even if it is not public. An exception thrown inside the method arrives wrapped in an
     * InvocationTargetException.
     */
    private static void runWork(Object service, String method, Intent intent) throws Exception {
        Method work = service.getClass().getDeclaredMethod(method, Intent.class);
        work.setAccessible(true);
        work.invoke(service, intent);
    }

    @Test
    public void theHomeScreenQueuesTheTokenRefreshWhichRenewsTheStoredTokenBeforeItExpires() throws Exception {
        app.logIn("bold", "Bold1234");
        DaoAccess dao = KhanBankApplication.getDatabase().superDao();
        // Both tokens are kept so that the test can later show that the refresh replaced each of
        // them.
        String access = dao.getAllAccessToken().get(0).getAccess_token();
        String refresh = dao.getAllAccessToken().get(0).getRefresh_token();
        // the job queue the support library keeps per service (Robolectric's scheduler runs no jobs)
        Field queues = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        queues.setAccessible(true);
        // The static map is keyed by the service's ComponentName. Clearing it first means the
        // containsKey check below can pass only if opening home queued the refresh.
        Map<?, ?> queued = (Map<?, ?>) queues.get(null);
        queued.clear();
        open(HomeActivity_.class);
        assertTrue(queued.containsKey(new ComponentName(RuntimeEnvironment.getApplication(), RefreshTokenService.class)));

        // Calls onHandleWork directly with an empty Intent. The refresh then completes in the
        // background, so the loop waits up to 20 idle rounds, about ten seconds, for the stored
        // access token to change.
        runWork(Robolectric.buildService(RefreshTokenService.class).create().get(), "onHandleWork", new Intent());
        for (int i = 0; i < 20 && access.equals(dao.getAllAccessToken().get(0).getAccess_token()); i++) {
            AppRunner.idle();
        }
        assertNotEquals(access, dao.getAllAccessToken().get(0).getAccess_token());
        assertNotEquals(refresh, dao.getAllAccessToken().get(0).getRefresh_token());
        // the server takes the new token
        assertTrue(ServiceModule.Companion.getGetInstance().createApi().getMessages(1).blockingFirst().getMessages().size() > 0);
        dao.deleteAllAccessToken();
        // logged out: the refresh's next run, a second on, finds no token and ends its timer
        Thread.sleep(2000);
    }

    @Test
    public void theDashboardUploadsTheLegacyTemplatesAndDropsThemFromThePhone() throws Exception {
        app.logIn("bold", "Bold1234");
        Application context = RuntimeEnvironment.getApplication();
        // The older database that the sync reads from. Two templates go into it: one complete, and
        // one without a transfer name.
        Database legacy = new Database(context);
        Template rent = new Template();
        rent.setTransferName("Rent to Saraa");
        rent.setTransferType(0);
        rent.setFromAccountID("5001000001");
        rent.setToAccountID("5001000003");
        rent.setReciverName("Saraa");
        rent.setInterCurrencyT("MNT");
        rent.setTransferDescription("rent");
        rent.setInterIndicator(0);
        legacy.insertTemplate(rent);
        // one the server refuses (it has no name) stays on the phone for a later sync
        Template unnamed = new Template();
        unnamed.setTransferType(0);
        unnamed.setFromAccountID("5001000001");
        unnamed.setToAccountID("5001000003");
        legacy.insertTemplate(unnamed);

        open(HomeActivity_.class);
        // getNextStartedService takes started services off the queue in order. The loop skips the
        // others until it reaches TemplateSyncService.
        Intent sync = shadowOf(context).getNextStartedService();
        while (sync != null && !TemplateSyncService.class.getName().equals(sync.getComponent().getClassName())) {
            sync = shadowOf(context).getNextStartedService();
        }
        // Builds the service with the same Intent and calls onHandleIntent on it directly.
        runWork(Robolectric.buildService(TemplateSyncService.class, sync).create().get(), "onHandleIntent", sync);
        // Polls until only one template is left on the phone, for at most 20 idle rounds.
        for (int i = 0; i < 20 && legacy.getAllTemplate().size() > 1; i++) {
            AppRunner.idle();
        }
        assertEquals(1, legacy.getAllTemplate().size());
        // The template left has no name, so the named one is the one that was removed.
        assertNull(legacy.getAllTemplate().get(0).getTransferName());
        boolean uploaded = false;
        // uploaded becomes true if any template on the server has the same name and destination
        // account, plus a bank name that the phone's row never carried.
        for (mn.slide.khaanbank.model.transfer.Template t : ServiceModule.Companion.getGetInstance().createApi().getTemplates(1).blockingFirst()) {
            uploaded |= "Rent to Saraa".equals(t.getTemplatename()) && "5001000003".equals(t.getToaccntno()) && "Lender Bank".equals(t.getTobankname());
        }
        assertTrue(uploaded);
    }
}
