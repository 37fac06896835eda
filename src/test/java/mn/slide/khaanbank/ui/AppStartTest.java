/*
 * Runs the app end to end under Robolectric with native graphics: from the splash screen through
 * login, home, the drawer, logout, session expiry and the language switch. The tests log in either
 * through the login screen, with start and logIn, or through AppRunner.logIn before opening home
 * directly. Robolectric does not launch started activities by itself, so each test reads the next
 * started Intent, checks its class and opens it. Login state is checked through
 * KhanBankApplication and the stored tokens, and revocation on the server through a plain HTTP
 * request.
 */
package mn.slide.khaanbank.ui;

import static mn.slide.khaanbank.AppRunner.destroy;
import static mn.slide.khaanbank.AppRunner.idle;
import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.database.DaoAccess;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.ui.branch.MapsActivity_;
import mn.slide.khaanbank.ui.calculator.CalculatorActivity_;
import mn.slide.khaanbank.ui.contact.ContactActivity_;
import mn.slide.khaanbank.ui.news.NewsActivity_;
import mn.slide.khaanbank.ui.rate.RateActivity_;
import mn.slide.khaanbank.ui.user.SettingsActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * The app from its start, in Robolectric, against the stub bank server. Also the way to start the app
 * here: `mvn -B -ntp test -Dtest=AppStartTest` saves the login screen as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Before each test the rule starts the stub server and points the app at it; afterwards it
     * stops the server and ends the session timer.
     */
    @Rule
    public final AppRunner app = new AppRunner();

    /**
     * Measures and lays out the decor view at a fixed 480 by 800 pixels, draws it into a bitmap of
     * the same size and writes it out as a PNG. measure and layout give every view a size first,
     * because views without a size draw nothing.
     */
    private static void savePicture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory if it is missing; the result of mkdirs is not checked, so
        // an existing directory does no harm.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The splash screen must start MainActivity_ as its next activity. Opening that intent also
     * idles for about half a second.
     */
    private MainActivity_ start() {
        Activity splash = open(SplashActivity.class);
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), login.getComponent().getClassName());
        return open(login);
    }

    /**
     * Types the user name and password into the login form and presses the button. The answer
     * comes back asynchronously, so callers wait for it with next.
     */
    private static void logIn(MainActivity_ login, String password) {
        ((EditText) login.findViewById(R.id.usernameEd)).setText("bold");
        ((EditText) login.findViewById(R.id.passwordEd)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void loggingInFromTheStartReachesHomeWithTheDashboardFromTheServer() throws Exception {
        MainActivity_ login = start();
        // the login form shows 500 ms after the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, login.findViewById(R.id.formView).getVisibility());
        // Saved only after the form has become visible, so the picture shows the login form.
        savePicture(login, new File("target/app-start.png"));

        logIn(login, "Bold1234");
        // next idles for up to about five seconds until the server answers and the login screen
        // starts another activity.
        Intent home = next(login);
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        // isLoggedIn is already true when the intent to home is seen.
        assertTrue(KhanBankApplication.getInstance().isLoggedIn());
        // the last movements of the default account, as the server recorded them
        assertTrue(shows(open(home), "Salary"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        MainActivity_ login = start();
        logIn(login, "wrong");
        // null means no screen was started within about five seconds.
        assertNull(next(login));
        assertEquals("Нэвтрэх нэр эсвэл нууц үг буруу байна / Wrong username or password", ShadowToast.getTextOfLatestToast());
        // After the failure the login screen is still open and not finishing.
        assertFalse(login.isFinishing());
        assertFalse(KhanBankApplication.getInstance().isLoggedIn());
    }

    @Test
    public void logoutReturnsToTheStartAndClearsTheToken() throws Exception {
        MainActivity_ login = start();
        logIn(login, "Bold1234");
        HomeActivity_ home = open(next(login));
        // Discards the screen that home starts by itself, so the next call below sees only the
        // screen that logout starts.
        shadowOf(home).getNextStartedActivity();
        String token = KhanBankApplication.getDatabase().superDao().getAllAccessToken().get(0).getAccess_token();
        // The token is accepted before logout, so the later 401 shows that it was revoked.
        assertEquals(200, status(token));

        // confirmLogout shows a MaterialDialog, and clicking its positive button performs the
        // logout.
        home.confirmLogout();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent restart = next(home);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(KhanBankApplication.getInstance().isLoggedIn());
        assertTrue(KhanBankApplication.getDatabase().superDao().getAllAccessToken().isEmpty());
        // the session is revoked on the server too
        for (int i = 0; i < 50 && status(token) != 401; i++) {
            idle();
        }
        assertEquals(401, status(token));
    }

    /**
     * Calls the accounts endpoint directly, with the token as bearer, and returns the HTTP status.
     * Going around the app's client means no renewal on a 401 can hide the revocation.
     */
    private int status(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + "accounts").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        return c.getResponseCode();
    }

    @Test
    public void sessionExpiryReturnsToTheStart() {
        // Logs in without the login screen, so no login activity is open when the timeout is
        // triggered.
        app.logIn("bold", "Bold1234");
        HomeActivity_ home = open(HomeActivity_.class);
        shadowOf(home).getNextStartedActivity();

        // Calls onTimeout directly instead of waiting for the inactivity countdown.
        home.onTimeout();
        assertFalse(KhanBankApplication.getInstance().isLoggedIn());
        assertEquals(SplashActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void theSessionTimesOutAfterTheLoginScreenHasClosed() {
        MainActivity_ login = start();
        logIn(login, "Bold1234");
        // The intent to home is taken before home opens, so the stored token can be changed first.
        Intent toHome = next(login);
        // a two-second token: the inactivity timeout follows the token's lifetime
        DaoAccess dao = KhanBankApplication.getDatabase().superDao();
        // Converts the stored user to a JsonObject and back, changing only access_token_expires_in
        // to 2 and keeping every other field.
        JsonObject token = new Gson().toJsonTree(dao.getUser()).getAsJsonObject();
        token.addProperty("access_token_expires_in", 2);
        dao.updateData(new Gson().fromJson(token, AccessToken.class));
        HomeActivity_ home = open(toHome);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home screen opens by itself
        }
        // Android destroys the closed login screen once home has resumed
        destroy(login);

        // next waits about five seconds, so the two-second timeout has to fire and start the
        // splash screen within that time.
        Intent restart = next(home);
        assertNotNull(restart);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(KhanBankApplication.getInstance().isLoggedIn());
    }

    @Test
    public void theDrawerOpensEachOfItsScreens() {
        app.logIn("bold", "Bold1234");
        HomeActivity_ home = open(HomeActivity_.class);
        // Takes the screen that home starts by itself off the queue, so each call to next in the
        // loop returns the screen chosen in the drawer.
        shadowOf(home).getNextStartedActivity();
        Class<?>[] screens = {MapsActivity_.class, RateActivity_.class, NewsActivity_.class, CalculatorActivity_.class,
                SettingsActivity_.class, ContactActivity_.class};
        // Drawer item identifiers, paired by index with the screens above.
        long[] identifiers = {1, 2, 3, 4, 6, 7};
        for (int i = 0; i < screens.length; i++) {
            // Passing true makes the selection act like a tap, so a screen is started for the
            // assertion to see.
            home.getNavigationDrawer().setSelection(identifiers[i], true);
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
    }

    @Test
    public void theLanguageSwitchChangesTheAppLanguage() {
        // a fresh install is English throughout; one tap gives Mongolian
        MainActivity_ login = start();
        assertFalse(KhanBankApplication.getInstance().isCustomLanguage());
        assertEquals("Log in", ((TextView) login.findViewById(R.id.loginBtn)).getText().toString());
        // Invokes the menu item with this id as a tap on it would, and idle then lets the language
        // change take effect.
        shadowOf(login).clickMenuItem(R.id.action_language);
        idle();
        assertTrue(KhanBankApplication.getInstance().isCustomLanguage());
        // in Mongolian the labels come from values-mn
        String label = ((TextView) start().findViewById(R.id.loginBtn)).getText().toString();
        // The pattern needs at least one Cyrillic letter anywhere in the label, with Ө, ө, Ү and ү
        // listed separately because they fall outside the А-я range. The label itself serves as
        // the failure message.
        assertTrue(label, label.matches(".*[А-Яа-яӨөҮү].*"));
    }
}
