/*
 * Shows the statement screen for a bank account or a card: a header card with balances and action
 * buttons, above a list of transactions with sticky headers fetched from KhanBankApi. initViews
 * binds the header from whichever of account or card is set, builds the adapter and then calls
 * loadStatements. onResume refreshes the account's balances and then reloads statements and
 * rebinds the header. Requests run on the io scheduler, deliver on the main thread and are added
 * to the screen's subscriptions. The account, adapter and last statement list are shared by the
 * header binding, the list observers, the chart menu item and the picker, and the open methods
 * launch follow-up screens after a common permission check.
 */
package mn.slide.khaanbank.ui.account.statement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import mn.slide.khaanbank.AppIds.ViewIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.account.Balance;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.model.statement.HomeStatement;
import mn.slide.khaanbank.model.statement.HomeStatements;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.ui.account.CloseLoanActivity_;
import mn.slide.khaanbank.ui.account.item.HomeStatementItem;
import mn.slide.khaanbank.ui.picker.AccountPickerFragment;
import mn.slide.khaanbank.ui.picker.AccountListFragment;
import mn.slide.khaanbank.ui.picker.SelectionCallback;
import mn.slide.khaanbank.ui.transfer.TransferFormActivity;
import mn.slide.khaanbank.util.AppHelper;
import mn.slide.khaanbank.widget.AccountCardView_;

import retrofit2.HttpException;

/**
 * Works on one of two subjects, account or card; most balance and statement work runs only for
 * account, while the card path binds the header once in initViews.
 */
public class StatementBaseActivity extends BaseActivity{
    /**
     * Map from view id to the view found for it, created on first use by _$_findCachedViewById;
     * each id is looked up with findViewById once, except a missing view, whose stored null reads
     * as a miss and is looked up again.
     */
    private HashMap _$_findViewCache;
    /**
     * The Launcher instance through which callers start this screen.
     */
    public static final Launcher Companion = new Launcher(null);
    /**
     * When both account and card are set, initViews binds the account and ignores the card;
     * loadAccount, onResume and loadStatements do nothing while this is null.
     */
    public Account account;
    public Card card;
    /**
     * Null until initViews creates it; reads go through getShowExpiryNotification or the inline
     * checks, which throw UninitializedPropertyAccessException rather than a plain
     * NullPointerException.
     */
    public FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> adapter;
    /**
     * Latest transaction list from a successful statement load, or null before the first one
     * arrives; the chart menu item hands this reference to the chart screen.
     */
    private ArrayList<HomeStatement> statements;

    /**
     * Called by the statement observer on every success, so an empty reply replaces an earlier
     * list with an empty one.
     */
    public final void setStatements(ArrayList<HomeStatement> arrayList) {
        this.statements = arrayList;
    }

