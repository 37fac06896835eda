/*
 * Runs the settings and security flows through the app's own screens against the stub bank server,
 * and checks the results through the server API, the stored access token and the app preferences.
 * Most tests log in through logIn, which sets up the token and preference the login screen would
 * leave; a few go through the splash and login screens instead. Dialogs are found as the latest
 * MaterialDialog and pickers by their fragment tags. Verification codes are read back from the
 * stub with lastCode. The poll and forgotten-password tests capture System.out to read what the
 * stub prints about requests and sent messages, and restore the console afterwards.
 */
package mn.slide.khaanbank.ui.user;

import static mn.slide.khaanbank.AppRunner.destroy;
import static mn.slide.khaanbank.AppRunner.idle;
import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.user.ChangePass;
import mn.slide.khaanbank.model.user.LoginName;
import mn.slide.khaanbank.model.user.SmartSettings;
import mn.slide.khaanbank.model.user.Token;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.HomeActivity_;
import mn.slide.khaanbank.ui.MainActivity_;
import mn.slide.khaanbank.ui.SplashActivity;
import mn.slide.khaanbank.ui.contact.PollActivity_;
import mn.slide.khaanbank.util.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The user settings and security jobs, from the screens the app opens, against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * Each test gets a fresh stub server; app.server and answerAll reach the stub from the tests.
     */
    @Rule
    public final AppRunner app = new AppRunner();

    /** Logs in as the login screen does: a fresh token, the login name kept in "usernameNew". */
    private void logIn(String user, String password) {
        // token() reads the first stored row, so old tokens are deleted first; otherwise a token
        // left by an earlier login in the same test could be the one read.
        KhanBankApplication.getDatabase().superDao().deleteAllAccessToken();
        app.logIn(user, password);
        AppHelper.INSTANCE.savePreferenceString(RuntimeEnvironment.getApplication(), "usernameNew", user);
    }

    private static KhanBankApi api() {
        return ServiceModule.Companion.getGetInstance().createApi();
    }

    private static AccessToken token() {
        return KhanBankApplication.getDatabase().superDao().getAllAccessToken().get(0);
    }

    private static String name(Intent i) {
        // A null intent, meaning nothing was started, maps to null. The regex drops everything up
        // to the last dot, so both ".ui.user.X_" and a full class name give "X_".
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static String opened(Activity from, int button) {
        // Returns the simple name of the screen the click started, or null if nothing started.
        from.findViewById(button).performClick();
        return name(next(from));
    }

    private static View dialogView() {
        // Idles first, so the dialog opened by the preceding click is showing before the latest
        // one is taken.
        idle();
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void type(Activity a, int id, String text) {
        // Searches the whole window, so fields inside fragments are found too.
        type(a.getWindow().getDecorView(), id, text);
    }

    private static void check(View root, int id, boolean on) {
        ((CompoundButton) root.findViewById(id)).setChecked(on);
    }

    private static void check(Activity a, int id) {
        check(a.getWindow().getDecorView(), id, true);
    }

    /** Chooses the row at the position in the picker the screen opened under the tag. */
    private static void pick(FragmentActivity a, String tag, int position) {
        // The first idle lets the picker fragment be added under its tag; the second lets the
        // screen react to the choice. The listener is called with a null view.
        idle();
        ((FlexibleAdapter.OnItemClickListener) a.getSupportFragmentManager().findFragmentByTag(tag)).onItemClick(null, position);
        idle();
    }

    private static View row(Activity a, int list, int i) {
        RecyclerView r = a.findViewById(list);
        // A measure and layout in a 480×800 box gives the list its rows. getChildAt then counts
        // laid-out rows, which match adapter positions only while the list is not scrolled; past
        // the last row it returns null.
        r.measure(0, 0);
        r.layout(0, 0, 480, 800);
        return r.getChildAt(i);
    }

    private static List<String> loginNames() {
        List<String> out = new ArrayList<>();
        // The names come in the server's order, which the exact list strings in the rename test
        // depend on.
        for (LoginName n : api().getLoginNames().blockingFirst()) {
            out.add(n.getLoginid());
        }
        return out;
    }

    private static List<mn.slide.khaanbank.model.otp.QuestionDictionary> questions() {
        // Asks the server for the questions the customer has set, built from the app's
        // authorization request.
        return api().answerAuthQuestions(KhanBankApplication.getInstance().buildAuthorizationQuestion()).blockingFirst().getRetdata();
    }

    @Test
    public void settingsOpensEachEntrysScreen() {
        logIn("bold", "Bold1234");
        SettingsActivity_ s = open(SettingsActivity_.class);
        // Each check also consumes the started intent, so the next click's screen is the one read.
        assertEquals("NameListActivity_", opened(s, R.id.nameListBtn));
        assertEquals("ChangePassActivity_", opened(s, R.id.passBtn));
        assertEquals("AccountDefualtActivity_", opened(s, R.id.accountDefualtBtn));
        assertEquals("AccountSettingsActivity_", opened(s, R.id.accountSettingBtn));
        assertEquals("SmartNewsActivity_", opened(s, R.id.smartNewsBtn));
        assertEquals("QuestionListActivity_", opened(s, R.id.ibtnSecurityQuestion));
    }

    @Test
    public void phoneAndEmailChangeAfterTheCodeSentToTheOtherChannel() {
        logIn("bold", "Bold1234");
        SettingsActivity_ s = open(SettingsActivity_.class);
        s.findViewById(R.id.phoneBtn).performClick();
        View v = dialogView();
        type(v, R.id.loginNameEd, "9988776");
        v.findViewById(R.id.saveBtn).performClick();
        // A seven-digit number is refused before any code is sent.
        assertEquals(null, app.server.lastCode());
        type(v, R.id.loginNameEd, "99887766");
        v.findViewById(R.id.saveBtn).performClick();
        v = dialogView();
        // Accepts 14:5x as well, in case the countdown has ticked once since it started at 15:00.
        assertTrue(shows(v, "15:00") || shows(v, "14:5"));
        assertFalse(v.findViewById(R.id.trySendBtn).isClickable());
        String code = app.server.lastCode();
        // Types a code that surely differs from the one sent (111111 if the sent code is 000000),
        // so the mobile must keep its old value.
        type(v, R.id.pinView, code.equals("000000") ? "111111" : "000000");
        v.findViewById(R.id.verifyBtn).performClick();
        idle();
        assertEquals("99110011", token().getMobile());
        type(v, R.id.pinView, code);
        v.findViewById(R.id.verifyBtn).performClick();
        idle();
        assertEquals("99887766", token().getMobile());
        // The screen shows the new number masked.
        assertTrue(shows(s, "9988***6"));

        s.findViewById(R.id.emailBtn).performClick();
        v = dialogView();
        type(v, R.id.loginNameEd, "new@mail.example");
        v.findViewById(R.id.saveBtn).performClick();
        v = dialogView();
        type(v, R.id.pinView, app.server.lastCode());
        v.findViewById(R.id.verifyBtn).performClick();
        idle();
        assertEquals("new@mail.example", token().getEmail());
        assertEquals("new@mail.example", api().getCustomerInfo().blockingFirst().getEmail());
        destroy(s);
    }

    @Test
    public void loginNamesAreRenamedWithinTheNameRulesAndDeleted() {
        logIn("bold", "Bold1234");
        NameListActivity_ list = open(NameListActivity_.class);
        row(list, R.id.recyclerView, 1).findViewById(R.id.editBtn).performClick();
        View v = dialogView();
        type(v, R.id.loginNameEd, "bad name!");
        v.findViewById(R.id.saveBtn).performClick();
        // The name with a space and "!" is refused, so the server still lists the old second name.
        assertEquals("[bold, bold.b]", loginNames().toString());
        type(v, R.id.loginNameEd, "bold.new-1");
        v.findViewById(R.id.saveBtn).performClick();
        idle();
        assertEquals("[bold, bold.new-1]", loginNames().toString());

        row(list, R.id.recyclerView, 1).findViewById(R.id.deleteBtn).performClick();
        // The delete asks first; its accept button confirms.
        dialogView().findViewById(R.id.acceptBtn).performClick();
        idle();
        assertEquals("[bold]", loginNames().toString());
    }

    @Test
    public void passwordsChangeOnlyByTheRuleAndSwitchFingerprintLoginOff() {
        logIn("bold", "Bold1234");
        // Fingerprint login starts on, so the password change can be seen switching it off.
        AppHelper.INSTANCE.savePreferenceBoolean(RuntimeEnvironment.getApplication(), "ISFINGERLOGINNEW", true);
        ChangePassActivity_ c = open(ChangePassActivity_.class);
        // Fragment 0 holds the login password form and fragment 1 the transaction password form.
        View login = c.getSupportFragmentManager().getFragments().get(0).getView();
        type(login, R.id.passwordEd, "Bold1234");
        type(login, R.id.newPasswordEd, "nodigits");
        type(login, R.id.newTryPasswordEd, "nodigits");
        login.findViewById(R.id.loginChangePassBtn).performClick();
        idle();
        // A new password with no digits is refused, and the dialog shows the password rule text.
        assertTrue(shows(((MaterialDialog) ShadowDialog.getLatestDialog()).getView(), c.getString(R.string.passTip)));
        type(login, R.id.newPasswordEd, "newpass12");
        type(login, R.id.newTryPasswordEd, "newpass12");
        login.findViewById(R.id.loginChangePassBtn).performClick();
        idle();
        assertFalse(AppHelper.INSTANCE.getBooleanPreference(RuntimeEnvironment.getApplication(), "ISFINGERLOGINNEW"));
        // Logging in with the new password shows the server took it.
        logIn("bold", "newpass12");

        View txn = c.getSupportFragmentManager().getFragments().get(1).getView();
        type(txn, R.id.tPasswordEd, "1234");
        type(txn, R.id.newTPasswordEd, "txnpass99");
        type(txn, R.id.newTTryPasswordEd, "txnpass99");
        txn.findViewById(R.id.tranChangePassBtn).performClick();
        idle();
        String b64 = AppHelper.INSTANCE.base64Encode("txnpass99");
        // Uses txnpass99, set by the screen above, as the current transaction password and moves
        // it on to txnpass77. The password kind is 2 and both values are Base64 encoded.
        api().changePassword(new ChangePass(b64, AppHelper.INSTANCE.base64Encode("txnpass77"), 2)).blockingAwait();

        // a change answered after the screen has closed switches fingerprint login off too
        AppHelper.INSTANCE.savePreferenceBoolean(RuntimeEnvironment.getApplication(), "ISFINGERLOGINNEW", true);
        type(login, R.id.passwordEd, "newpass12");
        type(login, R.id.newPasswordEd, "newpass34");
        type(login, R.id.newTryPasswordEd, "newpass34");
        login.findViewById(R.id.loginChangePassBtn).performClick();
        // The screen is destroyed before the request is idled through, yet the flag still ends up
        // false.
        destroy(c);
        assertFalse(AppHelper.INSTANCE.getBooleanPreference(RuntimeEnvironment.getApplication(), "ISFINGERLOGINNEW"));
    }

    @Test
    public void homeForcesANewCustomersLoginNameChangeThenThePasswordChange() {
        logIn("naraa", "Naraa1234");
        // For this new customer, home starts the forced login-name change by itself.
        ForceUserNameActivity_ force = open(next(open(HomeActivity_.class)));
        type(force, R.id.loginNameEd, "naraanew");
        force.findViewById(R.id.saveBtn).performClick();
        idle();
        assertTrue(force.isFinishing());
        assertTrue(loginNames().contains("naraanew"));
        // The token's login-name option reads "false" once the name has changed.
        assertEquals("false", token().getOption_login_name());

        logIn("naraanew", "Naraa1234");
        ForcePassChangeActivity_ pass = open(next(open(HomeActivity_.class)));
        // The forced password change is started with isBank set.
        assertTrue(pass.getIntent().getBooleanExtra("isBank", false));
        type(pass, R.id.passwordEd, "Naraa1234");
        type(pass, R.id.newPasswordEd, "forced123");
        type(pass, R.id.newTryPasswordEd, "forced123");
        pass.findViewById(R.id.saveBtn).performClick();
        idle();
        assertEquals("0", token().getChange_pass());
        logIn("naraanew", "forced123");
        // After both changes, home starts no other screen.
        assertNull(next(open(HomeActivity_.class)));
    }

    /** Logs in through the login screen; the home screen it opens, the screen home opens by itself passed over. */
    private static HomeActivity_ home(String user, String password) {
        MainActivity_ login = open(shadowOf(open(SplashActivity.class)).getNextStartedActivity());
        type(login, R.id.usernameEd, user);
        type(login, R.id.passwordEd, password);
        login.findViewById(R.id.loginBtn).performClick();
        HomeActivity_ home = open(next(login));
        // Discards the screen home starts by itself, so callers see only what they start.
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    private static Intent logOut(HomeActivity_ home) {
        // confirmLogout shows a dialog; its positive button performs the logout, and the started
        // screen is returned.
        home.confirmLogout();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        return next(home);
    }

    @Test
    public void aNewCustomerIsAskedThePollAtLogoutUntilAnsweringIt() {
        Intent asked = logOut(home("naraa", "Naraa1234"));
        // The first logout of a new customer leads to the poll, not the splash.
        assertEquals("PollActivity_", name(asked));
        PollActivity_ poll = open(asked);
        // stars alone answer it
        ((MaterialRatingBar) poll.findViewById(R.id.ratingBar)).setRating(5);
        PrintStream console = System.out;
        ByteArrayOutputStream server = new ByteArrayOutputStream();
        // System.out is captured so the stub's printed "[feedback]" line shows that the answer
        // reached it.
        System.setOut(new PrintStream(server, true));
        poll.findViewById(R.id.sendBtn).performClick();
        assertEquals("SplashActivity", name(next(poll)));
        // the answer goes out beside the logout's revoke: the next login waits until the server has it
        for (int i = 0; i < 40 && !server.toString().contains("[feedback]"); i++) {
            idle();
        }
        System.setOut(console);
        // Once the poll is answered, logging out goes straight to the splash.
        assertEquals("SplashActivity", name(logOut(home("naraa", "Naraa1234"))));
    }

    @Test
    public void aForgottenPasswordIsResetInFiveStepsOnTheClientToken() {
        MainActivity_ login = open(shadowOf(open(SplashActivity.class)).getNextStartedActivity());
        login.findViewById(R.id.forgotBtn).performClick();
        ForgotActivity_ f = open(next(login));
        type(f, R.id.usernameEd, "bold");
        // Each registration letter box gets its text and its tag set to the letter, 'У' then 'Б'.
        for (int[] r : new int[][] {{R.id.regNumber1Tv, 'У'}, {R.id.regNumber2Tv, 'Б'}}) {
            ((TextView) f.findViewById(r[0])).setText(String.valueOf((char) r[1]));
            f.findViewById(r[0]).setTag(String.valueOf((char) r[1]));
        }
        type(f, R.id.registerNumberEd, "90010112");
        f.findViewById(R.id.continueBtn).performClick();
        ForgotChoiceActivity_ choice = open(next(f));
        check(choice, R.id.emailCk);
        PrintStream console = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Captures the stub's output to see where the code was sent.
        System.setOut(new PrintStream(sent, true));
        choice.findViewById(R.id.sendBtn).performClick();
        ForgotCodeActivity_ code = open(next(choice));
        System.setOut(console);
        // the code went to the e-mail chosen
        assertTrue(sent.toString().contains("[SMS to bold@mail.example]"));
        type(code, R.id.pinView, app.server.lastCode());
        code.findViewById(R.id.sendBtn).performClick();
        ForgotPassActivity_ kind = open(next(code));
        // Chooses to reset the login password.
        kind.findViewById(R.id.loginPassBtn).performClick();
        ForgotChangeActivity_ change = open(next(kind));
        type(change, R.id.newPasswordEd, "reset1234");
        type(change, R.id.newTryPasswordEd, "reset1234");
        change.findViewById(R.id.saveBtn).performClick();
        idle();
        // Logging in with reset1234 shows the reset took effect.
        logIn("bold", "reset1234");
        destroy(code);
    }

    @Test
    public void aNewDeviceIsConfirmedByTheEmailOrTheSmsCode() {
        logIn("saraa", "Saraa1234");
        // Home starts the device confirmation for this customer.
        QuestionConfirmOptionsActivity_ o = open(next(open(HomeActivity_.class)));
        // The security-question choice is hidden for this customer.
        assertEquals(View.GONE, o.findViewById(R.id.securityCheck).getVisibility());
        for (int channel : new int[] {R.id.emailCheck, R.id.phoneCheck}) {
            check(o, channel);
            o.findViewById(R.id.btnConinue).performClick();
            View v = dialogView();
            // The device is saved as permanent only on the SMS round, which the token check below
            // relies on.
            check(v, R.id.deviceSave, channel == R.id.phoneCheck);
            type(v, R.id.pinView, app.server.lastCode());
            v.findViewById(R.id.verifyBtn).performClick();
            assertEquals("HomeActivity_", name(next(o)));
            // Closes the code dialog before the next channel is tried.
            v.findViewById(R.id.declineBtn).performClick();
        }
        logIn("saraa", "Saraa1234");
        assertTrue(token().getDevice_is_permanent());
    }

    @Test
    public void threeQuestionsAreSetUpFirstThenOneConfirmsTheDevice() {
        logIn("saraa", "Saraa1234");
        SettingsActivity_ s = open(SettingsActivity_.class);
        s.findViewById(R.id.ibtnSecurityQuestion).performClick();
        // The question list, opened from settings, starts the setup screen by itself.
        ChangeSecurityQuestionActivity_ c = open(next(open(next(s))));
        int[] cards = {R.id.questionView1, R.id.questionView2, R.id.questionView3};
        int[] answers = {R.id.newTryQuesId1, R.id.newTryQuesId2, R.id.newTryQuesId3};
        for (int i = 0; i < 3; i++) {
            c.findViewById(cards[i]).performClick();
            // Picks rows 0, 2 and 3 of the question picker; row 0 asks for a question the customer
            // writes.
            pick(c, "bank", i == 0 ? 0 : i + 1);
            if (i == 0) { // key 0: the customer writes the question
                View v = dialogView();
                type(v, R.id.answerQuestion, "My own question?");
                type(v, R.id.questionNameId, "answer0");
                v.findViewById(R.id.saveBtn).performClick();
            }
            type(c, answers[i], "answer" + i);
        }
        c.findViewById(R.id.saveBtn).performClick();
        assertEquals("QuestionListActivity_", name(next(c)));
        assertEquals(3, questions().size());
        assertTrue(questions().toString().contains("My own question?"));

        logIn("saraa", "Saraa1234");
        QuestionConfirmOptionsActivity_ o = open(QuestionConfirmOptionsActivity_.class);
        check(o, R.id.securityCheck);
        o.findViewById(R.id.btnConinue).performClick();
        QuestionConfirmActivity_ q = open(next(o));
        String asked = ((EditText) q.findViewById(R.id.questionConfirmView)).getText().toString();
        // The answer is chosen from the question's text: "town" gives answer1, "pet" gives
        // answer2, anything else answer0.
        type(q, R.id.confirmQuestionText, "answer" + (asked.contains("town") ? 1 : asked.contains("pet") ? 2 : 0));
        q.findViewById(R.id.continueBtn).performClick();
        assertEquals("HomeActivity_", name(next(q)));
    }

    @Test
    public void aQuestionIsAddedAndAnAnswerChanged() {
        logIn("bold", "Bold1234");
        QuestionListActivity_ l = open(QuestionListActivity_.class);
        assertTrue(shows(l, "first school"));
        // The add action opens the dialog directly, with no menu inflated.
        l.onOptionsItemSelected(new RoboMenuItem(R.id.action_addPlus));
        View v = dialogView();
        v.findViewById(R.id.questionConfirmView).performClick();
        // The picker is opened from the dialog but is found on the list screen's fragment manager.
        pick(l, "bank", 3);
        type(v, R.id.questionNameId, "fluffy");
        v.findViewById(R.id.saveBtn).performClick();
        idle();
        // A third question on the server, added to the two the customer had.
        assertEquals(3, questions().size());

        row(l, R.id.questionRecyclerView, 0).findViewById(R.id.editBtn).performClick();
        v = dialogView();
        type(v, R.id.questionNameId, "school7");
        v.findViewById(R.id.saveBtn).performClick();
        idle();
        // The first question's answer as the server now holds it.
        assertEquals("school7", questions().get(0).getSecuryanswer());
    }

    @Test
    public void questionRepliesThatAreNotJsonAndLostConnectionsAreReported() throws Exception {
        logIn("bold", "Bold1234");
        QuestionListActivity_ l = open(QuestionListActivity_.class);
        // Both screens are opened before the stub's answers change, so only the requests made
        // later fail.
        QuestionConfirmOptionsActivity_ o = open(QuestionConfirmOptionsActivity_.class);
        check(o, R.id.securityCheck);
        o.findViewById(R.id.btnConinue).performClick();
        QuestionConfirmActivity_ q = open(next(o));

        // From here on every request gets a 502 with an HTML body, which the app reports as a
        // failed server reply.
        app.answerAll(502, "<html>Bad Gateway</html>");
        row(l, R.id.questionRecyclerView, 0).findViewById(R.id.editBtn).performClick();
        View v = dialogView();
        type(v, R.id.questionNameId, "school7");
        v.findViewById(R.id.saveBtn).performClick();
        idle();
        assertEquals(l.getString(R.string.tryAgainConnectServer), ShadowToast.getTextOfLatestToast());

        // Status 0 with no body stands for a lost connection and brings the check-the-connection
        // message.
        app.answerAll(0, null);
        type(q, R.id.confirmQuestionText, "answer0");
        q.findViewById(R.id.continueBtn).performClick();
        idle();
        assertEquals(q.getString(R.string.checkInternetConnection), ShadowToast.getTextOfLatestToast());

        // a refused list still leads to the questions' setup
        app.answerAll(400, "Bad Request");
        // A 400 for the list still sends the customer on to the setup screen.
        assertEquals("ChangeSecurityQuestionActivity_", name(next(open(QuestionListActivity_.class))));
    }

    @Test
    public void transactionAlertsAreSwitchedOnWithThePushTokenAndSetPerAccount() {
        logIn("bold", "Bold1234");
        SmartNewsActivity_ n = open(SmartNewsActivity_.class);
        check(n, R.id.statusSwitch);
        // Choosing push opens a dialog whose save button confirms it.
        check(n, R.id.pushTab);
        dialogView().findViewById(R.id.saveBtn).performClick();
        idle();
        // Opening the first account's row brings up the picker under "paymentPay"; its row 1 is
        // then chosen.
        n.onItemClick(null, 0);
        pick(n, "paymentPay", 1);
        SmartSettings set = api().getAlertSettings(new Token("")).blockingFirst();
        assertEquals(1, set.getSmsalert().getPush());
        // A non-empty push token shows that it was sent along with the switch.
        assertFalse(set.getSmsalert().getFireBaseUID().isEmpty());
        assertEquals("1", set.getAccounts().get(0).getSmsAlertInd());
    }

    /** A recognised finger, once the screen listens for one. */
    private static void touch(Activity a) {
        ShadowFingerprintManager sensor = Shadow.extract(a.getSystemService(FingerprintManager.class));
        // authenticationSucceeds throws IllegalStateException while nothing listens. It is retried
        // after each idle, up to eleven tries, and the last failure is rethrown.
        for (int i = 0; ; i++) {
            idle();
            try {
                sensor.authenticationSucceeds();
                return;
            } catch (IllegalStateException notListening) {
                if (i == 10) {
                    throw notListening;
                }
            }
        }
    }

    @Test
    public void fingerprintLoginIsEnrolledAfterAPasswordLoginThenLogsInAlone() {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // Sensor hardware and one enrolled finger, so the login screen offers fingerprint login.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        MainActivity_ login = open(shadowOf(open(SplashActivity.class)).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.isFinger).getVisibility());
        type(login, R.id.usernameEd, "bold");
        type(login, R.id.passwordEd, "Bold1234");
        check(login, R.id.isFinger);
        login.findViewById(R.id.loginBtn).performClick();
        // With fingerprint login chosen, the password login waits for a touch to enrol the finger.
        touch(login);
        assertEquals("HomeActivity_", name(next(login)));

        // Deleting the token forces a new login, which now takes only the fingerprint.
        KhanBankApplication.getDatabase().superDao().deleteAllAccessToken();
        MainActivity_ again = open(shadowOf(open(SplashActivity.class)).getNextStartedActivity());
        again.findViewById(R.id.fingerView).performClick();
        touch(again);
        assertEquals("HomeActivity_", name(next(again)));
        assertTrue(KhanBankApplication.getInstance().isLoggedIn());
    }
}
