/*
 * Shows one notification in a web view and hands it back when the screen closes. Launcher puts the
 * Notification in the "notification" extra. initViews titles the toolbar with the sender, sets up
 * the WebView and calls loadNotification, which fetches the full message by its id off the main
 * thread. NotificationSubscriber then marks the held notification as not new and renders the
 * fetched HTML body. finish returns the held notification, with its body emptied, as "data".
 */
package mn.slide.khaanbank.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.notification.Notification;
import mn.slide.khaanbank.service.BaseObserver;

public class NotificationInfoActivity extends BaseActivity {

    public static final Launcher launcher = new Launcher();

    /**
     * Result code -1 is Activity.RESULT_OK. The caller gets the read flag set in onSuccess2 but an
     * empty body, and only a start for result, such as Launcher's Activity overload, receives it.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        notification.setBody("");
        intent.putExtra("data", (Parcelable) notification);
        setResult(-1, intent);
        super.finish();
    }

    public final Notification getNotification() {
        return notification;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public final void initViews() {
        Notification notification = getNotification();
        String from_user = notification.getFrom_user();
        // A notification with no sender stops setup here, before any view is touched.
        if (from_user == null) {
            throw new NullPointerException();
        }
        setupToolbarWithBack(from_user);
        WebView view = (WebView) findCachedView(mn.slide.khaanbank.AppIds.ViewIds.webView);
        WebSettings settings = view.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This runs after the settings, so the body loaded later in onSuccess2 gets JavaScript and
        // no caching.
        loadNotification();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_info);
    }

    public final void loadNotification() {
        showLoadingOverlay();
        // The request runs on the IO scheduler and is delivered on the main thread. There
        // onSuccess2 can touch the WebView and hide the overlay shown just above.
        NotificationSubscriber subscriber = getKhanClient2().getNotification(getNotification().getMessage_id())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new NotificationSubscriber(this));
        getSubscriptions().add(subscriber);
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Request code 23 sends finish's result back to this activity. The Context overload below
         * gets no result.
         */
        public final void start(Activity activity, Notification notification) {
            Intent intent = new Intent((Context) activity, NotificationInfoActivity_.class);
            intent.putExtra("notification", (Parcelable) notification);
            activity.startActivityForResult(intent, 23);
        }

        public final void start(Context context, Notification notification) {
            Intent intent = new Intent(context, NotificationInfoActivity_.class);
            intent.putExtra("notification", (Parcelable) notification);
            context.startActivity(intent);
        }
    }

    // Looks a view up once by id and caches it for later calls.
    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Raw map from boxed view id to view, created on first use. A null lookup is stored but reads
     * back as null, so that id is searched again on the next call.
     */
    private HashMap viewCache;
    public Notification notification;
    private final class NotificationSubscriber extends BaseObserver<Notification> {
        NotificationSubscriber(BaseView baseView) {
            super(baseView);
        }

        @Override
        protected void onSuccess2(Notification notification) {
            // The read flag is cleared on the activity's own copy, which finish returns. The
            // fetched notification only supplies the HTML.
            NotificationInfoActivity.this.getNotification().set_new(0);
            NotificationInfoActivity.this.hideLoadingOverlay();
            ((WebView) NotificationInfoActivity.this.findCachedView(mn.slide.khaanbank.AppIds.ViewIds.webView)).loadDataWithBaseURL(null, notification.getBody(), "text/html", "UTF-8", null);

        }
    }
}
