/*
 * Shows the receipt for one payment line in a web view and lets the user share it as an image.
 * Companion.startReceipt passes the payment line as an intent extra. Once the views are bound,
 * initViews sets up the web view and the action button, then calls loadReceipt. loadReceipt sends
 * a receipt request for the line's invoice id on an io scheduler. ReceiptSubscriber gets the reply
 * on the main thread and hides the loading overlay. It then either puts the returned QR image into
 * the returned HTML and renders it, or hides the button and shows the server's message. All view
 * lookups go through findCachedView, which keeps findViewById results in a map.
 */
package mn.slide.khaanbank.ui.qpay;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.qpay.AccountJsonResponse;
import mn.slide.khaanbank.model.qpay.AccountResponse;
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonRequest;
import mn.slide.khaanbank.model.qpay.PaymentHistoryPaymentLine;
import mn.slide.khaanbank.model.qpay.PaymentHistoryRequest;
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;

@EActivity
public class QpayReceiptActivity extends BaseActivity {

    /**
     * Filled from the "paymentLine" extra that Companion.startReceipt sets. loadReceipt throws a
     * NullPointerException if it is still null when the receipt is requested.
     */
    @Extra
    public PaymentHistoryPaymentLine paymentLine;

    /**
     * Holds the launch helper. The null argument only picks the marker constructor, which forwards
     * to the private one.
     */
    public static final Companion companion = new Companion(null);

    public QpayReceiptActivity() {
    }

    /**
     * Builds a GET_RECEIPT_QR request whose JSON part carries only the invoice id of paymentLine.
     * initViews calls this once, after the views are set up, so the reply always has a web view to
     * render into.
     */
    private final void loadReceipt() {
        PaymentHistoryRequest paymentHistoryRequest = new PaymentHistoryRequest();
        paymentHistoryRequest.setType(QPayRequestType.INSTANCE.getGET_RECEIPT_QR());
        PaymentHistoryJsonRequest paymentHistoryJsonRequest = new PaymentHistoryJsonRequest();
        PaymentHistoryPaymentLine paymentHistoryPaymentLine = paymentLine;
        if (paymentHistoryPaymentLine == null) {
            Intrinsics.throwNpe();
        }
        paymentHistoryJsonRequest.setInvoice_id(paymentHistoryPaymentLine.getInvoice_id());
        paymentHistoryRequest.setJson_data(paymentHistoryJsonRequest);

        // The overlay goes up before the request starts. ReceiptSubscriber.onSuccess2 hides it on
        // both success and failure.
        showLoadingOverlay();
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the subscriber can touch views directly.
        ReceiptSubscriber subscriber = getKhanClient2().queryPaymentAccount(paymentHistoryRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ReceiptSubscriber((BaseView) this));
        // The subscriber is added to the activity's subscription container together with its other
        // subscriptions.
        getSubscriptions().add(subscriber);
    }


    public final class ReceiptSubscriber extends BaseObserver<AccountResponse> {

        @Override
        protected void onSuccess2(AccountResponse model) {
            Intrinsics.checkParameterIsNotNull(model, "model");
            QpayReceiptActivity.hideLoading(QpayReceiptActivity.this);

            // Only the exact result code "0" counts as success. areEqual is null-safe, so a
            // missing code takes the failure branch.
            if (Intrinsics.areEqual((Object) model.getResult_code(), (Object) "0")) {
                AccountJsonResponse jsonData = model.getJson_data();
                if (jsonData == null) {
                    Intrinsics.throwNpe();
                }
                // The receipt template carries a placeholder that is replaced by the inline QR image
                String qrImageTag = " <img src=\"data:image/png;base64," + jsonData.getQr_image() + "\" alt=\"Red dot\" align=\"middle\" />";
                String htmlData = model.getHtml_data();
                if (htmlData == null) {
                    Intrinsics.throwNpe();
                }

                model.setHtml_data(kotlin.text.StringsKt.replace(htmlData, "&&QR_IMAGE&&", qrImageTag, false));
                ((WebView) QpayReceiptActivity.this.findCachedView(AppIds.ViewIds.webView)).loadDataWithBaseURL("file:///android_asset/", model.getHtml_data(), "text/html", "UTF-8", (String) null);

            } else {
                // On failure the button is hidden, so there is no way to share a receipt that
                // never loaded.
                Button payButton = (Button) QpayReceiptActivity.this.findCachedView(AppIds.ViewIds.payBtn);
                Intrinsics.checkExpressionValueIsNotNull(payButton, "payBtn");
                payButton.setVisibility(View.GONE);
                String resultMsg = model.getResult_msg();
                if (resultMsg == null) {
                    Intrinsics.throwNpe();
                }
                QpayReceiptActivity.showError(QpayReceiptActivity.this, resultMsg);
            }
        }

        ReceiptSubscriber(BaseView view) {
            super(view);
        }
    }

    /**
     * Creates the map on first use. A null lookup result is stored, but get returns null for it,
     * so that id is looked up again on the next call.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache95 == null) {
            this.viewCache95 = new HashMap();
        }

        View view = (View) this.viewCache95.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache95.put(id, view);
        }

        return view;
    }

    /**
     * Both lookups fetch the same payBtn view: it is made visible and relabelled as a send button.
     * loadReceipt runs last, after the web view encoding is set.
     */
    @AfterViews
    public final void initViews() {
        String title = this.getString(R.string.qpayPaymentReceipt);
        Intrinsics.checkExpressionValueIsNotNull((Object) title, "getString(R.string.qpayPaymentReceipt)");
        this.setupToolbarWithBack(title);
        WebView webView = (WebView) this.findCachedView(AppIds.ViewIds.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
        settings.setDefaultTextEncodingName("utf-8");
        Button payButton = (Button) this.findCachedView(AppIds.ViewIds.payBtn);
        Intrinsics.checkExpressionValueIsNotNull(payButton, "payBtn");
        payButton.setVisibility(View.VISIBLE);
        Button sendButton = (Button) this.findCachedView(AppIds.ViewIds.payBtn);
        Intrinsics.checkExpressionValueIsNotNull(sendButton, "payBtn");
        sendButton.setText((CharSequence) this.getString(R.string.send));
        loadReceipt();
    }

    /**
     * Bound to a view through the click annotation's id. Saves the current web view content as an
     * image named "qPay_QR_RECEIPT". Nothing happens if saving returns no URI.
     */
    @Click({2131296344})
    public final void shareReceipt() {
        WebView bitmap = (WebView) this.findCachedView(AppIds.ViewIds.webView);
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "webView");
        Uri imageUri = this.saveWebViewAsImage(bitmap, "qPay_QR_RECEIPT");

        if (imageUri != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, (Parcelable) imageUri);
            share.setType("image/*");
            startActivity(Intent.createChooser(share, "Share Image"));
        }

    }

    /**
     * Uses the same payment-info layout as the VAT view, which supplies webView and payBtn.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_info);
    }

    private HashMap viewCache95;

    public static final class Companion {
        public final void startReceipt(Context context, PaymentHistoryPaymentLine paymentLine) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(paymentLine, "paymentLine");
            Intent instance = new Intent(context, QpayReceiptActivity_.class);
            instance.putExtra("paymentLine", (Parcelable) paymentLine);
            context.startActivity(instance);
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static bridge that lets the inner subscriber call the activity's overlay method.
     */
    public static final void hideLoading(QpayReceiptActivity activity) {
        activity.hideLoadingOverlay();
    }

    /**
     * Shows the message as a toast on the given activity.
     */
    public static final void showError(QpayReceiptActivity activity, String message) {
        activity.showToast(message);
    }
}
