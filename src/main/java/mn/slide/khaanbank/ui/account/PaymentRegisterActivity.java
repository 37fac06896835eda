/*
 * Asks the server to generate a contract document from a list of named variables and shows the
 * returned HTML in a WebView. initViews configures the WebView, then calls loadContract.
 * loadContract picks a branch from type, shows the loading overlay and subscribes one of three
 * subscriber classes. The request runs on the io scheduler and its result arrives on the main
 * thread. Each subscriber's onSuccess2 hides the overlay through refresh, makes acceptBtn visible
 * and renders the first HTML. findCachedView is how every method here reaches the WebView and the
 * button.
 */
package mn.slide.khaanbank.ui.account;

import android.annotation.SuppressLint;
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
import mn.slide.khaanbank.database.DaoAccess;
import mn.slide.khaanbank.database.KhanDatabase;
import mn.slide.khaanbank.model.ContractVariable;
import mn.slide.khaanbank.model.KhanUser;
import mn.slide.khaanbank.model.Variable;
import mn.slide.khaanbank.model.ebilling.Contract;
import mn.slide.khaanbank.model.loan.LoanSavingData;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.util.AppHelper;

/**
 * Shows a contract document chosen by type in a WebView and returns RESULT_OK once the user
 * accepts it. type, accountProduct, accountType and loanSaving are read by loadContract, so they
 * must be set before it runs.
 */
