/*
 * Tests the API client that ServiceModule builds, against an OkHttp MockWebServer: the headers on
 * a request, and the token renewal after a 401. Before each test the link preference points at the
 * mock server's /v1/ path, and a token with access old and refresh r1 is stored.
 */
package mn.slide.khaanbank.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.database.DaoAccess;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.util.AppHelper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceModuleTest {

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh server, and tearDown
     * shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private DaoAccess dao;

    @Before
    public void setUp() throws Exception {
        server.start();
        AppHelper.INSTANCE.savePreferenceString(RuntimeEnvironment.getApplication(), "link", server.url("/v1/").toString());
        dao = KhanBankApplication.getDatabase().superDao();
        dao.updateData(new Gson().fromJson("{last_name_en:'Bat', access_token:'old', refresh_token:'r1'}", AccessToken.class));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void clientSendsItsHeadersAndRenewsTheTokenOn401() throws Exception {
        // Responses are served in the order they were queued: a 401 to the first accounts call,
        // the new token pair to the refresh request, and an empty account list to the retried
        // call.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"new\",\"refresh_token\":\"r2\"}"));
        server.enqueue(new MockResponse().setBody("{\"accounts\":[]}"));

        assertNotNull(ServiceModule.Companion.getGetInstance().createApi().getAllAccounts().blockingFirst());

        // takeRequest returns requests in the order they arrived, so first is the original
        // accounts call, sent with the stored bearer token.
        RecordedRequest first = server.takeRequest();
        assertEquals("/v1/accounts/", first.getPath());
        assertEquals("Bearer old", first.getHeader("Authorization"));
        assertTrue(first.getHeader("User-Agent").startsWith("LenderApp/"));
        assertNotNull(first.getHeader("device_id"));
        assertNotNull(first.getHeader("Accept-Language"));

        // The refresh request carries Basic credentials rather than the expired bearer token.
        RecordedRequest refresh = server.takeRequest();
        assertTrue(refresh.getPath(), refresh.getPath().startsWith("/v1/auth/refresh?grant_type=refresh_token"));
        assertTrue(refresh.getHeader("Authorization").startsWith("Basic "));

        // The retried call carries the renewed token, and the database now holds new and r2 in
        // place of old and r1.
        assertEquals("Bearer new", server.takeRequest().getHeader("Authorization"));
        assertEquals("new", dao.getUser().getAccess_token());
        assertEquals("r2", dao.getUser().getRefresh_token());
    }
}
