/*
 * Shows a contract document in a WebView and lets the user accept it by opening a settings screen;
 * when that screen returns RESULT_OK, this one finishes with RESULT_OK too. initViews applies the
 * WebView settings and then calls loadContract. loadContract shows a loading overlay and sends one
 * request variable holding today's date. When the request succeeds, it hides the overlay, reveals
 * the accept button and renders the first returned HTML document. All view lookups go through
 * findCachedView, which keeps findViewById results in viewCache.
 */
package mn.slide.khaanbank.ui.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ContractVariable;
import mn.slide.khaanbank.model.Variable;
import mn.slide.khaanbank.model.ebilling.Contract;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.util.AppHelper;

public class PaymentRegisterActivity extends BaseActivity {

    // Views already looked up, keyed by id
    private HashMap<Integer, View> viewCache;

    /**
     * Static so the observer class declared inside loadContract can hide the overlay on this
     * activity.
     */
    public static final void hideLoading(PaymentRegisterActivity activity) {
        activity.hideLoadingOverlay();
    }

    @Override
    public View findCachedView(int id) {
        // The cache is created lazily on the first lookup rather than when the activity is built.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null from get means either an id not seen yet or one whose earlier lookup found no
        // view, so a missing view is searched for again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews() {
        setupToolbarWithBack(getString(R.string.register));
        // These settings are applied before loadContract runs, so they are in effect when the
        // contract HTML is later loaded into this WebView.
        WebView webView = (WebView) findCachedView(AppIds.ViewIds.webView);
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadContract();
    }

    public final void loadContract() {
        // The overlay is hidden in onSuccess2 once the contract arrives.
        showLoadingOverlay();
        List<ContractVariable> params = new ArrayList<>();
        ContractVariable contractVariable;
        Variable variable;
        // The two branches differ only in the document source id: 596 when isCustomLanguage() is
        // true and 608 otherwise. The date variable is built the same way in both.
        if (KhanBankApplication.Companion.getInstance().isCustomLanguage()) {
            contractVariable = new ContractVariable();
            contractVariable.setDocumentSourceId(596);
            variable = new Variable();
        } else {
            contractVariable = new ContractVariable();
            contractVariable.setDocumentSourceId(608);
            variable = new Variable();
        }
        // params ends up with exactly one entry, a "post-date" variable set to AppHelper's today
        // date.
        variable.setName("post-date");
        variable.setValue(AppHelper.INSTANCE.getTodayDate());
        contractVariable.setVariable(variable);
        params.add(contractVariable);

        // The class is declared locally so it can reach this activity through
        // PaymentRegisterActivity.this, and it is built with the activity as its BaseView.
        class ContractObserver extends BaseObserver<Contract> {

            ContractObserver(BaseView view) {
                super(view);
            }

            /**
             * Runs on the main thread because of observeOn below, which is needed since it changes
             * views. Only element 0 of getDocumentHtmls() is displayed.
             */
            @Override
            protected void onSuccess2(Contract contract) {
                PaymentRegisterActivity.hideLoading(PaymentRegisterActivity.this);
                Button acceptBtn = (Button) PaymentRegisterActivity.this.findCachedView(AppIds.ViewIds.acceptBtn);
                acceptBtn.setVisibility(View.VISIBLE);
                WebView webView = (WebView) PaymentRegisterActivity.this.findCachedView(AppIds.ViewIds.webView);
                // The HTML is passed as UTF-8 text with a null base URL and a null history URL.
                webView.loadDataWithBaseURL(null, (String) contract.getDocumentHtmls().get(0), "text/html", "UTF-8", null);
            }
        }
        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread. subscribeWith returns the observer it is given, which is why the cast holds.
        final ContractObserver observer = (ContractObserver) getKhanClient2().generateContractDocument(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ContractObserver(this));
        // Adds the observer to the activity's subscription collection.
        getSubscriptions().add(observer);
    }

    public final void acceptBtn() {
        // onActivityResult matches request code 21 to recognise this settings screen's result.
        startActivityForResult(new Intent(PaymentRegisterActivity.this, PaymentSettingsActivity_.class), 21);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 21 returning RESULT_OK closes this screen. Any other code, or a cancelled
        // settings screen, leaves it open for another attempt.
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This method only sets the layout; it does not call initViews.
        setContentView(R.layout.activity_payment_register);
    }
}
