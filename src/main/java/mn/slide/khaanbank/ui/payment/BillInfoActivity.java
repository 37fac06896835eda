/*
 * Shows one bill's receipt. initViews titles the toolbar, configures the WebView and calls
 * loadReceipt. loadReceipt builds a semicolon-joined key from the bill, fetches the receipt on an
 * IO thread and hands the HTML to InvoiceHtmlSubscriber on the main thread. The loading overlay
 * shown before the request is hidden by reload when the HTML arrives. The bill field must be
 * assigned before initViews runs.
 */
package mn.slide.khaanbank.ui.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ebilling.BillStatement;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.ui.BaseView;

@SuppressLint("Registered")
public class BillInfoActivity extends mn.slide.khaanbank.ui.BaseActivity {

    public static final BillInfoActivityCompanion Companion = new BillInfoActivityCompanion();
    private HashMap viewCache;
    public BillStatement bill;

    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews() {
        {
            String str = getString(R.string.paymentDetail);
            setupToolbarWithBack(str);
            WebView webView = (WebView) findCachedViewById(R.id.webView);
            WebSettings settings = webView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            // 2 is WebSettings.LOAD_NO_CACHE, so each load ignores the WebView cache.
            settings.setCacheMode(2);
            loadReceipt();
        }
    }

    public final void loadReceipt() {
        {
            showLoadingOverlay();
            HashMap<String, String> params = new HashMap<>();
            params.put("invoice_id", String.valueOf(bill.getInvoice_id()));
            params.put("bill_key", bill.getBill_key());
            params.put("bill_id", String.valueOf(bill.getBill_id()));
            Locale locale = Locale.US;
            // Locale.US keeps the year and month digits in ASCII whatever the device locale is.
            SimpleDateFormat localePayloadFormat = new SimpleDateFormat("yyyy.MM", locale);
            KhanBankApi khanClient = mn.slide.khaanbank.ui.payment.BillInfoActivity.this.getKhanClient2();
            // Receipt key: bill_key;invoice_id;yyyy.MM;bill_id;journal_id
            StringBuilder sb = new StringBuilder();
            sb.append(bill.getBill_key());
            sb.append(";");
            sb.append(bill.getInvoice_id());
            sb.append(";");
            // bill_date is read as epoch milliseconds and reduced to year and month; e.g. bill_key
            // "AB", invoice_id 7, bill_id 3 and journal_id 9 give "AB;7;<year>.<month>;3;9".
            sb.append(localePayloadFormat.format(new Date(bill.getBill_date())));
            sb.append(";");
            sb.append(bill.getBill_id());
            sb.append(";");
            sb.append(bill.getJournal_id());
            InvoiceHtmlSubscriber subscriber = khanClient.getReceipt(sb.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new InvoiceHtmlSubscriber(mn.slide.khaanbank.ui.payment.BillInfoActivity.this));
            // Kept in getSubscriptions() alongside the activity's other requests.
            getSubscriptions().add(subscriber);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }

    private final class InvoiceHtmlSubscriber extends BaseObserver<String> {
        @Override
        protected void onSuccess2(String model) {
            // Hides the overlay before rendering; with a null base URL, relative references in the
            // HTML resolve against about:blank.
            reload(mn.slide.khaanbank.ui.payment.BillInfoActivity.this);
            ((WebView) findCachedViewById(R.id.webView)).loadDataWithBaseURL(null, model, "text/html", "UTF-8", null);
        }

        public InvoiceHtmlSubscriber(BaseView view) {
            super(view);
        }
    }

    public static final void reload(BillInfoActivity activity) {
        activity.hideLoadingOverlay();
    }

    public static final class BillInfoActivityCompanion {
        private BillInfoActivityCompanion() {
        }

        /**
         * Packs the bill as a Parcelable extra under "bill" and starts InfoActivity_ from the
         * given context.
         */
        public final void start(Context context, BillStatement bill) {
            Intent intent = new Intent(context, InfoActivity_.class);
            intent.putExtra("bill", (Parcelable) bill);
            context.startActivity(intent);
        }
    }

    // Caches view lookups by id
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup result is stored but still reads back as null, so missing ids are searched
        // again on every call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
