/*
 * Shows the details of one qPay payment and the actions on it. initViews sets up the toolbar and
 * WebView, then asks the server for the detail of paymentLine; a successful reply is stored and
 * bound, which puts its HTML in the WebView and shows or hides a pay button and a recurring-bill
 * checkbox from flags in its JSON part. The overflow menu then opens the receipt, shares the
 * WebView as an image, opens a VAT screen from the stored reply, or deletes the payment. Each
 * server call uses getPaymentHistory on an RxJava chain and adds its observer to getSubscriptions.
 * Each success handler hides the overlay and toasts result_msg unless the result code is "0".
 */
package mn.slide.khaanbank.ui.qpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.qpay.DecryptInfoJsonRequest;
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonRequest;
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonResponse;
import mn.slide.khaanbank.model.qpay.PaymentHistoryPaymentLine;
import mn.slide.khaanbank.model.qpay.PaymentHistoryRequest;
import mn.slide.khaanbank.model.qpay.PaymentHistoryResponse;
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.ui.picker.PickerListFragment;
import mn.slide.khaanbank.ui.picker.SelectionCallback;
import mn.slide.khaanbank.ui.picker.TitledListFragment;

public class PaymentInfoActivity extends BaseActivity {

    /**
     * Single holder for the start launcher, reached as PaymentInfoActivity.companion.
     */
    public static final Companion companion = new Companion();

    /**
     * Set only by a successful detail load, so it stays null until then; the subscribe and
     * unsubscribe replies are bound but not stored here.
     */
    private PaymentHistoryResponse paymentResponse;

    /**
     * Every request reads the invoice and payment ids from this line, so it must be non-null
     * before initViews or any menu action runs.
     */
    public PaymentHistoryPaymentLine paymentLine;

