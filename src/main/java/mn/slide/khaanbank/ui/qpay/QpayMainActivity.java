/*
 * Runs the pay-now screen: it builds four tabs, gets a Firebase instance token, sends it in a
 * pay-now request and renders the returned token as a QR code and a CODE_128 barcode next to the
 * qid text. Requests go through getKhanClient2 on the io scheduler, come back on the main thread,
 * and each observer is added to getSubscriptions. The reply's account flag picks the flow: "1"
 * also calls loadSettings to fill the account number, anything else sends the user to the settings
 * screen. Every view lookup goes through findCachedView, so the layout from onCreate must be set
 * before initViews runs.
 */
package mn.slide.khaanbank.ui.qpay;

import io.reactivex.Observer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.util.AppHelper;
import mn.slide.khaanbank.model.qpay.MainRequest;
import mn.slide.khaanbank.model.qpay.QPayNowJsonRequest;
import mn.slide.khaanbank.model.qpay.QPayNowJsonResponse;
import mn.slide.khaanbank.model.qpay.QPayRequest;
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType;
import mn.slide.khaanbank.model.qpay.now.QPayNowRequest;
import mn.slide.khaanbank.model.qpay.now.QPayNowResponse;
import mn.slide.khaanbank.model.qpay.now.SettingsJson;
import mn.slide.khaanbank.model.qpay.now.SettingsResponse;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;

