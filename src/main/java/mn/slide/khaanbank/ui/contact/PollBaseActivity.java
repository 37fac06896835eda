/*
 * Poll screen that collects a star rating and free text and sends them with the logged-in user's
 * name, mobile and email. sendFeedbackAndLogout, the back key and the close menu item each call
 * logoutAndRestart. The submission is asynchronous and is not awaited: logoutAndRestart runs right
 * after the request is subscribed, and the observer ignores both completion and errors.
 */
package mn.slide.khaanbank.ui.contact;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.database.KhanDatabase;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.FeedBack;
import mn.slide.khaanbank.service.BaseErrorPresenter;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;

public class PollBaseActivity extends BaseActivity {
    /**
     * Id-to-view cache used by findCachedView. A null lookup is stored, but because a null entry
     * reads as a miss, it is retried on the next call.
     */
    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final void initViews() {
        setSupportActionBar((Toolbar) findCachedView(AppIds.ViewIds.toolbar));
        // The empty title clears the action bar's own title, so only the toolbarTitle text view
        // shows the feedBack string.
        setTitle("");
        TextView textView = (TextView) findCachedView(AppIds.ViewIds.toolbarTitle);
        Intrinsics.checkExpressionValueIsNotNull(textView, "toolbarTitle");
        textView.setText(getString(R.string.feedBack));
    }

    public final void sendFeedbackAndLogout() {
        // A logged-out user skips building and sending the feedback and goes straight to
        // logoutAndRestart.
        if (KhanBankApplication.Companion.getInstance().isLoggedIn()) {
            KhanDatabase database = KhanBankApplication.Companion.getDatabase();
            // throwNpe throws NullPointerException when there is no database, so the lines below
            // never see a null database.
            if (database == null) {
                Intrinsics.throwNpe();
            }
            AccessToken user = database.superDao().getUser();
            MaterialRatingBar materialRatingBar = (MaterialRatingBar) findCachedView(AppIds.ViewIds.ratingBar);
            Intrinsics.checkExpressionValueIsNotNull(materialRatingBar, "ratingBar");
            // getRating returns a float, so the text carries a decimal; for example, 4 stars gives
            // "4.0".
            String rating = String.valueOf(materialRatingBar.getRating());
            EditText editText = (EditText) findCachedView(AppIds.ViewIds.feedbackEd);
            Intrinsics.checkExpressionValueIsNotNull(editText, "feedbackEd");
            String feedbackText = editText.getText().toString();
            // The name is the last name, a space, then the first name. With no user, both appends
            // add "null", which gives "null null".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(user != null ? user.getLast_name() : null);
            stringBuilder.append(" ");
            stringBuilder.append(user != null ? user.getFirst_name() : null);

            String mobile = (user != null) ? user.getMobile(): null;
            String email = (user != null) ? user.getEmail(): null;
            FeedBack feedBack = new FeedBack(rating, feedbackText, stringBuilder.toString(), mobile, email);
            super.showLoadingOverlay();
            hideKeyboard2();

            // Any exception while building or subscribing is swallowed, so the logout below still
            // runs.
            try {
                io.reactivex.Completable completable = getKhanClient2().submitFeedback(feedBack).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

                final class FeedBackSendSubscriber extends BaseErrorPresenter {
                    FeedBackSendSubscriber(BaseView view) {
                        super((BaseView) view);
                    }

                    /**
                     * Completion and error are both no-ops, and onError only checks its argument,
                     * so a failed send shows nothing to the user.
                     */
                    @Override
                    protected void onDone() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                    }
                }
                FeedBackSendSubscriber subscription = (FeedBackSendSubscriber) completable.subscribeWith((io.reactivex.CompletableObserver) new FeedBackSendSubscriber((BaseView) this));
                getExtraSubscriptions().add(subscription);
            } catch (Exception e) {
            }
        }
        // Runs for logged-in and logged-out users alike, immediately after the send is subscribed
        // and not after it completes.
        logoutAndRestart();
    }

    @Override
    public void onBackPressed() {
        // logoutAndRestart runs before the normal back handling, so leaving with the back key also
        // logs the user out.
        logoutAndRestart();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item makes throwNpe throw NullPointerException before getItemId is reached.
        if (item == null) {
            Intrinsics.throwNpe();
        }

        if (item.getItemId() == R.id.action_close) {
            logoutAndRestart();
        }
        // Every item, including action_close, still goes to the base handler.
        return super.onOptionsItemSelected(item);
    }
}
