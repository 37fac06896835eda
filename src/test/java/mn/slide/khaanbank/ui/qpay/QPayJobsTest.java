/*
 * Drives the QPay screens end to end inside Robolectric against the stub bank server that the
 * AppRunner rule starts, and checks both what the screens show and what the server records. The
 * seed invoice's QR text is captured from the server's console output, and codes the app draws are
 * read back by decoding the image views with ZXing. The tests go through the UI wherever they can:
 * they click views, invoke picker rows, feed camera frames, return gallery results and deliver
 * push messages. The helpers history() and balance() then query the server through the app's own
 * API to check the outcome.
 */
package mn.slide.khaanbank.ui.qpay;

import static mn.slide.khaanbank.AppRunner.idle;
import static mn.slide.khaanbank.AppRunner.next;
import static mn.slide.khaanbank.AppRunner.open;
import static mn.slide.khaanbank.AppRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import mn.slide.khaanbank.ui.HomeActivity_;
import mn.slide.khaanbank.ui.DashboardFragment;
import android.support.v4.app.Fragment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.app.Dialog;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mn.slide.khaanbank.AppRunner;
import mn.slide.khaanbank.KhanbankFirebaseMessagingService;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonRequest;
import mn.slide.khaanbank.model.qpay.PaymentHistoryPaymentLine;
import mn.slide.khaanbank.model.qpay.PaymentHistoryRequest;
import mn.slide.khaanbank.model.qpay.PaymentHistoryResponse;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.picker.AccountListFragment;
import mn.slide.khaanbank.ui.picker.PickerListFragment;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** QPay's jobs from their screens against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QPayJobsTest {

    /**
     * Keeps the real standard output so logIn can put it back once the server's startup output has
     * been captured.
     */
    private static final PrintStream OUT = System.out;

    /** The server's console from its start, where it prints the QR text of each seed invoice. */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    {
        // Instance initializers and field initializers run in textual order, so this redirect
        // happens before the app rule below is constructed. Any output from the rule's
        // construction or its start, which comes before the @Before method, lands in console.
        System.setOut(new PrintStream(console, true));
    }

    @Rule
    public final AppRunner app = new AppRunner();

    @Before
    public void logIn() {
        System.setOut(OUT);
        // JUnit runs rules around @Before, so the server is already up and has printed its seed
        // invoices by this point.
        app.logIn("bold", "Bold1234");
    }

    /** The QR text the server printed for its seed invoice of Cafe Nomad, 12500 MNT. */
    private String cafeQr() {
        // The capture group takes everything up to the next whitespace, so the QR text must
        // contain no spaces. If the server printed no such line, find() is false and the assertion
        // fails the test rather than returning null.
        Matcher m = Pattern.compile("\\[QPay\\] Cafe Nomad 12500 MNT: (\\S+)").matcher(console.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    /** Cafe Nomad's account charges the amount against the code the QPay-now screen shows; the push opens the bill screen. */
    private QPayBillActivity_ charge(QpayNowActivity_ now, String amount) throws Exception {
        // The token is whatever the QPay-now screen's QR image decodes to, so this charges exactly
        // the code the customer would show the merchant. Account 5900000001 is the merchant side
        // of the charge.
        String body = "{\"account_number\":\"5900000001\",\"token\":\"" + decode((ImageView) now.findViewById(R.id.qrCodeIv))
                + "\",\"amount\":\"" + amount + "\",\"description\":\"Lunch\"}";
        Request request = new Request.Builder().url(app.server.baseUrl() + "qpay/merchant").header("Authorization", Credentials.basic("TEST_CLIENT_ID", "TEST_CLIENT_SECRET"))
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // A result_code of "0" in the reply means the server accepted the charge; any other reply
        // fails here before the push is simulated.
        assertTrue(new OkHttpClient().newCall(request).execute().body().string().contains("\"result_code\":\"0\""));
        // Simulates the push the server would send after a charge: only the "action" data entry is
        // set to NOW, and there is no notification part.
        new KhanbankFirebaseMessagingService().onMessageReceived(new RemoteMessage(Collections.singletonMap("action", "NOW"), null));
        // Reacting to the push, the QPay-now screen starts the next screen, and next() returns
        // that intent for open().
        return open(next(now));
    }

    private static double balance(String number) {
        // Fetches every account through the app's own API client and blocks until the first
        // emission arrives.
        for (Account a : ServiceModule.Companion.getGetInstance().createApi().getAllAccounts().blockingFirst().getAccounts()) {
            if (a.getNumber().equals(number)) {
                return a.getBalance();
            }
        }
        // The missing account number becomes the failure message.
        throw new AssertionError(number);
    }

    private static BitMatrix qr(String text, int size) throws Exception {
        // Produces a square matrix of size by size pixels, with true for a dark module.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /** The code the screen draws, once its picture has come (after the token, the server's reply and an AsyncTask). */
    private static String decode(ImageView view) throws Exception {
        // The picture only appears after several asynchronous steps, so this runs up to ten idle
        // passes and stops as soon as a drawable is set. If none has appeared by then, the test
        // fails at getBitmap below.
        for (int i = 0; i < 10 && view.getDrawable() == null; i++) {
            idle();
        }
        // The image view is expected to hold a BitmapDrawable; any other drawable type would fail
        // this cast.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE tells ZXing the image holds only the code, unrotated and with a clean
        // margin. This matches what the app renders and lets the reader skip detection.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private static Object field(Object o, Class<?> type, String name) throws Exception {
        // getDeclaredField only searches the given class and not its superclasses, so callers pass
        // the class that actually declares the field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void pickFirstAccount(FragmentActivity activity) {
        // The first idle lets the click that opened the picker add its fragment; the second lets
        // the chosen row reach the activity's views.
        idle();
        // The account picker registers itself under the tag "account"; row 0 is the first account
        // the server lists.
        AccountListFragment picker = (AccountListFragment) activity.getSupportFragmentManager().findFragmentByTag("account");
        picker.onItemClick(activity.getWindow().getDecorView(), 0);
        idle();
    }

    private static void pickMenu(FragmentActivity activity, String tag, int row) {
        // A generic version of pickFirstAccount for any PickerListFragment: tag selects the picker
        // and row is zero-based.
        idle();
        ((PickerListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).onItemClick(activity.getWindow().getDecorView(), row);
        idle();
    }

    private static PaymentHistoryResponse history() {
        PaymentHistoryRequest request = new PaymentHistoryRequest();
        // History is queried with type "05" and an empty JSON body, and the first emission is
        // awaited synchronously.
        request.setType("05");
        request.setJson_data(new PaymentHistoryJsonRequest());
        return ServiceModule.Companion.getGetInstance().createApi().getPaymentHistory(request).blockingFirst();
    }

    private void payInvoice(String password) throws Exception {
        // Each call reopens the bill from the same seed invoice text, so a wrong-password attempt
        // and a correct one can both be made against the same invoice.
        pay(open(new Intent(RuntimeEnvironment.getApplication(), QPayBillActivity_.class).putExtra("qrCode", cafeQr())), password);
    }

    private static void pay(QPayBillActivity_ bill, String password) {
        // The pay button leads to the transfer screen, where the account, password and transfer
        // steps happen.
        bill.findViewById(R.id.payBtn).performClick();
        QPayTransferActivity_ transfer = open(next(bill));
        transfer.findViewById(R.id.fromAccountView).performClick();
        pickFirstAccount(transfer);
        ((EditText) transfer.findViewById(R.id.passwordEd)).setText(password);
        transfer.findViewById(R.id.transferBtn).performClick();
        idle();
    }

    @Test
    public void theReaderOpensTheBillForACodeFromTheCameraAndFromAPicture() throws Exception {
        // Robolectric reports no cameras until one is registered, so a back-facing camera is added
        // at id 0 and the camera permission is granted before the reader starts.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String text = cafeQr();

        // from the dashboard's QR button
        HomeActivity_ home = open(HomeActivity_.class);
        // Drops whatever the home screen started while opening, so that next(home) below returns
        // the reader started by the QR click.
        shadowOf(home).getNextStartedActivity();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DashboardFragment) {
                ((DashboardFragment) f).onQrClick();
            }
        }
        QRReaderActivity_ reader = open(next(home));
        // The camera preview is the first child of the firePreview container.
        SurfaceView surface = (SurfaceView) ((ViewGroup) reader.findViewById(R.id.firePreview)).getChildAt(0);
        // The surface is never created by itself under Robolectric, so each registered callback is
        // told that it was. That is what makes the reader's camera source open the camera.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The camera source and its camera are private, so they are reached by reflection to get
        // the preview size and the callback buffer the source added.
        Object source = field(reader, QrReaderActivity.class, "cameraSource");
        Camera camera = (Camera) field(source, source.getClass(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = shadowOf(camera).getAddedCallbackBuffers().get(0);
        // The code is sized to the shorter side of the preview so it fits. For a 640 by 480
        // preview, it would fill the left 480 by 480 square.
        BitMatrix code = qr(text, Math.min(size.width, size.height));
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the first width times height bytes are written, one per pixel: 0 for a dark
                // module and 255 for everything else, including the area to the right of or below
                // the code.
                frame[y * size.width + x] = x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // a camera keeps delivering frames: the same one again while the bill has not opened
        Intent bill = null;
        // The bill is started asynchronously after a frame is decoded, so the same frame is fed up
        // to three times until next(reader) returns an intent.
        for (int i = 0; i < 3 && bill == null; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            bill = next(reader);
        }
        assertEquals(QPayBillActivity_.class.getName(), bill.getComponent().getClassName());
        assertEquals(text, bill.getStringExtra("qrCode"));

        // a picture from the gallery (BitmapFactory.decodeFile needs java.io opened to Robolectric: --add-opens in the argLine)
        code = qr(text, 300);
        // A 400 by 300 white picture with the 300 pixel code drawn starting at x 50 leaves 50
        // white pixels on each side of it.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (code.get(x, y)) {
                    picture.setPixel(50 + x, y, Color.BLACK);
                }
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        reader.findViewById(R.id.fromGalleryBtn).performClick();
        // The gallery button starts its picker for a result; that request is needed to deliver the
        // result below.
        Intent gallery = shadowOf(reader).getNextStartedActivityForResult().intent;
        // Drops the same start from the plain started-activity list, so next(reader) below returns
        // the bill and not the gallery.
        shadowOf(reader).getNextStartedActivity();
        ArrayList<BaseMedia> picked = new ArrayList<>();
        picked.add(new ImageMedia("1", file.getPath()));
        // Returns one picked image whose path is the PNG written above, in the list extra that
        // Boxing uses for its result.
        shadowOf(reader).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, picked));
        bill = next(reader);
        assertEquals(QPayBillActivity_.class.getName(), bill.getComponent().getClassName());
        assertEquals(text, bill.getStringExtra("qrCode"));
    }

    @Test
    public void aBillDecodedByTheServerIsPaidFromAPickedAccountAndListedInTheHistory() throws Exception {
        QPayBillActivity_ bill = open(new Intent(RuntimeEnvironment.getApplication(), QPayBillActivity_.class).putExtra("qrCode", cafeQr()));
        assertTrue(shows(bill, "Cafe Nomad"));
        // The bill's details come from the server's decoded invoice and are rendered as HTML in
        // the web view.
        assertTrue(shadowOf((WebView) bill.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Coffee and cake"));

        // A wrong transaction password is refused with a toast and records nothing: the history
        // stays empty.
        payInvoice("0000");
        assertEquals("Transaction password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, history().getJson_data().getPayment_line().size());

        // The same invoice is paid again with the right password, which records one history line.
        payInvoice("1234");
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Paid"));
        PaymentHistoryPaymentLine paid = history().getJson_data().getPayment_line().get(0);
        assertEquals("Cafe Nomad", paid.getPayment_name());
        assertEquals("12500.0", paid.getPayment_amount());
        // a paid invoice can't be paid again
        QPayBillActivity_ again = open(new Intent(RuntimeEnvironment.getApplication(), QPayBillActivity_.class).putExtra("qrCode", cafeQr()));
        // After payment, the bill for the same QR text hides the pay button.
        assertTrue(again.findViewById(R.id.payBtn).getVisibility() != View.VISIBLE);
    }

    @Test
    public void anUnknownQrTextShowsTheServersMessageAndClosesTheBill() {
        // Text the server cannot decode makes the bill show the server's message and close itself.
        QPayBillActivity_ bill = open(new Intent(RuntimeEnvironment.getApplication(), QPayBillActivity_.class).putExtra("qrCode", "QPAY1bogus"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("QR"));
        assertTrue(bill.isFinishing());
    }

    @Test
    public void qPayNowCodeChargedByAMerchantIsPaidFromTheLinkedAccount() throws Exception {
        QpaySettingsActivity_ settings = open(QpaySettingsActivity_.class);
        settings.findViewById(R.id.accountView).performClick();
        pickFirstAccount(settings);
        QpayNowActivity_ now = open(QpayNowActivity_.class);
        // The QR image and the barcode image must carry the same token.
        assertEquals(decode((ImageView) now.findViewById(R.id.qrCodeIv)), decode((ImageView) now.findViewById(R.id.barcodeIv)));
        assertTrue(((TextView) now.findViewById(R.id.qidTv)).getText().toString().startsWith("Q"));
        String linked = ((TextView) now.findViewById(R.id.accountNumberTv)).getText().toString();
        double before = balance(linked);

        // the reply names the linked account: the confirm screen
        Intent pay = next(charge(now, "3300"));
        // Because a linked account exists, the bill screen opened by charge() goes straight on to
        // the confirm screen.
        assertEquals(QpayNowPayActivity_.class.getName(), pay.getComponent().getClassName());
        QpayNowPayActivity_ confirm = open(pay);
        assertTrue(shows(confirm, "Cafe Nomad"));
        // Declining only closes the confirm screen; the same intent is then opened again to
        // accept.
        confirm.findViewById(R.id.declineBtn).performClick();
        assertTrue(confirm.isFinishing());
        confirm = open(pay);
        confirm.findViewById(R.id.payBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordEd)).setText("1234");
        dialog.findViewById(R.id.transferBtn).performClick();
        idle();
        // The linked account's balance, fetched again from the server, must have dropped by
        // exactly the charged 3300, within a tolerance of 0.001.
        assertEquals(before - 3300, balance(linked), 0.001);
        PaymentHistoryPaymentLine paid = history().getJson_data().getPayment_line().get(0);
        // The history line carries account 5900000001 and the charged amount of 3300.0.
        assertEquals("5900000001 3300.0", paid.getAccount_number() + " " + paid.getPayment_amount());
    }

    @Test
    public void withNoLinkedAccountTheQPayNowChargeIsShownAsABill() throws Exception {
        // With no account linked in the settings, the charge stops at the bill screen, which
        // charge() returns directly.
        QPayBillActivity_ bill = charge(open(QpayNowActivity_.class), "3300");
        // The bill shows the description "Lunch" sent in the charge body.
        assertTrue(shadowOf((WebView) bill.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Lunch"));
        pay(bill, "1234");
        assertEquals("3300.0", history().getJson_data().getPayment_line().get(0).getPayment_amount());
    }

    @Test
    public void settingsLinkTheReceiverAccountAndTheVatReceipt() {
        QpaySettingsActivity_ settings = open(QpaySettingsActivity_.class);
        settings.findViewById(R.id.accountView).performClick();
        pickFirstAccount(settings);
        // After picking, the account view shows text containing "500".
        assertTrue(shows(settings.findViewById(R.id.accountView), "500"));

        // the VAT form's checks: an empty number is refused, a phone number links
        ((RadioButton) settings.findViewById(R.id.isHuman)).setChecked(true);
        // With the person option chosen and the phone field empty, connecting is refused with the
        // phone-number error toast and no request is made.
        settings.findViewById(R.id.connectVatBtn).performClick();
        assertEquals(settings.getString(R.string.error_phoneNumber), ShadowToast.getTextOfLatestToast());
        ((EditText) settings.findViewById(R.id.phonenumber)).setText("99112233");
        settings.findViewById(R.id.connectVatBtn).performClick();
        idle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.vatConnectedView).getVisibility());
        assertEquals("99112233", ((TextView) settings.findViewById(R.id.vatNumberTv)).getText().toString());
    }

    @Test
    public void historyRowOpensTheDetailWithReceiptAndVatReceipt() throws Exception {
        payInvoice("1234");
        // VAT linked in the settings first
        QpaySettingsActivity_ settings = open(QpaySettingsActivity_.class);
        ((EditText) settings.findViewById(R.id.phonenumber)).setText("99112233");
        settings.findViewById(R.id.connectVatBtn).performClick();
        idle();

        QPayHistoryActivity_ list = open(QPayHistoryActivity_.class);
        assertTrue(shows(list, "Cafe Nomad"));
        // Row 0 is the payment made by payInvoice at the start of this test.
        list.onItemClick(list.getWindow().getDecorView(), 0);
        QpayPaymentInfoActivity_ detail = open(next(list));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("12500"));
        // subscribing to the invoice is kept
        detail.findViewById(R.id.constantBill).performClick();
        // Ticking the checkbox sends the subscription change; the idle lets it complete before the
        // detail is reopened.
        idle();
        list.onItemClick(list.getWindow().getDecorView(), 0);
        // A freshly opened detail for the same row shows the box still ticked, so the subscription
        // was stored and not just drawn.
        assertTrue(((CheckBox) open(next(list)).findViewById(R.id.constantBill)).isChecked());

        // The overflow action opens the picker tagged "vat". Rows 0, 2 and 3 are used below:
        // receipt, VAT receipt and delete.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        pickMenu(detail, "vat", 0);
        QpayReceiptActivity_ receipt = open(next(detail));
        assertTrue(shadowOf((WebView) receipt.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("data:image/png;base64,"));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        // The VAT screen is prefilled with the phone number linked earlier in the settings.
        pickMenu(detail, "vat", 2);
        QPayVatActivity_ vat = open(next(detail));
        assertEquals("99112233", ((EditText) vat.findViewById(R.id.phonenumber)).getText().toString());
        vat.findViewById(R.id.connectVatBtn).performClick();
        QpayVatViewActivity_ view = open(next(vat));
        String html = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("DDTD") && html.contains("data:image/png;base64,"));

        // Row 3 deletes the payment: the detail closes and the server's history becomes empty.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        pickMenu(detail, "vat", 3);
        assertTrue(detail.isFinishing());
        assertEquals(0, history().getJson_data().getPayment_line().size());
    }
}