public class QpayMainActivity
    extends BaseActivity
{
    /**
     * Lazily created map from a boxed view id to the view found for it, filled only by
     * findCachedView.
     */
    private HashMap viewCache93;

    /**
     * Shows the loading overlay, then asks Firebase for the instance token; the pay-now request is
     * built only after the token arrives, inside the success listener. Passing the activity makes
     * the listener activity-scoped, so it is removed when the activity stops.
     */
    private final void loadQpayNow()
    {
        showLoadingOverlay();
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        firebaseInstanceId.getInstanceId().addOnSuccessListener((Activity)this, new OnSuccessListener<InstanceIdResult>()
        {
            @Override
            public final void onSuccess(InstanceIdResult instanceIdResult) {
                // The token is the only data sent: it goes into the JSON payload as
                // firebase_token, and the request type is the pay-now value from QPayRequestType.
                String t = instanceIdResult.getToken();
                QPayNowRequest req = new QPayNowRequest();
                req.setType(QPayRequestType.INSTANCE.getQRQPAYNOW());
                QPayNowJsonRequest jsonRequest = new QPayNowJsonRequest();
                jsonRequest.setFirebase_token(t);
                req.setJson_data(jsonRequest);
                // Observer for the pay-now reply; onSuccess2 hides the overlay first, so every
                // branch below starts with it cleared.
                final class QpayNowCallback
                        extends BaseObserver<QPayNowResponse>
                {

                    @Override
                    protected void onSuccess2(QPayNowResponse response) {
                        QpayMainActivity.this.hideLoadingOverlay();
                        // Any result code other than "0" skips all rendering and only shows the
                        // server's result message as a toast.
                        if("0".equals(response.getResult_code())) {
                            QPayNowJsonResponse accountResponse = response.getJson_data();

                            // Flag "1" renders the codes and fills the account number; any other
                            // value, null included since "1".equals(null) is false, takes the
                            // redirect branch.
                            if("1".equals(accountResponse.getAccount_flag())) {
                                // Starts the settings request alongside the bitmap work; its reply
                                // only writes accountNumberTv, so it doesn't wait for the tasks
                                // below.
                                QpayMainActivity.this.loadSettings();
                                QRCodeWriter qrCode = new QRCodeWriter();

                                try {
                                    // Lets the compiler accept the WriterException handler below
                                    if (false) {
                                        throw (WriterException) null;
                                    }
                                    // The overlay is shown again for the bitmap work, and each
                                    // task below calls hideLoadingOverlay when it sets its image.
                                    QpayMainActivity.this.showLoadingOverlay();
                                    // Encodes the reply's token as a QR code off the main thread
                                    // and puts the bitmap into qrCodeIv; doInBackground and
                                    // onPostExecute only cast and hand off to the typed helpers.
                                    final class QrBitmapTask extends AsyncTask {

                                        protected Bitmap buildQrBitmap(Void...  params) throws WriterException {
                                            // Width and height are both 260 dp turned into pixels,
                                            // giving a square code; ZXing's QR writer returns a
                                            // matrix at least as large as asked.
                                            BitMatrix bitMatrix = qrCode.encode(response.getJson_data().getToken(), BarcodeFormat.QR_CODE,
                                                    AppHelper.INSTANCE.dpToPx(QpayMainActivity.this, 260),
                                                    AppHelper.INSTANCE.dpToPx(QpayMainActivity.this, 260)
                                            );

                                            int width = bitMatrix.getWidth();
                                            int height = bitMatrix.getHeight();
                                            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                                            // Copies the matrix one pixel at a time, set bits
                                            // black and clear bits white; a 780 by 780 matrix
                                            // means 608,400 setPixel calls, done on the worker
                                            // thread.
                                            for (int x = 0; x < width; x++){
                                                for (int y = 0; y < height; y++){
                                                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                                                }
                                            }
                                            return bmp;
                                        }

                                        protected void showQrBitmap(Bitmap result) {
                                            // Runs from onPostExecute, so it is on the main thread
                                            // and may touch the overlay and the image view.
                                            super.onPostExecute((Object) result);

                                            QpayMainActivity.this.hideLoadingOverlay();
                                            ((ImageView) QpayMainActivity.this.findCachedView(AppIds.ViewIds.qrCodeIv)).setImageBitmap(result);
                                        }

                                        @Override
                                        public Object doInBackground(Object[] params) {
                                            try {
                                                return buildQrBitmap((Void[]) params);
                                            } catch (WriterException e) {
                                                // doInBackground can't declare WriterException, so
                                                // an encoding failure is rethrown unchecked from the
                                                // worker thread instead of reaching the catch around
                                                // execute.
                                                throw new RuntimeException(e);
                                            }
                                        }

                                        @Override
                                        public void onPostExecute(Object result) {
                                            showQrBitmap((Bitmap) result);
                                        }

                                    }

                                    (new QrBitmapTask()).execute(new Void[0]);
                                } catch (WriterException e) {
                                    // Encoding runs later on the worker thread, so its
                                    // WriterException is wrapped in doInBackground and doesn't
                                    // land in this handler.
                                    e.printStackTrace();
                                }

                                try {
                                    // Lets the compiler accept the WriterException handler below
                                    if (false) {
                                        throw (WriterException) null;
                                    }
                                    // Same pattern as the QR task, but builds a CODE_128 barcode
                                    // from the same token and shows it in barcodeIv.
                                    final class BarcodeBitmapTask extends AsyncTask {
                                        protected Bitmap buildBarcodeBitmap(Void... params) throws WriterException {
                                            MultiFormatWriter barcodeWriter = new MultiFormatWriter();
                                            // The barcode is 260 dp wide and 80 dp tall;
                                            // MultiFormatWriter picks the CODE_128 writer from the
                                            // format argument.
                                            BitMatrix bitMatrix = barcodeWriter.encode(response.getJson_data().getToken(), BarcodeFormat.CODE_128,
                                                    AppHelper.INSTANCE.dpToPx(QpayMainActivity.this, 260),
                                                    AppHelper.INSTANCE.dpToPx(QpayMainActivity.this, 80)
                                            );
                                            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                                            // BarcodeEncoder turns the bit matrix into a bitmap,
                                            // replacing the manual pixel loop the QR task uses.
                                            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                                            return bitmap;
                                        }

                                        protected void showBarcodeBitmap(Bitmap result) {
                                            super.onPostExecute((Object) result);

                                            QpayMainActivity.this.hideLoadingOverlay();
                                            ((ImageView) QpayMainActivity.this.findCachedView(AppIds.ViewIds.barcodeIv)).setImageBitmap(result);
                                        }

                                        @Override
                                        public Object doInBackground(Object[] params) {
                                            try {
                                                return buildBarcodeBitmap((Void[]) params);
                                            } catch (WriterException e) {
                                                throw new RuntimeException(e);
                                            }
                                        }

                                        @Override
                                        public void onPostExecute(Object result) {
                                            showBarcodeBitmap((Bitmap) result);
                                        }
                                    }

                                    (new BarcodeBitmapTask()).execute(new Void[0]);

                                } catch (WriterException e) {
                                    // As with the QR task, encode errors happen inside
                                    // doInBackground, not while the task is started here.
                                    e.printStackTrace();
                                }

                                // The qid text is set at once on the main thread, before either
                                // bitmap task has finished.
                                TextView qidTv = (TextView) QpayMainActivity.this.findCachedView(AppIds.ViewIds.qidTv);
                                QPayNowJsonResponse qidResponse = response.getJson_data();
                                qidTv.setText((CharSequence)qidResponse.getQid());
                            } else {
                                // With no linked account the user sees a toast and is moved to the
                                // settings screen; finishing removes this screen from the back
                                // stack, and the zero transition keeps the switch instant.
                                QpayMainActivity.this.showToast(QpayMainActivity.this.getString(R.string.not_connect_receiver));
                                Intent toSettings = new Intent((Context) QpayMainActivity.this, QpaySettingsActivity_.class);
                                QpayMainActivity.this.startActivity(toSettings);
                                QpayMainActivity.this.finish();
                                QpayMainActivity.this.overridePendingTransition(0, 0);
                            }
                        } else {
                            QpayMainActivity.this.showToast(response.getResult_msg());
                        }
                    }

                    QpayNowCallback(BaseView view) {
                        super(view);
                    }
                }
                // subscribeWith returns the observer it was given, so the cast yields the same
                // QpayNowCallback; the call runs on the io scheduler and the reply is observed on
                // the main thread, which the view updates in onSuccess2 need.
                final QpayNowCallback callback = (QpayNowCallback)
                        getKhanClient2().requestQPayNow(req).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                                subscribeWith((Observer)(new QpayNowCallback((BaseView)QpayMainActivity.this)));
                // Adding the observer to getSubscriptions keeps it in the activity's subscription
                // set.
                getSubscriptions().add(callback);

            }
        });
    }

    /**
     * Adds four tabs inflated from qpay_tab, in order: QR reader, pay-now, payment history and
     * settings. Clicks are caught on each custom view rather than through TabLayout selection, and
     * three of the four open another screen and finish this one.
     */
    private final void setupTabs() {
        View qrReaderTabView = LayoutInflater.from((Context)this).inflate(R.layout.qpay_tab, (ViewGroup)null);
        TextView tabTextView = qrReaderTabView.findViewById(R.id.tab);
        ImageView qrReaderTabImage = qrReaderTabView.findViewById(R.id.tabImageView);
        TextView textView = tabTextView;
        textView.setText((CharSequence)this.getString(R.string.qpayQrRead));
        qrReaderTabImage.setImageResource(R.drawable.ic_qr_reader);
        ((TabLayout)this.findCachedView(AppIds.ViewIds.tabLayout)).addTab(((TabLayout)this.findCachedView(AppIds.ViewIds.tabLayout)).newTab().setCustomView(qrReaderTabView));
        // Both constructor arguments are this activity: one starts and finishes, the other is the
        // Intent's context.
        qrReaderTabView.setOnClickListener((View.OnClickListener)(new QpayQrTabClickListener(this, this)));
        View paymentTabView = LayoutInflater.from((Context)this).inflate(R.layout.qpay_tab, (ViewGroup)null);
        tabTextView = paymentTabView.findViewById(R.id.tab);
        qrReaderTabImage = paymentTabView.findViewById(R.id.tabImageView);
        textView = tabTextView;
        // The pay-now tab is the only one with buttonColor text and the only one that gets no
        // click listener.
        textView.setText((CharSequence)"QPay now");
        textView.setTextColor(this.getResources().getColor(R.color.buttonColor));
        qrReaderTabImage.setImageResource(R.drawable.ic_qpay_now);
        ((TabLayout)this.findCachedView(AppIds.ViewIds.tabLayout)).addTab(((TabLayout)this.findCachedView(AppIds.ViewIds.tabLayout)).newTab().setCustomView(paymentTabView));
        // paymentTabView and the text and image variables are reused for the history tab, so the
        // listener below attaches to this newer view.
        paymentTabView = LayoutInflater.from((Context)this).inflate(R.layout.qpay_tab, (ViewGroup)null);
        tabTextView = paymentTabView.findViewById(R.id.tab);
        qrReaderTabImage = paymentTabView.findViewById(R.id.tabImageView);
        textView = tabTextView;
        textView.setText((CharSequence)this.getString(R.string.qpayPaymentHistory));
        qrReaderTabImage.setImageResource(R.drawable.ic_history_black_24dp);
        ((TabLayout)this.findCachedView(AppIds.ViewIds.tabLayout)).addTab(((TabLayout)this.findCachedView(AppIds.ViewIds.tabLayout)).newTab().setCustomView(paymentTabView));
        paymentTabView.setOnClickListener((View.OnClickListener)(new QpayHistoryTabClickListener(this, this)));
        // Settings tab, built the same way, with its listener opening the settings screen.
        View moreTabView = LayoutInflater.from((Context)this).inflate(R.layout.qpay_tab, (ViewGroup)null);
        tabTextView = moreTabView.findViewById(R.id.tab);
        TextView moreTabText = (TextView)tabTextView;
        qrReaderTabImage = moreTabView.findViewById(R.id.tabImageView);
        textView = moreTabText;
        textView.setText((CharSequence)this.getString(R.string.settings));
        qrReaderTabImage.setImageResource(R.drawable.ic_settings_black_24dp);
        ((TabLayout)this.findCachedView(AppIds.ViewIds.tabLayout)).addTab(((TabLayout)this.findCachedView(AppIds.ViewIds.tabLayout)).newTab().setCustomView(moreTabView));
        moreTabView.setOnClickListener((View.OnClickListener)(new QpaySettingsTabClickListener(this, this)));
    }

    /**
     * Checks viewCache93 before calling findViewById and stores what it finds, creating the map on
     * first use. A null result is stored too, but get then returns null again, so a missing view
     * is looked up anew on every call.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache93 == null) {
            this.viewCache93 = new HashMap();
        }

        View view = (View)this.viewCache93.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache93.put(id, view);
        }
        return view;
    }

    /**
     * Sets the back toolbar, builds the tabs, then starts the network load; every step looks up
     * views, so setContentView must already have run.
     */
    public final void initViews() {
        this.setupToolbarWithBack("QPay now");
        this.setupTabs();
        this.loadQpayNow();
    }

    /**
     * Sends a settings request with an empty QPayRequest payload and no loading overlay. Only
     * result code "0" with account flag "1" changes the screen, writing the account number into
     * accountNumberTv; any other reply leaves it untouched.
     */
    public final void loadSettings() {

        MainRequest mainRequest = new MainRequest();
        mainRequest.setType(QPayRequestType.INSTANCE.getSETTINGS());
        mainRequest.setJson_data(new QPayRequest());
        class SettingsCallback
                extends BaseObserver<SettingsResponse>
        {

            @Override
            protected void onSuccess2(SettingsResponse model) {
                if("0".equals(model.getResult_code())) {
                    SettingsJson response = model.getJson_data();

                    if("1".equals(response.getAccount_flag())) {
                        TextView accountNumberTv = (TextView)QpayMainActivity.this.findCachedView(AppIds.ViewIds.accountNumberTv);
                        SettingsJson settingsJson = model.getJson_data();

                        accountNumberTv.setText((CharSequence)settingsJson.getAccount_number());
                    }
                }

            }

            SettingsCallback(BaseView view) {
                super(view);
            }
        }
        // Same threading and registration as the pay-now request: io scheduler for the call, main
        // thread for the reply, observer kept in getSubscriptions.
        final SettingsCallback callback =  (SettingsCallback)
                getKhanClient2().getSettings(mainRequest).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                        subscribeWith((Observer)(new SettingsCallback((BaseView)QpayMainActivity.this)));
        getSubscriptions().add(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout here. The tabs and requests start from initViews.
        this.setContentView(R.layout.activity_qpay_now);
    }
}