    /**
     * Lazily created id-to-View map used by findCachedView; the int ids are autoboxed to Integer
     * keys.
     */
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only inflates the layout; the toolbar, WebView settings and the first detail request are
        // all done in initViews.
        setContentView(R.layout.activity_payment_info);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qpay, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_more opens the picker, but super is called for every item and its result is
        // what gets returned.
        if (item.getItemId() == R.id.action_more) {
            // The picker reports the index of the chosen entry, so the branches below depend on
            // this order: 0 receipt, 1 share, 2 VAT, 3 delete.
            String[] array = { getString(R.string.qpayGetReceipt), getString(R.string.qpaySendReceipt), getString(R.string.qpayVat), getString(R.string.qpayRemovePayment) };
            ArrayList<String> items = new ArrayList<>();
            Collections.addAll(items, array);

            PickerListFragment f = TitledListFragment.newBuilder().withTitle("").withItems(items).build();
            f.setListener(new SelectionCallback<Integer>() {
                @Override
                public void onSelected(Integer selection) {
                    if (selection == 0) {
                        QpayReceiptActivity.companion.startReceipt((Context) PaymentInfoActivity.this, paymentLine);
                    } else if (selection == 1) {
                        // Shares whatever the WebView shows at this moment, saved as an image
                        // under that name; a null Uri means nothing is shared and no chooser
                        // opens.
                        WebView content = (WebView) findCachedView(AppIds.ViewIds.webView);
                        Uri uri = saveWebViewAsImage(content, "qPay_PAYMENT_RECEIPT");
                        if(uri!=null){
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uri);
                            shareIntent.setType("image/*");
                            startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        }
                    } else if (selection == 2) {
                        // Until the detail load has succeeded this item does nothing, with no
                        // message.
                        if (getPaymentResponse() != null) {
                            if ("1".equals(getPaymentResponse().getJson_data().getVat_flag())) {
                                // Writes the invoice id into the stored reply's JSON object
                                // itself, so both VAT screens receive it.
                                getPaymentResponse().getJson_data().setInvoice_id(paymentLine.getInvoice_id());
                                // A vat_register_flag of "1" opens QpayVatViewActivity with the
                                // JSON data; any other value opens QPayVatActivity with
                                // paymentLine as well.
                                if ("1".equals(getPaymentResponse().getJson_data().getVat_register_flag())) {
                                    QpayVatViewActivity.companion.startWithResponse((Context) PaymentInfoActivity.this, getPaymentResponse().getJson_data());
                                } else {
                                    QPayVatActivity.Launcher.start((Context) PaymentInfoActivity.this, paymentLine, getPaymentResponse().getJson_data());
                                }
                            } else
                                showMessage(PaymentInfoActivity.this, getString(R.string.not_connect_vat));
                        }
                    } else if (selection == 3) {
                        // The delete request is sent as soon as this entry is picked.
                        runDeletePayment(PaymentInfoActivity.this);
                    }
                }
            });
            // The same fragment tag is used for all four actions.
            f.show(getSupportFragmentManager(), "vat");
        }
        return super.onOptionsItemSelected(item);
    }

    public final PaymentHistoryResponse getPaymentResponse(){
        return paymentResponse;
    }

    /**
     * Static forwarders like this one let the local observer classes and listeners call into the
     * activity.
     */
    public static final void showMessage(PaymentInfoActivity paymentInfoActivity, String msg) {
        paymentInfoActivity.showToast(msg);
    }

    public static final void hideProgress(PaymentInfoActivity paymentInfoActivity) {
        paymentInfoActivity.hideLoadingOverlay();
    }

    // Loads the details of paymentLine and shows them.
    private final void loadPaymentDetail() {
        // A PAYMENT_DETAIL request keyed by invoice and payment id; the subscribe and unsubscribe
        // calls send the same request plus a subscribe_flag.
        PaymentHistoryRequest request = new PaymentHistoryRequest();
        request.setType(QPayRequestType.INSTANCE.getPAYMENT_DETAIL());
        PaymentHistoryJsonRequest jsonData = new PaymentHistoryJsonRequest();
        jsonData.setInvoice_id(paymentLine.getInvoice_id());
        jsonData.setPayment_id(paymentLine.getPayment_id());
        request.setJson_data(jsonData);
        // The overlay is shown before subscribing; onSuccess2 hides it on both branches.
        showLoadingOverlay();
        class PaymentDetailSubscriber extends BaseObserver<PaymentHistoryResponse> {
            PaymentDetailSubscriber(BaseView view) {
                super(view);
            }

            @Override
            protected void onSuccess2(PaymentHistoryResponse model) {
                hideProgress(PaymentInfoActivity.this);
                // Comparing against the literal means a null result code takes the error branch;
                // only on success is the reply stored and then bound.
                if ("0".equals(model.getResult_code())) {
                    PaymentInfoActivity.this.setPaymentResponse(model);
                    bindResponse(PaymentInfoActivity.this, model);
                } else {
                    PaymentInfoActivity paymentInfoActivity = PaymentInfoActivity.this;

                    String msg = model.getResult_msg();
                    // A null result_msg raises NullPointerException here instead of showing a
                    // toast.
                    if (msg == null) {
                        throw new NullPointerException();
                    }

                    showMessage(paymentInfoActivity, msg);
                }

            }
        }

        // Work runs on the io scheduler and results arrive on the main thread, so onSuccess2 can
        // touch views; the observer is kept in getSubscriptions.
        PaymentDetailSubscriber subscriber = getKhanClient2().getPaymentHistory(request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new PaymentDetailSubscriber((BaseView) this));
        this.getSubscriptions().add(subscriber);
    }

    public static final void bindResponse(PaymentInfoActivity paymentInfoActivity, PaymentHistoryResponse response) {
        paymentInfoActivity.bindPaymentInfo(response);
    }

    private final void bindPaymentInfo(final PaymentHistoryResponse response) {
        // HTML is loaded only when non-empty, otherwise the WebView keeps what it showed before;
        // the asset base URL lets relative links in the HTML resolve to app assets.
        if (response.getHtml_data() != null && response.getHtml_data().length() > 0) {
            ((WebView)this.findCachedView(AppIds.ViewIds.webView)).loadDataWithBaseURL("file:///android_asset/", response.getHtml_data(), "text/html", "UTF-8", null);
        }

        PaymentHistoryJsonResponse json = response.getJson_data();
        // A payment_status of "1" shows the pay button (0 is View.VISIBLE); any other value hides
        // it (8 is View.GONE).
        if ("1".equals(json.getPayment_status())) {
            Button payBtn = (Button)this.findCachedView(AppIds.ViewIds.payBtn);
            payBtn.setVisibility(0);
            Button payBtn2 = (Button)this.findCachedView(AppIds.ViewIds.payBtn);
            payBtn2.setText(response.getJson_data().getPayment_button_text());
            ((Button)this.findCachedView(AppIds.ViewIds.payBtn)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    // Reads QR code, object id and object type from the reply captured at bind
                    // time; each rebind installs a new listener with the newer reply.
                    DecryptInfoJsonRequest info = new DecryptInfoJsonRequest();
                    info.setQPay_QRcode(response.getJson_data().getQPay_QRcode());
                    info.setObject_id(response.getJson_data().getObject_id());
                    info.setObject_type(response.getJson_data().getObject_type());
                    QPayBillActivity.Companion.start((Context) PaymentInfoActivity.this, info);
                }
            }));
        } else {
            Button payBtn = (Button)this.findCachedView(AppIds.ViewIds.payBtn);
            payBtn.setVisibility(8);
        }

        CheckBox constantBill;
        // The checkbox appears only when subscribe_visible is "1"; otherwise it is set to GONE.
        if ("1".equals(response.getJson_data().getSubscribe_visible())) {
            constantBill = (CheckBox)this.findCachedView(AppIds.ViewIds.constantBill);
            constantBill.setVisibility(0);
            CheckBox constantBill2 = (CheckBox)this.findCachedView(AppIds.ViewIds.constantBill);
            // On a rebind the listener from the previous bind is still attached, so if
            // subscribe_flag differs from the current checked state this call fires it and sends
            // another request.
            constantBill2.setChecked("1".equals(response.getJson_data().getSubscribe_flag()));
            ((CheckBox)this.findCachedView(AppIds.ViewIds.constantBill)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking sends subscribe_flag "1", unchecking sends "0", each followed by a
                    // rebind of the reply.
                    if (isChecked) {
                        requestSubscribe(PaymentInfoActivity.this);
                    } else {
                        requestUnsubscribe(PaymentInfoActivity.this);
                    }
                }
            }));
            constantBill = (CheckBox)this.findCachedView(AppIds.ViewIds.constantBill);
            constantBill.setText(response.getJson_data().getSubscribe_text());
        } else {
            constantBill = (CheckBox)this.findCachedView(AppIds.ViewIds.constantBill);
            constantBill.setVisibility(8);
        }

    }

    public static final void requestSubscribe(PaymentInfoActivity paymentInfoActivity) {
        paymentInfoActivity.subscribeConstantBill();
    }

    /**
     * Sends a PAYMENT_DETAIL request with subscribe_flag "1"; the reply is a full detail that gets
     * rebound.
     */
    private final void subscribeConstantBill() {
        PaymentHistoryRequest request = new PaymentHistoryRequest();
        request.setType(QPayRequestType.INSTANCE.getPAYMENT_DETAIL());
        PaymentHistoryJsonRequest jsonData = new PaymentHistoryJsonRequest();
        jsonData.setInvoice_id(paymentLine.getInvoice_id());
        jsonData.setPayment_id(paymentLine.getPayment_id());
        jsonData.setSubscribe_flag("1");
        request.setJson_data(jsonData);
        showLoadingOverlay();
        class SubscribeCallback extends BaseObserver<PaymentHistoryResponse> {
            SubscribeCallback(BaseView view) {
                super(view);
            }

            @Override
            protected void onSuccess2(PaymentHistoryResponse model) {
                hideProgress(PaymentInfoActivity.this);
                if ("0".equals(model.getResult_code())) {
                    // The reply is bound but not stored, so the VAT action keeps using the reply
                    // from the first detail load.
                    bindResponse(PaymentInfoActivity.this, model);
                } else {
                    PaymentInfoActivity paymentInfoActivity = PaymentInfoActivity.this;

                    String msg = model.getResult_msg();
                    if (msg == null) {
                        throw new NullPointerException();
                    }

                    showMessage(paymentInfoActivity, msg);
                }

            }
        }

        SubscribeCallback subscription = getKhanClient2().getPaymentHistory(
                        request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new SubscribeCallback((BaseView) this));
        this.getSubscriptions().add(subscription);
    }

    public static final void requestUnsubscribe(PaymentInfoActivity paymentInfoActivity) {
        paymentInfoActivity.unsubscribeConstantBill();
    }

    /**
     * Same request as subscribeConstantBill but with subscribe_flag "0".
     */
    private final void unsubscribeConstantBill() {
        PaymentHistoryRequest request = new PaymentHistoryRequest();
        request.setType(QPayRequestType.INSTANCE.getPAYMENT_DETAIL());
        PaymentHistoryJsonRequest jsonData = new PaymentHistoryJsonRequest();
        jsonData.setInvoice_id(paymentLine.getInvoice_id());
        jsonData.setPayment_id(paymentLine.getPayment_id());
        jsonData.setSubscribe_flag("0");
        request.setJson_data(jsonData);
        showLoadingOverlay();
        class UnsubscribeCallback extends BaseObserver<PaymentHistoryResponse> {
            UnsubscribeCallback(BaseView view) {
                super(view);
            }

            @Override
            protected void onSuccess2(PaymentHistoryResponse model) {
                hideProgress(PaymentInfoActivity.this);
                if ("0".equals(model.getResult_code())) {
                    bindResponse(PaymentInfoActivity.this, model);
                } else {
                    PaymentInfoActivity paymentInfoActivity = PaymentInfoActivity.this;

                    String msg = model.getResult_msg();
                    if (msg == null) {
                        throw new NullPointerException();
                    }

                    showMessage(paymentInfoActivity, msg);
                }

            }
        }

        UnsubscribeCallback subscription = getKhanClient2().getPaymentHistory(
                        request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new UnsubscribeCallback((BaseView) this));
        this.getSubscriptions().add(subscription);
    }

    /**
     * Unlike the detail requests, this one uses the DELETE_PAYMENT type and also sends object id
     * and object type.
     */
    private final void deletePayment() {
        PaymentHistoryRequest request = new PaymentHistoryRequest();
        request.setType(QPayRequestType.INSTANCE.getDELETE_PAYMENT());
        PaymentHistoryJsonRequest jsonData = new PaymentHistoryJsonRequest();
        jsonData.setInvoice_id(paymentLine.getInvoice_id());
        jsonData.setPayment_id(paymentLine.getPayment_id());
        jsonData.setObject_id(paymentLine.getObject_id());
        jsonData.setObject_type(paymentLine.getObject_type());
        request.setJson_data(jsonData);
        showLoadingOverlay();
        class DeletePaymentCallback extends BaseObserver<PaymentHistoryResponse> {
            DeletePaymentCallback(BaseView view) {
                super(view);
            }

            @Override
            protected void onSuccess2(PaymentHistoryResponse model) {
                hideProgress(PaymentInfoActivity.this);
                if ("0".equals(model.getResult_code())) {
                    // -1 is Activity.RESULT_OK, returned to the caller that started this screen
                    // with request code 22 before it closes.
                    PaymentInfoActivity.this.setResult(-1);
                    PaymentInfoActivity.this.finish();
                } else {
                    PaymentInfoActivity paymentInfoActivity = PaymentInfoActivity.this;

                    String msg = model.getResult_msg();
                    if (msg == null) {
                        throw new NullPointerException();
                    }

                    showMessage(paymentInfoActivity, msg);
                }

            }
        }

        DeletePaymentCallback deleteCallback = getKhanClient2().getPaymentHistory(
                        request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DeletePaymentCallback((BaseView) this));
        this.getSubscriptions().add(deleteCallback);
    }

    public static final void runDeletePayment(PaymentInfoActivity paymentInfoActivity) {
        paymentInfoActivity.deletePayment();
    }

    public static final class Companion {
        private Companion() {
        }

        // Opens the payment details screen for the given payment line.
        public final void start(Activity context, PaymentHistoryPaymentLine paymentLine) {
            // The intent targets QpayPaymentInfoActivity_ rather than this class; paymentLine
            // travels under the "paymentLine" extra key and must be Parcelable for the cast.
            Intent intent = new Intent((Context) context, QpayPaymentInfoActivity_.class);
            intent.putExtra("paymentLine", (Parcelable) paymentLine);
            // Request code 22 lets the caller's onActivityResult recognise RESULT_OK after a
            // deletion.
            context.startActivityForResult(intent, 22);
        }
    }

    @Override
    public View findCachedView(int id) {
        // The first call for an id runs findViewById and caches the view, so later calls for that
        // id skip the lookup; a null result is stored too, but get then returns null and the
        // lookup runs again.
        if(this.viewCache == null)
            this.viewCache = new HashMap();
        View view = (View)this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void setPaymentResponse(PaymentHistoryResponse response) {
        this.paymentResponse = response;
    }

    public final void initViews() {
        String msg = getString(R.string.qpayPaymentHistory);
        setupToolbarWithBack(msg);
        WebView webView = (WebView)this.findCachedView(AppIds.ViewIds.webView);
        WebSettings webSetting = webView.getSettings();
        // Sets the WebView's default text encoding to UTF-8, the same charset loadDataWithBaseURL
        // passes with the HTML.
        webSetting.setDefaultTextEncodingName("utf-8");
        // Reads paymentLine at once, so it must be set before initViews is called.
        this.loadPaymentDetail();
    }
}