public class PaymentRegisterActivity extends BaseActivity {
    /**
     * Chooses the loadContract branch: "card", "account", or any other non-null value for the loan
     * saving contract.
     */
    public String type;
    /**
     * Sent as account-product in the account branch and as loan-repay-account in the loan branch.
     */
    public String accountProduct;
    /**
     * Read only by the account branch, where it is sent as account-type-id.
     */
    public String accountType;
    /**
     * Read only by the default branch, which needs it non-null.
     */
    public LoanSavingData loanSaving;
    /**
     * Created lazily on the first findCachedView call and keyed by view id.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout. The WebView settings and the contract request both wait for
        // initViews.
        setContentView(R.layout.activity_payment_register);
    }

    public final void acceptBtn(View view) {
        // The tapped view goes to delayButton first. The result is set before finish so the
        // calling screen receives RESULT_OK.
        delayButton(view);
        setResult(RESULT_OK);
        finish();
    }

    // Looks a view up once by id and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result from findViewById is stored as well, but get returns null for it again, so
        // a missing id is looked up afresh on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews() {
        String string = getString(R.string.aggrement);
        setupToolbarWithBack(string);
        // Fetched through the cache, so the subscribers later reuse this same WebView instance.
        WebView webView = (WebView) findCachedView(AppIds.ViewIds.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript and file access are enabled and the HTTP cache is skipped. The utf-8 default
        // encoding matches the UTF-8 that the subscribers pass to loadDataWithBaseURL.
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Called last, so the WebView is fully configured before any subscriber can load HTML into
        // it.
        loadContract();
    }

    // Requests the contract document for the card, account or, otherwise, loan saving agreement.
    public final void loadContract() {
        // type must be non-null, since hashCode on null throws NullPointerException before any
        // branch runs.
        String str = this.type;
        // Each case checks equals after the hash match. If equals fails, control falls into the
        // next case and ends in default. So only "card" and "account" get their own branches, and
        // every other value, including one that merely shares a hash, builds the loan contract.
        switch (str.hashCode()) {
            case 3046160: {
                if (str.equals("card")) {
                    showLoadingOverlay();
                    List<ContractVariable> variables = new ArrayList<>();
                    ContractVariable contractVariable1 = new ContractVariable();
                    // Each ContractVariable carries one Variable and a document source id picked
                    // by the isCustomLanguage flag. The card request sends a single post-date
                    // variable holding today's date.
                    contractVariable1.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 614 : 613);
                    Variable variable1 = new Variable();
                    variable1.setName("post-date");
                    variable1.setValue(AppHelper.INSTANCE.getTodayDate());
                    contractVariable1.setVariable(variable1);
                    variables.add(contractVariable1);
                    CardContractSubscriber cardContractSubscriber
                            = new CardContractSubscriber(this);
                    // Subscribes on io and observes on the main thread so onSuccess2 can touch
                    // views. The subscriber is added to getSubscriptions, and the return keeps
                    // control out of the account case.
                    getSubscriptions().add(getKhanClient2().generateContractDocument(variables)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeWith(cardContractSubscriber));
                    return;
                }
            }
            case -1177318867: {
                if (str.equals("account")) {
                    showLoadingOverlay();
                    List<ContractVariable> variables = new ArrayList<>();
                    ContractVariable contractVariable1 = new ContractVariable();
                    // Four variables go to two document id pairs. account-type-id and
                    // account-product use the first pair, login-name and post-date use the second,
                    // and isCustomLanguage picks the member of each pair.
                    contractVariable1.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ?
                            595 : 607);
                    Variable variable1 = new Variable();
                    variable1.setName("account-type-id");
                    variable1.setValue(accountType);
                    contractVariable1.setVariable(variable1);
                    variables.add(contractVariable1);
                    ContractVariable contractVariable2 = new ContractVariable();
                    contractVariable2.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ?
                            595 : 607);
                    Variable variable3 = new Variable();
                    variable3.setName("account-product");
                    variable3.setValue(accountProduct);
                    contractVariable2.setVariable(variable3);
                    variables.add(contractVariable2);
                    ContractVariable contractVariable4 = new ContractVariable();
                    contractVariable4.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ?
                            594 : 606);
                    Variable variable5 = new Variable();
                    variable5.setName("login-name");
                    KhanDatabase database = KhanBankApplication.Companion.getDatabase();
                    DaoAccess access;
                    KhanUser user;
                    String username;
                    // Checks database, superDao and khanUser in turn. A null anywhere in the chain
                    // leaves login-name with a null value instead of throwing.
                    if (database != null && (access = database.superDao()) != null
                            && (user = access.khanUser()) != null) {
                        username = user.getUsername();
                    } else {
                        username = null;
                    }
                    variable5.setValue(username);
                    contractVariable4.setVariable(variable5);
                    variables.add(contractVariable4);
                    ContractVariable contractVariable6 = new ContractVariable();
                    contractVariable6.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ?
                            594 : 606);
                    Variable variable7 = new Variable();
                    variable7.setName("post-date");
                    variable7.setValue(AppHelper.INSTANCE.getTodayDate());
                    contractVariable6.setVariable(variable7);
                    variables.add(contractVariable6);

                    AccountContractSubscriber accountContractSubscriber
                            = new AccountContractSubscriber(this);

                    getSubscriptions().add(getKhanClient2().generateContractDocument(variables)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeWith(accountContractSubscriber));
                    // Stops control from falling into the default branch.
                    return;
                }

            }
            default: {
                // Sends ten variables, all under one document source id that is the same whichever
                // the language flag. Numeric fields go as their String.valueOf text.
                showLoadingOverlay();
                List<ContractVariable> variables = new ArrayList<>();
                ContractVariable contractVariable1 = new ContractVariable();
                contractVariable1.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 604 : 604);
                Variable variable1 = new Variable();
                variable1.setName("maturity-y");
                String repayDay = loanSaving.getRepayDay();
                if (repayDay == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                }
                // repayDay is split on "-" with no limit. For a value shaped like Y-M-D the parts
                // are [Y, M, D]: part 0 becomes maturity-y here, and maturity-d and maturity-m
                // below take parts 2 and 1. A null repayDay throws through throwNpe. One with
                // fewer than three parts throws IndexOutOfBoundsException at the later get(2) or
                // get(1).
                variable1.setValue(kotlin.text.StringsKt.split((CharSequence) repayDay, new String[]{"-"}, false, 0).get(0));
                contractVariable1.setVariable(variable1);
                variables.add(contractVariable1);
                ContractVariable contractVariable2 = new ContractVariable();
                contractVariable2.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 604 : 604);
                Variable variable3 = new Variable();
                variable3.setName("total-repay");
                variable3.setValue(String.valueOf(loanSaving.getRepayAmount()));
                contractVariable2.setVariable(variable3);
                variables.add(contractVariable2);
                ContractVariable contractVariable4 = new ContractVariable();
                contractVariable4.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 604 : 604);
                Variable variable5 = new Variable();
                variable5.setName("savings-acct-no");
                variable5.setValue(loanSaving.getNumber());
                contractVariable4.setVariable(variable5);
                variables.add(contractVariable4);
                ContractVariable contractVariable6 = new ContractVariable();
                contractVariable6.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 604 : 604);
                Variable variable7 = new Variable();
                variable7.setName("maturity-d");
                // repayDay is read and split again here, so it must still be non-null with at
                // least three parts.
                String repayDay1 = loanSaving.getRepayDay();
                if (repayDay1 == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                }
                // Part 2 of the split, the third "-"-separated field, becomes maturity-d.
                variable7.setValue(kotlin.text.StringsKt.split((CharSequence) repayDay1, new String[]{"-"}, false, 0).get(2));
                contractVariable6.setVariable(variable7);
                variables.add(contractVariable6);
                ContractVariable contractVariable8 = new ContractVariable();
                contractVariable8.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 604 : 604);
                Variable variable9 = new Variable();
                variable9.setName("currency");
                variable9.setValue(loanSaving.getCurrency());
                contractVariable8.setVariable(variable9);
                variables.add(contractVariable8);
                ContractVariable contractVariable10 = new ContractVariable();
                contractVariable10.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 604 : 604);
                Variable variable11 = new Variable();
                variable11.setName("loan-term-m");
                variable11.setValue(String.valueOf(loanSaving.getLoanTerm()));
                contractVariable10.setVariable(variable11);
                variables.add(contractVariable10);
                ContractVariable contractVariable12 = new ContractVariable();
                contractVariable12.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 604 : 604);
                Variable variable13 = new Variable();
                variable13.setName("loan-repay-account");
                // loan-repay-account takes accountProduct, so that field must be set for this
                // branch too.
                variable13.setValue(accountProduct);
                contractVariable12.setVariable(variable13);
                variables.add(contractVariable12);
                ContractVariable contractVariable14 = new ContractVariable();
                contractVariable14.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 604 : 604);
                Variable variable15 = new Variable();
                variable15.setName("total-rate");
                variable15.setValue(String.valueOf(loanSaving.getIntRate()));
                contractVariable14.setVariable(variable15);
                variables.add(contractVariable14);
                ContractVariable contractVariable16 = new ContractVariable();
                contractVariable16.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 604 : 604);
                Variable variable17 = new Variable();
                variable17.setName("applied-loan-amount");
                variable17.setValue(String.valueOf(loanSaving.getLoanAmount()));
                contractVariable16.setVariable(variable17);
                variables.add(contractVariable16);
                ContractVariable contractVariable18 = new ContractVariable();
                contractVariable18.setDocumentSourceId(KhanBankApplication.Companion.getInstance().isCustomLanguage() ? 604 : 604);
                Variable variable19 = new Variable();
                variable19.setName("maturity-m");
                String repayDay2 = loanSaving.getRepayDay();
                if (repayDay2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                }
                // Part 1 of the split, the middle field, becomes maturity-m.
                variable19.setValue(kotlin.text.StringsKt.split((CharSequence) repayDay2, new String[]{"-"}, false, 0).get(1));
                contractVariable18.setVariable(variable19);
                variables.add(contractVariable18);
                LoanContractSubscriber loanContractSubscriber
                        = new LoanContractSubscriber(this);
                // Same subscription pattern as the other branches. No return is needed because
                // this is the last case.
                getSubscriptions().add(getKhanClient2().generateContractDocument(variables)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(loanContractSubscriber));
            }
        }
    }

    /**
     * The loan, account and card subscribers have identical onSuccess2 bodies. They differ only in
     * which branch of loadContract creates them.
     */
    private final class LoanContractSubscriber extends BaseObserver<Contract> {

