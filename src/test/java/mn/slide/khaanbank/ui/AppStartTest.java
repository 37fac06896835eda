package mn.slide.khaanbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import bankstub.BankServer;

import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.util.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app from its start, in Robolectric, against the stub bank server. Also the way to start the app
 * here: `mvn -B -ntp test -Dtest=AppStartTest` saves the login screen as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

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

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The next screen the activity starts, waiting for the server's answer. */
    private static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(25);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void savePicture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private MainActivity_ start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), login.getComponent().getClassName());
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class, login).setup().get();
        idle();
        return activity;
    }

    private static void logIn(MainActivity_ login, String password) {
        ((EditText) login.findViewById(R.id.usernameEd)).setText("bold");
        ((EditText) login.findViewById(R.id.passwordEd)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void loggingInFromTheStartReachesHomeWithTheDashboardFromTheServer() throws Exception {
        MainActivity_ login = start();
        savePicture(login, new File("target/app-start.png"));

        logIn(login, "Bold1234");
        Intent home = next(login);
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue(KhanBankApplication.getInstance().isLoggedIn());

        HomeActivity_ activity = Robolectric.buildActivity(HomeActivity_.class, home).setup().get();
        idle();
        // the last movements of the default account, as the server recorded them
        assertTrue(shows(activity.getWindow().getDecorView(), "Salary"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        MainActivity_ login = start();
        logIn(login, "wrong");
        assertNull(next(login));
        assertEquals("Нэвтрэх нэр эсвэл нууц үг буруу байна / Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(KhanBankApplication.getInstance().isLoggedIn());
    }

    @Test
    public void logoutReturnsToTheStartAndClearsTheToken() throws Exception {
        MainActivity_ login = start();
        logIn(login, "Bold1234");
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, next(login)).setup().get();
        idle();
        shadowOf(home).getNextStartedActivity();

        home.confirmLogout();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent restart = next(home);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(KhanBankApplication.getInstance().isLoggedIn());
        assertTrue(KhanBankApplication.getDatabase().superDao().getAllAccessToken().isEmpty());
    }
}
