package mn.slide.khaanbank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bankstub.BankServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.KhanUser;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.HomeActivity_;
import mn.slide.khaanbank.util.AppHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the stub bank server started in-process with "link" pointed at it (use as a JUnit
 * @Rule), and small steps for driving the app's screens under Robolectric.
 */
public class AppRunner extends ExternalResource {

    public BankServer server;

    private int port;
    private HttpServer standIn;

    @Override
    protected void before() {
        server = BankServer.start(0);
        AppHelper.INSTANCE.savePreferenceString(RuntimeEnvironment.getApplication(), "link", server.baseUrl());
    }

    @Override
    protected void after() {
        // the session's inactivity countdown ends as at logout, so it can't log a later test out
        KhanBankApplication.getInstance().stopTimer();
        if (standIn != null) {
            standIn.stop(0);
        } else {
            server.stop();
        }
    }

    /**
     * Closes the stub bank server (or the last stand-in); its port then answers every request with
     * the status and body, or closes the connection unanswered for a null body. Returns the count
     * of requests.
     */
    public AtomicInteger answerAll(int status, String body) throws IOException {
        if (standIn == null) {
            port = server.port();
            server.stop();
        } else {
            standIn.stop(0);
        }
        AtomicInteger asked = new AtomicInteger();
        standIn = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        standIn.createContext("/", exchange -> {
            asked.incrementAndGet();
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        standIn.start();
        return asked;
    }

    /** Logs a seeded user in through the app's API client and stores the token and user row as the login screen does. */
    public void logIn(String username, String password) {
        AccessToken token = ServiceModule.Companion.getGetInstance().createApi()
                .requestToken("password", username, AppHelper.INSTANCE.base64Encode(password)).blockingFirst();
        KhanBankApplication.getDatabase().superDao().updateData(token);
        AppHelper.INSTANCE.savePreferenceString(RuntimeEnvironment.getApplication(), "usernameNew", username);
        KhanBankApplication.getDatabase().superDao().updateLoginData(new KhanUser(username, password));
    }

    /** Logs the user in and opens home, past the screens home opens by itself. */
    public HomeActivity_ home(String username, String password) {
        logIn(username, password);
        HomeActivity_ home = open(HomeActivity_.class);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home screen opens by itself
        }
        return home;
    }

    /** Lets the main looper and the background calls to the server run for about half a second. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** The next screen the activity starts, waiting up to five seconds for the server's answer. */
    public static Intent next(Activity activity) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            sleep();
        }
        return null;
    }

    /** Starts the activity the intent names, as Android would, and lets it load. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Destroys the screen as Android does once it is closed, ending what its onDestroy ends, and lets the last ticks run. */
    public static void destroy(Activity activity) {
        new Instrumentation().callActivityOnDestroy(activity);
        idle();
    }

    /** Whether a text view under the view shows the text. */
    public static boolean shows(View view, String text) {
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

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