        @Override
        protected void onSuccess2(Contract contract) {
            // Hides the overlay first, then makes acceptBtn visible once a document has arrived.
            // getDocumentHtmls must hold at least one entry, or get(0) throws.
            refresh(PaymentRegisterActivity.this);
            Button button = (Button) findCachedView(AppIds.ViewIds.acceptBtn);
            button.setVisibility(View.VISIBLE);
            WebView webView = (WebView) findCachedView(AppIds.ViewIds.webView);
            // Only the first HTML in the list is rendered, with a null base URL, as text/html in
            // UTF-8.
            webView.loadDataWithBaseURL(null, contract.getDocumentHtmls().get(0), "text/html", "UTF-8", null);
        }

        LoanContractSubscriber(BaseView baseView) {
            // Passes the activity, as a BaseView, to BaseObserver.
            super(baseView);
        }
    }

    private final class AccountContractSubscriber extends BaseObserver<Contract> {
        @Override
        protected void onSuccess2(Contract contract) {
            // Same sequence as the loan subscriber: hide the overlay, show acceptBtn, render the
            // first HTML.
            refresh(PaymentRegisterActivity.this);
            Button button = (Button) findCachedView(AppIds.ViewIds.acceptBtn);
            button.setVisibility(View.VISIBLE);
            WebView webView = (WebView) findCachedView(AppIds.ViewIds.webView);
            webView.loadDataWithBaseURL(null, contract.getDocumentHtmls().get(0), "text/html",
                    "UTF-8", null);
        }

        AccountContractSubscriber(BaseView baseView) {
            super(baseView);
        }
    }

    private final class CardContractSubscriber extends BaseObserver<Contract> {

        @Override
        protected void onSuccess2(Contract contract) {
            // Same sequence as the loan subscriber: hide the overlay, show acceptBtn, render the
            // first HTML.
            refresh(PaymentRegisterActivity.this);
            Button button = (Button) findCachedView(AppIds.ViewIds.acceptBtn);
            button.setVisibility(View.VISIBLE);
            WebView webView = (WebView) findCachedView(AppIds.ViewIds.webView);
            webView.loadDataWithBaseURL(null, contract.getDocumentHtmls().get(0), "text/html",
                    "UTF-8", null);
        }

        CardContractSubscriber(BaseView baseView) {
            super(baseView);
        }
    }

    /**
     * All three subscribers share this to hide the loading overlay shown in loadContract.
     */
    public static final void refresh(PaymentRegisterActivity paymentRegisterActivity) {
        paymentRegisterActivity.hideLoadingOverlay();
    }

}