    /**
     * Unlike bindAccount, every value here is required: a null card, balance or hold balance makes
     * Intrinsics.throwNpe throw a NullPointerException instead of leaving the field unchanged.
     * Both amounts pass through AppHelper.formatMoney before display.
     */
    private final void bindCard() {
        AccountCardView_ accountCardView = (AccountCardView_) _$_findCachedViewById(ViewIds.accountView);
        Card card = this.card;
        if (card == null) {
            Intrinsics.throwNpe();
        }
        accountCardView.bindCard(card);
        TextView textView = (TextView) _$_findCachedViewById(ViewIds.availableBalanceTv);
        Intrinsics.checkExpressionValueIsNotNull(textView, "availableBalanceTv");
        AppHelper appHelper = AppHelper.INSTANCE;
        Card card2 = this.card;
        if (card2 == null) {
            Intrinsics.throwNpe();
        }
        Double balance = card2.getBalance();
        if (balance == null) {
            Intrinsics.throwNpe();
        }
        textView.setText((CharSequence) appHelper.formatMoney(balance));
        TextView textView2 = (TextView) _$_findCachedViewById(ViewIds.holdAmountTv);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "holdAmountTv");
        AppHelper appHelper2 = AppHelper.INSTANCE;
        Card card3 = this.card;
        if (card3 == null) {
            Intrinsics.throwNpe();
        }
        Double holdBalance = card3.getHoldBalance();
        if (holdBalance == null) {
            Intrinsics.throwNpe();
        }
        textView2.setText((CharSequence) appHelper2.formatMoney(holdBalance));
    }

    /**
     * Returns the cached view for an id, creating the cache on first use; the result is null when
     * the layout has no view with that id.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Static bridge so the local observer classes can hide the overlay shown by
     * showLoadingOverlay.
     */
    public static final void hideLoading(StatementBaseActivity activity) {
        activity.hideLoadingOverlay();
    }

    /**
     * Returns the list adapter. Throws UninitializedPropertyAccessException if called before
     * initViews has created it.
     */
    public final FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> getShowExpiryNotification() {
        FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> flexibleAdapter = this.adapter;
        if (flexibleAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        return flexibleAdapter;
    }

    /**
     * Order matters: the header is bound first, then the adapter is created and attached, and only
     * then is loadStatements called, because its success path reads the adapter and would throw if
     * it were still null. With neither account nor card set, the header keeps its layout defaults
     * and no statements are requested.
     */
    public final void initViews() {
        setupToolbarWithBack(R.string.statement);
        TextView textView;
        int i;
        if (this.account != null) {
            bindAccount();
            textView = ((AccountCardView_) _$_findCachedViewById(ViewIds.accountView)).getTitleTv();
            // The header title depends on the subject: an account shows danssongoh, a card shows
            // kartsongoh.
            i = R.string.danssongoh;
            textView.setText((CharSequence) getString(i));
        } else if (this.card != null) {
            bindCard();
            textView = ((AccountCardView_) _$_findCachedViewById(ViewIds.accountView)).getTitleTv();
            i = R.string.kartsongoh;
            textView.setText((CharSequence) getString(i));
        }
        ((AccountCardView_) _$_findCachedViewById(ViewIds.accountView)).getInfoView().setVisibility(8);
        // Created with no initial items, this activity as listener and stable ids enabled; it is
        // kept in the field so the observer can later replace its data.
        this.adapter = new FlexibleAdapter<>(null, this, true);
        FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> flexibleAdapter = this.adapter;
        if (flexibleAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // Registers this activity for the adapter's callbacks and animates rows as they scroll
        // into view going forward.
        flexibleAdapter.addListener(this).setAnimationOnForwardScrolling(true);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        Context context = this;
        // A single vertical list; the layout manager, adapter, animator and divider are all set
        // before any data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ViewIds.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "recyclerView");
        FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> flexibleAdapter2 = this.adapter;
        if (flexibleAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        recyclerView2.setAdapter(flexibleAdapter2);
        RecyclerView recyclerView3 = (RecyclerView) _$_findCachedViewById(ViewIds.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView3, "recyclerView");
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).addItemDecoration((RecyclerView.ItemDecoration) new eu.davidea.flexibleadapter.common.FlexibleItemDecoration(context).withDivider(R.drawable.statement_h_line));
        FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> flexibleAdapter3 = this.adapter;
        if (flexibleAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // Headers appear as soon as data is set and stay pinned at the top while their section
        // scrolls.
        flexibleAdapter3.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);
        ((AccountCardView_) _$_findCachedViewById(ViewIds.accountView)).getMoreView().setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        ((SwipeRefreshLayout) _$_findCachedViewById(ViewIds.swipeContainer)).setColorSchemeResources(R.color.buttonColor, R.color.colorBrown);
        ((SwipeRefreshLayout) _$_findCachedViewById(ViewIds.swipeContainer)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Pull-to-refresh reloads through the same path; the spinner is cleared by the
                // statement observer on success or error.
                StatementBaseActivity.this.loadStatements();
            }
        });
        // First load after setup; onResume may start further loads for the same account.
        loadStatements();
    }

    /**
     * Binds the header from account and picks buttons by type. Example: type "D" with available
     * balance 1500.0 and hold 200.0 shows uldegdelView, formats both amounts, shows transfer and
     * hides both loan buttons on a buttonColor background; any other type hides uldegdelView,
     * shows the total balance instead, shows both loan buttons on colorBrown. Runs again after a
     * picker selection and after each balance refresh, so every visibility is set on each call.
     */
    public final void bindAccount() {
        AccountCardView_ accountCardView = (AccountCardView_) _$_findCachedViewById(ViewIds.accountView);
        Account account = this.account;
        if (account == null) {
            Intrinsics.throwNpe();
        }
        accountCardView.bindAccount(account);
        Account account1 = this.account;
        if (account1 == null) {
            Intrinsics.throwNpe();
        }
        // Type "D" accounts can transfer; all other accounts get the loan buttons instead.
        if (Intrinsics.areEqual((Object) account1.getType(), (Object) "D")) {
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(ViewIds.uldegdelView);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "uldegdelView");
            // 0 is View.VISIBLE and 8 is View.GONE throughout this file.
            linearLayout.setVisibility(0);
            Account account2 = this.account;
            if (account2 == null) {
                Intrinsics.throwNpe();
            }
            // Skipped when null, so text shown by an earlier bind stays in place instead of being
            // cleared.
            if (account2.getAvalaibleBalance() != null) {
                TextView textView = (TextView) _$_findCachedViewById(ViewIds.availableBalanceTv);
                Intrinsics.checkExpressionValueIsNotNull(textView, "availableBalanceTv");
                AppHelper appHelper = AppHelper.INSTANCE;
                Account account3 = this.account;
                if (account3 == null) {
                    Intrinsics.throwNpe();
                }
                Double avalaibleBalance = account3.getAvalaibleBalance();
                if (avalaibleBalance == null) {
                    Intrinsics.throwNpe();
                }
                textView.setText((CharSequence) appHelper.formatMoney(avalaibleBalance));
            }
            Account account4 = this.account;
            if (account4 == null) {
                Intrinsics.throwNpe();
            }
            if (account4.getHoldBalance() != null) {
                TextView textView2 = (TextView) _$_findCachedViewById(ViewIds.holdAmountTv);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "holdAmountTv");
                AppHelper appHelper2 = AppHelper.INSTANCE;
                Account account5 = this.account;
                if (account5 == null) {
                    Intrinsics.throwNpe();
                }
                Double holdBalance = account5.getHoldBalance();
                if (holdBalance == null) {
                    Intrinsics.throwNpe();
                }
                textView2.setText((CharSequence) appHelper2.formatMoney(holdBalance));
            }
            Button button = (Button) _$_findCachedViewById(ViewIds.transferBtn);
            Intrinsics.checkExpressionValueIsNotNull(button, "transferBtn");
            button.setVisibility(0);
            Button button2 = (Button) _$_findCachedViewById(ViewIds.loanCloseBtn);
            Intrinsics.checkExpressionValueIsNotNull(button2, "loanCloseBtn");
            button2.setVisibility(8);
            Button button3 = (Button) _$_findCachedViewById(ViewIds.loanPayBtn);
            Intrinsics.checkExpressionValueIsNotNull(button3, "loanPayBtn");
            button3.setVisibility(8);
            ((AccountCardView_) _$_findCachedViewById(ViewIds.accountView)).getInfoView().setBackgroundResource(R.color.buttonColor);
        } else {
            LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(ViewIds.uldegdelView);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "uldegdelView");
            linearLayout2.setVisibility(8);
            Account account6 = this.account;
            if (account6 == null) {
                Intrinsics.throwNpe();
            }
            if (account6.getBalance() != null) {
                // Accounts of any type other than "D" show their total balance in the same view
                // the "D" branch uses for available balance.
                TextView textView3 = (TextView) _$_findCachedViewById(ViewIds.availableBalanceTv);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "availableBalanceTv");
                AppHelper appHelper3 = AppHelper.INSTANCE;
                Account account7 = this.account;
                if (account7 == null) {
                    Intrinsics.throwNpe();
                }
                Double balance = account7.getBalance();
                if (balance == null) {
                    Intrinsics.throwNpe();
                }
                textView3.setText((CharSequence) appHelper3.formatMoney(balance));
            }
            Account account8 = this.account;
            if (account8 == null) {
                Intrinsics.throwNpe();
            }
            if (account8.getHoldBalance() != null) {
                TextView textView4 = (TextView) _$_findCachedViewById(ViewIds.holdAmountTv);
                Intrinsics.checkExpressionValueIsNotNull(textView4, "holdAmountTv");
                AppHelper appHelper4 = AppHelper.INSTANCE;
                Account account9 = this.account;
                if (account9 == null) {
                    Intrinsics.throwNpe();
                }
                Double holdBalance2 = account9.getHoldBalance();
                if (holdBalance2 == null) {
                    Intrinsics.throwNpe();
                }
                textView4.setText((CharSequence) appHelper4.formatMoney(holdBalance2));
            }
            Button button4 = (Button) _$_findCachedViewById(ViewIds.transferBtn);
            Intrinsics.checkExpressionValueIsNotNull(button4, "transferBtn");
            button4.setVisibility(8);
            Button button5 = (Button) _$_findCachedViewById(ViewIds.loanCloseBtn);
            Intrinsics.checkExpressionValueIsNotNull(button5, "loanCloseBtn");
            button5.setVisibility(0);
            Button button6 = (Button) _$_findCachedViewById(ViewIds.loanPayBtn);
            Intrinsics.checkExpressionValueIsNotNull(button6, "loanPayBtn");
            button6.setVisibility(0);
            ((AccountCardView_) _$_findCachedViewById(ViewIds.accountView)).getInfoView().setBackgroundResource(R.color.colorBrown);
        }
        Account account10 = this.account;
        if (account10 == null) {
            Intrinsics.throwNpe();
        }
        // Applied after the type branch so it can override it: isTran of 0 hides transfer even for
        // a "D" account, while null or any other value leaves the branch's choice.
        Integer tran = account10.isTran();
        if (tran != null && tran.intValue() == 0) {
            Button button7 = (Button) _$_findCachedViewById(ViewIds.transferBtn);
            Intrinsics.checkExpressionValueIsNotNull(button7, "transferBtn");
            button7.setVisibility(8);
        }
    }

    /**
     * Lets the user switch to another account through the picker in enquiry mode; does nothing on
     * a card-only screen. A selection replaces account, rebinds the header and reloads statements,
     * and any reply still pending for the old account is then dropped by the identity check in
     * loadStatements.
     */
    public final void loadAccount() {
        if (this.account != null) {
            AccountListFragment build = AccountPickerFragment.newBuilder().withIsEnquiry(Boolean.valueOf(true)).build();
            build.setListener(new SelectionCallback<Account>() {
                @Override
                public void onSelected(Account account) {
                    Intrinsics.checkParameterIsNotNull(account, "account");
                    StatementBaseActivity.this.account = account;
                    StatementBaseActivity.this.bindAccount();
                    StatementBaseActivity.this.loadStatements();
                }
            });
            // Shown on the support fragment manager under the tag "account".
            build.show(getSupportFragmentManager(), "account");
        }
    }

    /**
     * Request code 23 is the one openCloseLoan uses; a result of -1, Activity.RESULT_OK, closes
     * this screen, while any other result keeps it open.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 23 && i2 == -1) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the chart action; the base menu handling still runs afterwards.
        getMenuInflater().inflate(R.menu.menu_chart, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            Intrinsics.throwNpe();
        }
        // Only the chart item is handled here; every item, this one included, still reaches the
        // base handler.
        if (menuItem.getItemId() == R.id.action_chart) {
            Context context = this;
            Intent intent = new Intent(context, ChartActivity_.class);
            // Passed through a static setter rather than the intent, so the chart screen reads
            // whatever list was last loaded, which is null if none has arrived yet.
            BaseChartActivity.Companion.setHomeStatements(this.statements);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs only once the application reports it is initialized and an account is set. Fetches a
     * fresh balance by account number behind the overlay, and on success copies available, total
     * and hold balance into the existing Account object, then reloads statements and rebinds the
     * header.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (KhanBankApplication.Companion.isInitialized() && this.account != null) {
            showLoadingOverlay();
            KhanBankApi khanClient = getKhanClient2();
            Account account2 = this.account;
            if (account2 == null) {
                Intrinsics.throwNpe();
            }
            // Only success is handled here; errors go to BaseObserver, which is given this screen
            // as its view.
            final class BalanceObserver extends BaseObserver<Balance> {
                BalanceObserver(BaseView view) {
                    super(view);
                }

                @Override
                @SuppressLint("SetTextI18n")
                protected void onSuccess2(Balance model) {
                    Intrinsics.checkParameterIsNotNull(model, "model");
                    StatementBaseActivity.hideLoading(StatementBaseActivity.this);
                    Account account = StatementBaseActivity.this.account;
                    if (account == null) {
                        Intrinsics.throwNpe();
                    }
                    // Mutates the same Account instance rather than replacing it, so the reference
                    // a pending statement observer compares against still matches.
                    account.setAvalaibleBalance(model.getAccount().getAvalaibleBalance());
                    Account account1 = StatementBaseActivity.this.account;
                    if (account1 == null) {
                        Intrinsics.throwNpe();
                    }
                    account1.setBalance(model.getAccount().getBalance());
                    Account account2 = StatementBaseActivity.this.account;
                    if (account2 == null) {
                        Intrinsics.throwNpe();
                    }
                    account2.setHoldBalance(model.getAccount().getHoldBalance());
                    // Statements are reloaded before the header is rebound; both calls run in this
                    // one main-thread callback.
                    StatementBaseActivity.this.loadStatements();
                    StatementBaseActivity.this.bindAccount();
                }
            }
            // subscribeWith returns the observer itself, which is then added to the screen's
            // subscriptions.
            BalanceObserver subscribe = khanClient.getBalance(account2.getNumber()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BalanceObserver((BaseView) this));
            getSubscriptions().add(subscribe);
        }
    }

    /**
     * Shows the overlay only when an account is set. Every call starts a new request, so a
     * pull-to-refresh, a picker selection and a balance refresh can overlap.
     */
    public final void loadStatements() {
        if (this.account != null) {
            showLoadingOverlay();
            KhanBankApi khanClient = getKhanClient2();
            // Captured once per call; the observer compares this reference with the current
            // account to tell whether its reply is still for the account on screen.
            Account account2 = this.account;
            if (account2 == null) {
                Intrinsics.throwNpe();
            }
            final class StatementsObserver extends BaseObserver<HomeStatements> {
                StatementsObserver(BaseView view) {
                    super(view);
                }

                @Override
                protected void onSuccess2(HomeStatements model) {
                    Intrinsics.checkParameterIsNotNull(model, "model");
                    // Drops stale replies by reference. Example: a load for account A is in
                    // flight, the picker switches to B and starts B's load; when A's reply
                    // arrives, account is B, so it returns without touching the list, overlay or
                    // spinner, leaving those to B's reply.
                    if (StatementBaseActivity.this.account != account2) {
                        return;
                    }
                    StatementBaseActivity.hideLoading(StatementBaseActivity.this);
                    SwipeRefreshLayout layout = (SwipeRefreshLayout) StatementBaseActivity.this._$_findCachedViewById(ViewIds.swipeContainer);
                    Intrinsics.checkExpressionValueIsNotNull(layout, "swipeContainer");
                    layout.setRefreshing(false);
                    // One HomeStatementItem per transaction, in the order the server returned
                    // them.
                    ArrayList<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> list = new ArrayList<>();
                    StatementBaseActivity.this.setStatements(model.getTransactions());
                    if (!((Collection) model.getTransactions()).isEmpty()) {
                        for (HomeStatement statement : model.getTransactions()) {
                            Intrinsics.checkExpressionValueIsNotNull(statement, "account");
                            list.add((eu.davidea.flexibleadapter.items.AbstractFlexibleItem) new HomeStatementItem(statement));
                        }
                    }
                    // Replaces the whole data set with animation; an empty list clears rows from
                    // an earlier load.
                    StatementBaseActivity.this.getShowExpiryNotification().updateDataSet((List) list, true);
                }

                /**
                 * Has no stale-account check, so an error for a replaced account still stops the
                 * spinner and hides the overlay.
                 */
                @Override
                public void onError(Throwable t) {
                    Intrinsics.checkParameterIsNotNull(t, "t");
                    // Non-HTTP errors are not retried; they are passed to handleError and then
                    // stop the spinner and overlay below.
                    if (t instanceof HttpException) {
                        // Too many requests: ask again after a second, for as long as the server
                        // answers 429. The wait is kept with the screen's subscriptions, so it ends
                        // when the screen is destroyed.
                        if (((HttpException) t).code() == 429) {
                            // The retry calls loadStatements again, which reads account afresh, so
                            // after a switch it requests the current account rather than the one
                            // whose load failed.
                            StatementBaseActivity.this.getSubscriptions().add(io.reactivex.Completable.timer(1, java.util.concurrent.TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(StatementBaseActivity.this::loadStatements));
                        } else {
                            StatementBaseActivity.this.handleError(t);
                        }
                    } else {
                        StatementBaseActivity.this.handleError(t);
                    }
                    // Also runs on the 429 path, so the overlay is hidden while the retry waits.
                    SwipeRefreshLayout layout = (SwipeRefreshLayout) StatementBaseActivity.this._$_findCachedViewById(ViewIds.swipeContainer);
                    Intrinsics.checkExpressionValueIsNotNull(layout, "swipeContainer");
                    layout.setRefreshing(false);
                    StatementBaseActivity.hideLoading(StatementBaseActivity.this);
                }
            }
            // Same scheduling as the balance request: the network call on the io scheduler,
            // callbacks on the main thread.
            StatementsObserver subscribe = khanClient.getHomeStatements(account2.getNumber()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new StatementsObserver((BaseView) this));
            getSubscriptions().add(subscribe);
        }
    }

    /**
     * Shares its opening guard with openTransfer, openTransferDialog and openCloseLoan: when the
     * user is logged in and the stored access token reports isPermission true, a roleIdOne toast
     * is shown and nothing opens. Otherwise it opens account info when an account is set, else
     * card info, where a null card throws NullPointerException.
     */
    public final void openDetail() {
        if (KhanBankApplication.Companion.getInstance().isLoggedIn()) {
            if (KhanBankApplication.Companion.getInstance().getUser2() != null) {
                AccessToken f = KhanBankApplication.Companion.getInstance().getUser2();
                if (f == null) {
                    Intrinsics.throwNpe();
                }
                if (f.isPermission()) {
                    showToast(getString(R.string.roleIdOne));
                    return;
                }
            }
        }
        // Account takes priority over card, matching the choice made in initViews.
        if (this.account != null) {
            StatementActivity.StatementLauncher launcher = StatementActivity.StatementLauncher;
            Context context = this;
            Account account2 = this.account;
            if (account2 == null) {
                Intrinsics.throwNpe();
            }
            launcher.openAccountInfo(context, account2);
            return;
        }
        StatementActivity.StatementLauncher launcher2 = StatementActivity.StatementLauncher;
        Context context2 = this;
        Card card2 = this.card;
        if (card2 == null) {
            Intrinsics.throwNpe();
        }
        launcher2.openCardInfo(context2, card2);
    }

    /**
     * Starts a transfer with this account as the source; does nothing when no account is set.
     */
    public final void openTransfer() {
        if (KhanBankApplication.Companion.getInstance().isLoggedIn()) {
            if (KhanBankApplication.Companion.getInstance().getUser2() != null) {
                AccessToken f = KhanBankApplication.Companion.getInstance().getUser2();
                if (f == null) {
                    Intrinsics.throwNpe();
                }
                if (f.isPermission()) {
                    showToast(getString(R.string.roleIdOne));
                    return;
                }
            }
        }
        if (this.account != null) {
            TransferFormActivity.Launcher launcher = TransferFormActivity.Launcher;
            Context context = this;
            Account account2 = this.account;
            if (account2 == null) {
                Intrinsics.throwNpe();
            }
            launcher.startFromAccount(context, account2);
        }
    }

    /**
     * Same guard as openTransfer, but starts the transfer form with this account as the
     * destination and passes true to startToAccount.
     */
    public final void openTransferDialog() {
        if (KhanBankApplication.Companion.getInstance().isLoggedIn()) {
            if (KhanBankApplication.Companion.getInstance().getUser2() != null) {
                AccessToken f = KhanBankApplication.Companion.getInstance().getUser2();
                if (f == null) {
                    Intrinsics.throwNpe();
                }
                if (f.isPermission()) {
                    showToast(getString(R.string.roleIdOne));
                    return;
                }
            }
        }
        if (this.account != null) {
            TransferFormActivity.Launcher launcher = TransferFormActivity.Launcher;
            Context context = this;
            Account account2 = this.account;
            if (account2 == null) {
                Intrinsics.throwNpe();
            }
            launcher.startToAccount(context, account2, true);
        }
    }

    /**
     * Opens the loan closing screen for a result under request code 23, which onActivityResult
     * watches so this screen closes once the loan screen reports success.
     */
    public final void openCloseLoan() {
        if (KhanBankApplication.Companion.getInstance().isLoggedIn()) {
            if (KhanBankApplication.Companion.getInstance().getUser2() != null) {
                AccessToken f = KhanBankApplication.Companion.getInstance().getUser2();
                if (f == null) {
                    Intrinsics.throwNpe();
                }
                if (f.isPermission()) {
                    showToast(getString(R.string.roleIdOne));
                    return;
                }
            }
        }
        Context context = this;
        Intent intent = new Intent(context, CloseLoanActivity_.class);
        intent.putExtra("account", (Parcelable) this.account);
        startActivityForResult(intent, 23);
    }

    /**
     * Stateless holder for start; its public constructor takes a DefaultConstructorMarker, which
     * the Companion field passes as null.
     */
    public static final class Launcher {
        private Launcher() {}

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both arguments must be non-null or checkParameterIsNotNull throws. Opens
         * StatementActivity_ with the account under the "account" extra; no card extra is put on
         * this path.
         */
        public final void start(Context context, Account account) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(account, "account");
            Intent intent = new Intent(context, StatementActivity_.class);
            intent.putExtra("account", (Parcelable) account);
            context.startActivity(intent);
        }
    }
}
