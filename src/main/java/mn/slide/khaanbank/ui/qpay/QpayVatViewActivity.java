/*
 * Shows a VAT receipt in a web view and can be opened in two ways. startWithResponse passes a
 * payment-history response under "paymentLine", and initViews then fetches the receipt through
 * loadVatReceipt. startWithHtml passes ready HTML and a base64 QR image, which initViews merges
 * and renders with no request. If both are present, the response wins. VatReceiptSubscriber
 * handles the reply on the main thread. On success it renders the HTML with the QR image inserted;
 * on failure it closes the activity and shows the server's message. Sharing saves the web view as
 * an image and offers it through the system chooser. View lookups are cached per id in viewCache.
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
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonRequest;
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonResponse;
import mn.slide.khaanbank.model.qpay.PaymentHistoryRequest;
import mn.slide.khaanbank.model.qpay.PaymentHistoryResponse;
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;

@EActivity
public class QpayVatViewActivity extends BaseActivity {

    public static final Companion companion = new Companion(null);
    /**
     * The extra key "paymentLine" differs from the field name, so startWithResponse must use this
     * exact key.
     */
    @Extra("paymentLine")
    public PaymentHistoryJsonResponse response;
    /**
     * Read only when response is null, and only used if qrImage is also present.
     */
    @Extra
    public String htmlData;
    /**
     * Base64 PNG data that goes straight into a data URI.
     */
    @Extra
    public String qrImage;
    /**
     * Maps view ids to views for findCachedView; created on first lookup.
     */
    private HashMap viewCache;

    public QpayVatViewActivity() {
    }

    /**
     * Copies the invoice id and VAT type from response, then exactly one identifier. For example,
     * vat_type "1" sends vat_customer_phonenumber as phone_number and leaves company_register
     * unset; "2" sends vat_company_register instead. response must be non-null, which initViews
     * checks before calling.
     */
    private final void loadVatReceipt() {
        PaymentHistoryRequest paymentHistoryRequest = new PaymentHistoryRequest();
        paymentHistoryRequest.setType(QPayRequestType.INSTANCE.getGET_VAT_RECEIPT());
        PaymentHistoryJsonRequest paymentHistoryJsonRequest = new PaymentHistoryJsonRequest();
        PaymentHistoryJsonResponse paymentHistoryJsonResponse = response;
        if (paymentHistoryJsonResponse == null) {
            Intrinsics.throwNpe();
        }
        paymentHistoryJsonRequest.setInvoice_id(paymentHistoryJsonResponse.getInvoice_id());
        PaymentHistoryJsonResponse paymentHistoryJsonResponse1 = response;
        if (paymentHistoryJsonResponse1 == null) {
            Intrinsics.throwNpe();
        }
        paymentHistoryJsonRequest.setVat_type(paymentHistoryJsonResponse1.getVat_type());
        PaymentHistoryJsonResponse paymentHistoryJsonResponse2 = response;
        if (paymentHistoryJsonResponse2 == null) {
            Intrinsics.throwNpe();
        }
        // VAT type "1" is identified by phone number, otherwise by company register
        if (Intrinsics.areEqual((Object) paymentHistoryJsonResponse2.getVat_type(), (Object) "1")) {
            PaymentHistoryJsonResponse paymentHistoryJsonResponse3 = response;
            if (paymentHistoryJsonResponse3 == null) {
                Intrinsics.throwNpe();
            }
            paymentHistoryJsonRequest.setPhone_number(paymentHistoryJsonResponse3.getVat_customer_phonenumber());
        } else {
            PaymentHistoryJsonResponse paymentHistoryJsonResponse4 = response;
            if (paymentHistoryJsonResponse4 == null) {
                Intrinsics.throwNpe();
            }
            paymentHistoryJsonRequest.setCompany_register(paymentHistoryJsonResponse4.getVat_company_register());
        }
        paymentHistoryRequest.setJson_data(paymentHistoryJsonRequest);

        // The overlay is hidden in VatReceiptSubscriber.onSuccess2 on both outcomes.
        showLoadingOverlay();
        // This goes through queryPaymentHistory, unlike the plain receipt screen. The call runs on
        // io and the reply is observed on the main thread.
        VatReceiptSubscriber subscriber = getKhanClient2().queryPaymentHistory(paymentHistoryRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new VatReceiptSubscriber((BaseView) this));
        getSubscriptions().add(subscriber);
    }

    /**
     * Same lazy memoized lookup as the receipt screen. Null results are stored but looked up again
     * next time.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Sets the title and web view encoding, and turns payBtn into a visible send button. It then
     * picks a data source: the response triggers a network fetch, otherwise HTML plus QR image are
     * rendered locally. If neither source is complete, the web view stays empty but the button is
     * still shown.
     */
    @AfterViews
    public final void initViews() {
        String title = this.getString(R.string.qpayVat);
        Intrinsics.checkExpressionValueIsNotNull((Object) title, "getString(R.string.qpayVat)");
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
        // The response branch takes priority even when htmlData and qrImage were also supplied.
        if (this.response != null) {
            loadVatReceipt();

        } else if (htmlData != null && qrImage != null) {
            // The receipt template carries a placeholder that is replaced by the inline QR image
            String qrImageTag = " <img src=\"data:image/png;base64," + qrImage + "\" alt=\"Red dot\" align=\"middle\" />";
            String template = htmlData;
            if (template == null) {
                Intrinsics.throwNpe();
            }

            // The htmlData field is overwritten with the merged HTML, so after this it no longer
            // holds the placeholder template.
            htmlData = kotlin.text.StringsKt.replace(template, "&&QR_IMAGE&&", qrImageTag, false);
            ((WebView) this.findCachedView(AppIds.ViewIds.webView)).loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", (String) null);
        }
    }

    /**
     * Bound to a view through the click annotation's id. Saves the web view content as an image
     * named "vat_RECEIPT" and shares it only when a URI comes back.
     */
    @Click({2131296344})
    public final void shareReceipt() {

        WebView webView = (WebView) this.findCachedView(AppIds.ViewIds.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");


        Uri imageUri = this.saveWebViewAsImage(webView, "vat_RECEIPT");

        if (imageUri != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, (Parcelable) imageUri);
            share.setType("image/*");
            startActivity(Intent.createChooser(share, "Share Image"));
        }

    }

    /**
     * Uses the shared payment-info layout that provides webView and payBtn.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_info);
    }

    public static final class Companion {
        public final void startWithHtml(Context context, String htmlData, String qrImage) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(htmlData, "htmlData");
            Intrinsics.checkParameterIsNotNull(qrImage, "qrImage");
            Intent instance = new Intent(context, QpayVatViewActivity_.class);
            instance.putExtra("htmlData", htmlData);
            instance.putExtra("qrImage", qrImage);
            context.startActivity(instance);
        }

        /**
         * Stores the response under "paymentLine", the explicit key on the response field, which
         * leads initViews to fetch the receipt.
         */
        public final void startWithResponse(Context context, PaymentHistoryJsonResponse paymentLine) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(paymentLine, "paymentLine");
            Intent instance = new Intent(context, QpayVatViewActivity_.class);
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
     * Handles the VAT receipt reply. It always hides the overlay first, and the result code
     * decides between rendering and closing.
     */
    public final class VatReceiptSubscriber extends BaseObserver<PaymentHistoryResponse> {

        @Override
        protected void onSuccess2(PaymentHistoryResponse model) {
            Intrinsics.checkParameterIsNotNull(model, "model");
            QpayVatViewActivity.hideLoading(QpayVatViewActivity.this);
            if (Intrinsics.areEqual((Object) model.getResult_code(), (Object) "0")) {
                PaymentHistoryJsonResponse jsonData = model.getJson_data();
                if (jsonData == null) {
                    Intrinsics.throwNpe();
                }
                // The image comes from vat_qr in the reply, not from the qrImage extra.
                String qrImageTag = " <img src=\"data:image/png;base64," + jsonData.getVat_qr() + "\" alt=\"Red dot\" align=\"middle\" />";
                String htmlData = model.getHtml_data();
                if (htmlData == null) {
                    Intrinsics.throwNpe();
                }
                model.setHtml_data(kotlin.text.StringsKt.replace(htmlData, "&&QR_IMAGE&&", qrImageTag, false));
                ((WebView) QpayVatViewActivity.this.findCachedView(AppIds.ViewIds.webView)).loadDataWithBaseURL("file:///android_asset/", model.getHtml_data(), "text/html", "UTF-8", (String) null);
            } else {
                // finish does not stop the rest of this method, so the server message is still
                // shown as a toast.
                QpayVatViewActivity.this.finish();
                String resultMsg = model.getResult_msg();
                if (resultMsg == null) {
                    Intrinsics.throwNpe();
                }
                QpayVatViewActivity.showError(QpayVatViewActivity.this, resultMsg);
            }

        }

        VatReceiptSubscriber(BaseView view) {
            super(view);
        }
    }

    /**
     * Static bridge so the inner subscriber can hide the activity's loading overlay.
     */
    public static final void hideLoading(QpayVatViewActivity activity) {
        activity.hideLoadingOverlay();
    }

    /**
     * Shows the message as a toast on the given activity.
     */
    public static final void showError(QpayVatViewActivity activity, String message) {
        activity.showToast(message);
    }
}
