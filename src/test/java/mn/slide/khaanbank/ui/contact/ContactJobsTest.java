/*
 * Opens the contact screen from the home drawer in a Robolectric run. It checks the bank's
 * contacts, the dial intent, a feedback message sent to the stub server, and the FAQ answers. The
 * stub server logs what it receives to standard output, so each test redirects System.out into a
 * buffer before it runs and restores it afterwards. serverGotFeedback reads that buffer. Texts are
 * compared in the app's current language through text.
 */
package mn.slide.khaanbank.ui.contact;

import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.ui.rate.RateJobsTest.fromDrawer;
import static mn.slide.khaanbank.ui.rate.RateJobsTest.showsSoon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.contact.faq.FAQActivity_;
import mn.slide.khaanbank.ui.picker.PickerListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Contact screen, feedback and FAQ, from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    @Rule
    public final AppRunner app = new AppRunner();

    /** What the stub server prints: it logs each feedback it receives. */
    private final ByteArrayOutputStream server = new ByteArrayOutputStream();
    /**
     * The standard output in use before the test, put back afterwards.
     */
    private PrintStream out;

    @Before
    public void listen() {
        out = System.out;
        // Auto-flush is on, so each line the server prints lands in the buffer at once.
        System.setOut(new PrintStream(server, true));
    }

    @After
    public void restore() {
        // Without this, later tests would keep printing into a buffer nobody reads.
        System.setOut(out);
    }

    private boolean serverGotFeedback(String text) {
        // Polls for up to 40 idle rounds because the feedback reaches the server after the click
        // returns. It stops early once the text appears.
        for (int i = 0; i < 40 && !server.toString().contains(text); i++) {
            AppRunner.idle();
        }
        // Both the log marker and the text must appear, so output that merely holds the same words
        // does not count.
        return server.toString().contains("[feedback]") && server.toString().contains(text);
    }

    /** The Mongolian text when the app's language is Mongolian, else the English one. */
    private static String text(String mn, String en) {
        return KhanBankApplication.getInstance().isCustomLanguage() ? mn : en;
    }

    @Test
    public void contactFromTheDrawerShowsTheBanksContactsAndSendsFeedback() throws Exception {
        // Drawer item 7 is the contact entry.
        ContactActivity_ contact = open(fromDrawer(app.home("bold", "Bold1234"), 7));
        assertTrue(showsSoon(contact, "70000000") && showsSoon(contact, text("Сүхбаатарын талбай 1", "Sukhbaatar square 1")));
        contact.findViewById(R.id.callBtn).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        // The call button only opens the dialer with ACTION_DIAL; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());

        contact.findViewById(R.id.feedBackCardView).performClick();
        FeedBackActivity_ form = open(shadowOf(contact).getNextStartedActivity());
        form.findViewById(R.id.categorySpinner).performClick();
        // Idling lets the category picker show. Row 1 of the picker tagged "orderLevel" is then
        // picked.
        AppRunner.idle();
        ((PickerListFragment) form.getSupportFragmentManager().findFragmentByTag("orderLevel")).onItemClick(null, 1);
        ((EditText) form.findViewById(R.id.feedbackEd)).setText("The new app is fast");
        form.findViewById(R.id.sendBtn).performClick();
        assertTrue(serverGotFeedback("The new app is fast"));
        // The server's log must also carry "Application", which the test expects from the picked
        // category.
        assertTrue(server.toString().contains("Application"));
    }

    @Test
    public void theFaqShowsEachQuestionAndItsAnswerOnATap() throws Exception {
        ContactActivity_ contact = open(fromDrawer(app.home("bold", "Bold1234"), 7));
        contact.findViewById(R.id.faqCardView).performClick();
        Intent intent = shadowOf(contact).getNextStartedActivity();
        assertEquals(FAQActivity_.class.getName(), intent.getComponent().getClassName());
        FAQActivity_ faq = open(intent);
        assertTrue(showsSoon(faq, text("Нууц үгээ мартсан бол?", "I forgot my password")));
        android.support.v7.widget.RecyclerView list = faq.findViewById(R.id.recyclerView);
        // Measured and laid out by hand so the list creates a view holder for row 0 to tap.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialDialog answer = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The answer appears as the content text of a material dialog.
        assertTrue(answer.getContentView().getText().toString().contains(text("Нууц үг сэргээх", "Forgot password")));
    }
}
