/*
 * Checks the news list, the customer's notification list and push handling under Robolectric
 * against the stub server. Screens are reached from the drawer or the home menu, and rows are
 * tapped after a forced layout. Article and notification bodies are read from the HTML last loaded
 * into each screen's web view. The push test calls KhanbankFirebaseMessagingService directly,
 * first with home in the foreground and then after pausing it, and checks which path the message
 * takes each time.
 */
package mn.slide.khaanbank.ui.news;

import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.ui.rate.RateJobsTest.fromDrawer;
import static mn.slide.khaanbank.ui.rate.RateJobsTest.showsSoon;
import static mn.slide.khaanbank.ui.rate.RateJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.KhanbankFirebaseMessagingService;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.notification.Notification;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.HomeActivity_;
import mn.slide.khaanbank.ui.MainActivity_;
import mn.slide.khaanbank.ui.NotificationActivity_;
import mn.slide.khaanbank.ui.NotificationInfoActivity_;
import mn.slide.khaanbank.ui.qpay.QPayBillActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** News from the drawer, the customer's notifications from the home screen, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Rule
    public final AppRunner app = new AppRunner();

    /**
     * Forces a measure and a 480 by 2000 layout so the row's view holder exists. A position
     * outside it yields a null holder, and the click throws.
     */
    private static void tapRow(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String page(Activity screen) {
        // Content can arrive after the screen opens, so the looper is idled up to ten times until
        // the web view has data. If it is still empty, reading data throws and the test fails.
        for (int i = 0; i < 10 && shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() == null; i++) {
            AppRunner.idle();
        }
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void newsFromTheDrawerListsTheArticlesAndOpensOne() throws Exception {
        // The drawer entry passed as 3 must start NewsActivity_.
        Intent intent = fromDrawer(start(), 3);
        assertEquals(NewsActivity_.class.getName(), intent.getComponent().getClassName());
        NewsActivity_ news = open(intent);
        // The headline is accepted in either language.
        assertTrue(showsSoon(news, "Хадгаламжийн хүү өслөө") || showsSoon(news, "Higher savings rates"));
        tapRow(news, 0);
        NewsInfoActivity_ article = open(next(news));
        // The article body is HTML with paragraph tags.
        assertTrue(page(article).contains("<p>"));
    }

    @Test
    public void aNotificationOpenedFromTheListShowsItsBodyAndIsReadOnTheServer() throws Exception {
        HomeActivity_ home = app.home("bold", "Bold1234");
        // The home toolbar's news action opens the notification list, not the news screen.
        shadowOf(home).clickMenuItem(R.id.action_news);
        Intent intent = next(home);
        assertEquals(NotificationActivity_.class.getName(), intent.getComponent().getClassName());
        NotificationActivity_ list = open(intent);
        assertTrue(showsSoon(list, "Salary received"));
        tapRow(list, 0);
        // The list starts the detail for a result, so its intent is taken from the for-result
        // record.
        NotificationInfoActivity_ detail = open(shadowOf(list).getNextStartedActivityForResult().intent);
        assertTrue(page(detail).contains("1,800,000 MNT"));
        // Opening the detail marks the message read on the server, so the unread count from
        // getMessages(1) is 0.
        assertEquals(0, ServiceModule.Companion.getGetInstance().createApi().getMessages(1).blockingFirst().getUnread_count());
        detail.finish();
        // Finishing the detail sets a result whose data extra is the notification with is_new at
        // 0.
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(0, ((Notification) result.getParcelableExtra("data")).is_new());
    }

    private static RemoteMessage now() {
        Map<String, String> data = new HashMap<>();
        data.put("action", "NOW");
        data.put("object_id", "1");
        // Builds a push with action NOW for object 1, plus a visible title and body.
        return new RemoteMessage(data, new RemoteMessage.Notification("QPay", "Pay now"));
    }

    @Test
    public void aPaymentPushOpensTheBillInTheRunningAppElseANotificationLeadsToTheLoginScreen() {
        KhanbankFirebaseMessagingService service = Robolectric.buildService(KhanbankFirebaseMessagingService.class).create().get();
        HomeActivity_ home = app.home("bold", "Bold1234");
        // With home in the foreground, the push opens the bill screen directly with qPayNow set,
        // and notification 101 is not posted.
        service.onMessageReceived(now());
        AppRunner.idle();
        Intent bill = next(home);
        assertEquals(QPayBillActivity_.class.getName(), bill.getComponent().getClassName());
        assertTrue(bill.getBooleanExtra("qPayNow", false));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(101));

        // the app in the background: a system notification that opens the login screen for the bill
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        service.onMessageReceived(now());
        // After the pause, notification 101 is posted. Its tap intent goes to the login screen and
        // carries qPayNow.
        android.app.Notification shown = shadowOf(manager).getNotification(101);
        Intent login = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("qPayNow", false));
    }
}
