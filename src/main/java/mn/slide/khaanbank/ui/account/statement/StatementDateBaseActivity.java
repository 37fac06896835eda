/*
 * Shows statements for a bank account or a card over a date range, totals their income and
 * expense, and lays them out in three tabs. initViews fills the toolbar and date labels, wires
 * pull-to-refresh to loadStatements and then calls loadStatements once. loadStatements picks an
 * API call from which of account, card, startDate and endDate are set, and subscribes one of four
 * observers on the main thread. Each observer hides the loading overlay and stops the refresh
 * spinner, and on success passes the list to displayStatements. That method keeps the last list in
 * statements, and the chart menu item reads it from there.
 */
package mn.slide.khaanbank.ui.account.statement;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import kotlin.text.StringsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.AppIds.ViewIds;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.model.statement.Statement;
import mn.slide.khaanbank.model.statement.Statements;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.util.AppHelper;

public class StatementDateBaseActivity extends BaseActivity {

    public static final Companion companion = new Companion(null);
    /**
     * Either account or card must be set before initViews. When both are set, the account wins for
     * the toolbar title, for the fetch and for the totals.
     */
    public Account account;
    public Card card;
    /**
     * Dates are kept as dotted strings for display. loadStatements strips the dots for account
     * calls and turns them into dashes for card calls.
     */
    public String endDate;
    public String startDate;
    /**
     * Holds the list from the last successful load and is null until one arrives. The chart menu
     * item hands it on.
     */
    private ArrayList<Statement> statements;
    /**
     * Maps a view id to the view found for it, so repeated findCachedView calls skip findViewById.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Handles the reply for an account statement that starts at startDate and has no end. Its
     * steps are the same as the other account observers.
     */
    private final class AccountFromSubscriber extends BaseObserver<Statements> {

        /**
         * Hides the overlay before stopping the spinner, then fills the totals and tabs from the
         * wrapped list.
         */
        @Override
        protected void onSuccess2(Statements statements) {
            Intrinsics.checkParameterIsNotNull(statements, "model");
            StatementDateBaseActivity.setKhanClient(StatementDateBaseActivity.this);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) StatementDateBaseActivity.this.findCachedView(ViewIds.swipeContainer);
            Intrinsics.checkExpressionValueIsNotNull((Object) swipeRefreshLayout, "swipeContainer");
            swipeRefreshLayout.setRefreshing(false);
            StatementDateBaseActivity.displayStatementsFor(StatementDateBaseActivity.this, statements.getStatements());
        }

        /**
         * The error path reverses the order of the success path. handleError runs first, then the
         * spinner stops, and the overlay is hidden last, so the overlay always goes away whichever
         * way the call ends.
         */
        @Override
        public void onError(Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "t");
            StatementDateBaseActivity.this.handleError(throwable);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) StatementDateBaseActivity.this.findCachedView(ViewIds.swipeContainer);
            Intrinsics.checkExpressionValueIsNotNull((Object) swipeRefreshLayout, "swipeContainer");
            swipeRefreshLayout.setRefreshing(false);
            StatementDateBaseActivity.setKhanClient(StatementDateBaseActivity.this);
        }

        AccountFromSubscriber(BaseView baseView) {
            super(baseView);
        }
    }

    /**
     * Handles the reply for an account statement bounded by both startDate and endDate.
     */
    private final class AccountPeriodSubscriber extends BaseObserver<Statements> {

        @Override
        protected void onSuccess2(Statements statements) {
            Intrinsics.checkParameterIsNotNull(statements, "model");
            StatementDateBaseActivity.setKhanClient(StatementDateBaseActivity.this);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) StatementDateBaseActivity.this.findCachedView(ViewIds.swipeContainer);
            Intrinsics.checkExpressionValueIsNotNull((Object) swipeRefreshLayout, "swipeContainer");
            swipeRefreshLayout.setRefreshing(false);
            StatementDateBaseActivity.displayStatementsFor(StatementDateBaseActivity.this, statements.getStatements());
        }

        @Override
        public void onError(Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "t");
            StatementDateBaseActivity.this.handleError(throwable);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) StatementDateBaseActivity.this.findCachedView(ViewIds.swipeContainer);
            Intrinsics.checkExpressionValueIsNotNull((Object) swipeRefreshLayout, "swipeContainer");
            swipeRefreshLayout.setRefreshing(false);
            StatementDateBaseActivity.setKhanClient(StatementDateBaseActivity.this);
        }

        AccountPeriodSubscriber(BaseView baseView) {
            super(baseView);
        }
    }

    /**
     * Handles the reply for the recent statement, used when no start date is set.
     */
    private final class AccountSubscriber extends BaseObserver<Statements> {

        @Override
        protected void onSuccess2(Statements statements) {
            Intrinsics.checkParameterIsNotNull(statements, "model");
            StatementDateBaseActivity.setKhanClient(StatementDateBaseActivity.this);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) StatementDateBaseActivity.this.findCachedView(ViewIds.swipeContainer);
            Intrinsics.checkExpressionValueIsNotNull((Object) swipeRefreshLayout, "swipeContainer");
            swipeRefreshLayout.setRefreshing(false);
            StatementDateBaseActivity.displayStatementsFor(StatementDateBaseActivity.this, statements.getStatements());
        }

        @Override
        public void onError(Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "t");
            StatementDateBaseActivity.this.handleError(throwable);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) StatementDateBaseActivity.this.findCachedView(ViewIds.swipeContainer);
            Intrinsics.checkExpressionValueIsNotNull((Object) swipeRefreshLayout, "swipeContainer");
            swipeRefreshLayout.setRefreshing(false);
            StatementDateBaseActivity.setKhanClient(StatementDateBaseActivity.this);
        }

        AccountSubscriber(BaseView baseView) {
            super(baseView);
        }
    }

    /**
     * The card endpoint returns a bare list of statements rather than a Statements wrapper, so
     * this observer is typed on the list itself.
     */
    private final class CardPeriodSubscriber extends BaseObserver<List<? extends Statement>> {
        protected void handleStatements(List<Statement> list) {
            Intrinsics.checkParameterIsNotNull(list, "model");
            StatementDateBaseActivity.setKhanClient(StatementDateBaseActivity.this);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) StatementDateBaseActivity.this.findCachedView(ViewIds.swipeContainer);
            Intrinsics.checkExpressionValueIsNotNull((Object) swipeRefreshLayout, "swipeContainer");
            swipeRefreshLayout.setRefreshing(false);
            // displayStatements takes an ArrayList, so the list the card endpoint returns must be
            // an ArrayList for this cast to succeed.
            StatementDateBaseActivity.displayStatementsFor(StatementDateBaseActivity.this, (ArrayList) list);
        }

        @Override
        protected void onSuccess2(List<? extends Statement> list) {
           // Narrows the wildcard type to a plain List so the shared handling can run.
           handleStatements((List<Statement>) list);
        }

        @Override
        public void onError(Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "t");
            StatementDateBaseActivity.this.handleError(throwable);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) StatementDateBaseActivity.this.findCachedView(ViewIds.swipeContainer);
            Intrinsics.checkExpressionValueIsNotNull((Object) swipeRefreshLayout, "swipeContainer");
            swipeRefreshLayout.setRefreshing(false);
            StatementDateBaseActivity.setKhanClient(StatementDateBaseActivity.this);
        }

        CardPeriodSubscriber(BaseView baseView) {
            super(baseView);
        }
    }

    /**
     * Builds the three statement tabs from one shared list. Each tab's fragment gets the whole
     * list plus a type, "all", "income" or "outcome", and the category passed in, "card" or
     * "account", which tells it which amount fields apply.
     */
    private final class StatementPagerAdapter extends FragmentStatePagerAdapter {
        private final String category;
        private final ArrayList<Statement> statements;

        @Override
        public int getCount() {
            // Fixed at three to match the three cases in getItem and getPageTitle.
            return 3;
        }

        public StatementPagerAdapter(FragmentManager fm, ArrayList<Statement> arrayList, String str) {
            super(fm);
            Intrinsics.checkParameterIsNotNull(fm, "fm");
            Intrinsics.checkParameterIsNotNull((Object) arrayList, "rates");
            Intrinsics.checkParameterIsNotNull(str, "category");
            this.statements = arrayList;
            this.category = str;
        }

        @Override
        public int getItemPosition(Object obj) {
            Intrinsics.checkParameterIsNotNull(obj, "object");
            // Returns PagerAdapter.POSITION_NONE, so the pager treats every existing fragment as
            // stale and rebuilds it after a data change rather than keeping old pages.
            return -2;
        }

        @Override
        public Fragment getItem(int i) {
            StatementListFragment build;
            // Position 0 gives all entries and 1 gives income. Any other index, 2 in practice,
            // gives outcome.
            switch (i) {
                case 0:
                    build = StatementFragment.builder().setStatements(this.statements).setType("all").setCategory(this.category).build();
                    break;
                case 1:
                    build = StatementFragment.builder().setStatements(this.statements).setType("income").setCategory(this.category).build();
                    break;
                default:
                    build = StatementFragment.builder().setStatements(this.statements).setType("outcome").setCategory(this.category).build();
                    break;
            }
            Intrinsics.checkExpressionValueIsNotNull((Object) build, "StatementFragment_.build\u2026ategory(category).build()");
            return (Fragment) build;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            String string;
            // Titles follow the same order as getItem, so the tab labels line up with the fragment
            // types.
            switch (i) {
                case 0:
                    string = StatementDateBaseActivity.this.getString(R.string.all);
                    break;
                case 1:
                    string = StatementDateBaseActivity.this.getString(R.string.income);
                    break;
                default:
                    string = StatementDateBaseActivity.this.getString(R.string.expense);
                    break;
            }
            return string;
        }
    }

    /**
     * Does nothing but hide the loading overlay. Every observer calls it on both success and
     * error.
     */
    public static final void setKhanClient(StatementDateBaseActivity statementDateBaseActivity) {
        statementDateBaseActivity.hideLoadingOverlay();
    }

    /**
     * Gives the inner observers a static way to reach the private displayStatements.
     */
    public static final void displayStatementsFor(StatementDateBaseActivity statementDateBaseActivity, ArrayList arrayList) {
        statementDateBaseActivity.displayStatements(arrayList);
    }

    /**
     * Builds the map on first use. A null result from findViewById is stored too, but get then
     * returns null again, so a missing id is looked up anew on every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final void initViews() {
        String accountNumber;
        // The toolbar title is the account number when an account is set, otherwise the card
        // number. Having neither throws a NullPointerException here.
        if (this.account != null) {
            Account account = this.account;
            if (account == null) {
                Intrinsics.throwNpe();
            }
            accountNumber = account.accountNumber();
        } else {
            Card card = this.card;
            if (card == null) {
                Intrinsics.throwNpe();
            }
            accountNumber = card.getCardNumer();
        }
        setupToolbarWithBack(accountNumber);
        TextView textView = (TextView) findCachedView(ViewIds.startDateTv);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "startDateTv");
        // Both dates must be set before this method runs, or throwNpe raises a
        // NullPointerException. loadStatements itself also copes with a missing date.
        String str = this.startDate;
        if (str == null) {
            Intrinsics.throwNpe();
        }
        textView.setText(str);
        textView = (TextView) findCachedView(ViewIds.endDateTv);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "endDateTv");
        String str2 = this.endDate;
        if (str2 == null) {
            Intrinsics.throwNpe();
        }
        textView.setText(str2);
        ((SwipeRefreshLayout) findCachedView(ViewIds.swipeContainer)).setColorSchemeResources(R.color.buttonColor, R.color.colorBrown);
        ((SwipeRefreshLayout) findCachedView(ViewIds.swipeContainer)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                StatementDateBaseActivity.this.loadStatements();
            }
        });
        // Runs the first load only after the listener and views are ready, because the observers
        // look up swipeContainer when they finish.
        loadStatements();
    }

   /**
    * Shows the overlay first so that every branch has something for its observer to hide. Branch
    * choice: if both dates are set with an account, fetch the period; if both dates are set with
    * no account, fetch the card period. Otherwise, with a start date fetch from that date, and
    * with no start date fetch the recent statement. An endDate alone is ignored.
    */
   public final void loadStatements() {
        showLoadingOverlay();
        BaseObserver subscriber;
        BaseObserver accountPeriodSubscriber;
        KhanBankApi khanClient2;
        String from;
        // In both branches where a date is missing, the account must be set; a card-only screen
        // without both dates throws a NullPointerException.
        if (this.startDate == null || this.endDate == null) {
            if (this.startDate != null) {
                khanClient2 = getKhanClient2();
                Account account = this.account;
                if (account == null) {
                    Intrinsics.throwNpe();
                }
                String number = account.getNumber();
                String str = this.startDate;
                if (str == null) {
                    Intrinsics.throwNpe();
                }
                // Account calls take the date with its dots removed. For example "1.2.3" becomes
                // "123".
                from = StringsKt.replace(str, ".", "", false);
                accountPeriodSubscriber = new AccountFromSubscriber(this);
                // The network call runs on the io scheduler and the observer runs on the main
                // thread, because the observers touch views.
                subscriber = (BaseObserver) khanClient2.getAccountStatement(number, from).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(accountPeriodSubscriber);
            } else {
                khanClient2 = getKhanClient2();
                Account account2 = this.account;
                if (account2 == null) {
                    Intrinsics.throwNpe();
                }
                accountPeriodSubscriber = new AccountSubscriber(this);
                subscriber = (BaseObserver) khanClient2.getRecentStatement(account2.getNumber()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(accountPeriodSubscriber);
            }
        } else if (this.account != null) {
            khanClient2 = getKhanClient2();
            Account account3 = this.account;
            if (account3 == null) {
                Intrinsics.throwNpe();
            }
            String number2 = account3.getNumber();
            String str2 = this.startDate;
            if (str2 == null) {
                Intrinsics.throwNpe();
            }
            from = StringsKt.replace(str2, ".", "", false);
            String str3 = this.endDate;
            if (str3 == null) {
                Intrinsics.throwNpe();
            }
            String to = StringsKt.replace(str3, ".", "", false);
            accountPeriodSubscriber = new AccountPeriodSubscriber(this);
                subscriber = (BaseObserver) khanClient2.getStatements(number2, from, to)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(accountPeriodSubscriber);
        } else {
            Card card = this.card;
            if (card == null) {
                Intrinsics.throwNpe();
            }
            String cardNumber = card.getCardNumber();
            if (cardNumber == null) {
                Intrinsics.throwNpe();
            }
            khanClient2 = getKhanClient2();
            String str4 = this.startDate;
            if (str4 == null) {
                Intrinsics.throwNpe();
            }
            // Card calls use dashes instead of dots. For example "1.2.3" becomes "1-2-3", unlike
            // the digits-only form sent for accounts.
            from = StringsKt.replace(str4, ".", "-", false);
            String str5 = this.endDate;
            if (str5 == null) {
                Intrinsics.throwNpe();
            }
            accountPeriodSubscriber = new CardPeriodSubscriber(this);
            subscriber = (BaseObserver) khanClient2.getCardStatements(cardNumber, from, StringsKt.replace(str5, ".", "-", false))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(accountPeriodSubscriber);
        }
        // Adds the returned observer to the shared subscriptions held by the base activity, so it
        // can be tracked along with the activity's other requests.
        getSubscriptions().add(subscriber);
    }

    /**
     * Stores the list first, so the chart menu sees the latest load even if the work below throws.
     */
    private final void displayStatements(ArrayList<Statement> arrayList) {
        this.statements = arrayList;
        ViewPager viewPager;
        StatementPagerAdapter adapter;
        // A card's totals come from amountC (income) and amountD (expense). An account's come from
        // depAmount and wdlAmount. The adapter gets a matching category so the tabs read the same
        // fields.
        if (this.card != null) {
            double expense = 0.0d;
            double income = 0.0d;
            // Sums both amounts over every entry, and any null amount throws a
            // NullPointerException. An empty list gives 0 for both totals. For example, amountC
            // values 100 and 50 with amountD values 0 and 30 give income 150 and expense 30.
            for (Statement statement : arrayList) {
                Double amountC = statement.getAmountC();
                if (amountC == null) {
                    Intrinsics.throwNpe();
                }
                Double newIncome = Double.valueOf(income + amountC.doubleValue());
                Double amountD = statement.getAmountD();
                if (amountD == null) {
                    Intrinsics.throwNpe();
                }
                Double newExpense = Double.valueOf(expense + amountD.doubleValue());
                income = newIncome.doubleValue();
                expense = newExpense.doubleValue();
            }
            TextView textView = (TextView) findCachedView(ViewIds.incomeTv);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView, "incomeTv");
            textView.setText(AppHelper.INSTANCE.formatMoney(Double.valueOf(income)));
            textView = (TextView) findCachedView(ViewIds.expenseTv);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView, "expenseTv");
            textView.setText(AppHelper.INSTANCE.formatMoney(Double.valueOf(expense)));
            viewPager = (ViewPager) findCachedView(ViewIds.viewPager);
            Intrinsics.checkExpressionValueIsNotNull((Object) viewPager, "viewPager");
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull((Object) supportFragmentManager, "supportFragmentManager");
            adapter = new StatementPagerAdapter(supportFragmentManager, arrayList, "card");
        } else {
            double expense = 0.0d;
            double income = 0.0d;
            // The same running sums as the card branch, over the account's deposit and withdrawal
            // amounts.
            for (Statement statement : arrayList) {
                Double depAmount = statement.getDepAmount();
                if (depAmount == null) {
                    Intrinsics.throwNpe();
                }
                Double newIncome = Double.valueOf(income + depAmount.doubleValue());
                Double wdlAmount = statement.getWdlAmount();
                if (wdlAmount == null) {
                    Intrinsics.throwNpe();
                }
                Double newExpense = Double.valueOf(expense + wdlAmount.doubleValue());
                income = newIncome.doubleValue();
                expense = newExpense.doubleValue();
            }
            TextView textView2 = (TextView) findCachedView(ViewIds.incomeTv);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "incomeTv");
            textView2.setText(AppHelper.INSTANCE.formatMoney(Double.valueOf(income)));
            textView2 = (TextView) findCachedView(ViewIds.expenseTv);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "expenseTv");
            textView2.setText(AppHelper.INSTANCE.formatMoney(Double.valueOf(expense)));
            viewPager = (ViewPager) findCachedView(ViewIds.viewPager);
            Intrinsics.checkExpressionValueIsNotNull((Object) viewPager, "viewPager");
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull((Object) supportFragmentManager, "supportFragmentManager");
            adapter = new StatementPagerAdapter(supportFragmentManager, arrayList, "account");
        }
        // Each call installs a fresh adapter over the new list, so a refresh rebuilds all three
        // tabs.
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findCachedView(ViewIds.tabLayout);
        ViewPager viewPager2 = (ViewPager) findCachedView(ViewIds.viewPager);
        // Links the tabs to the pager so the titles from getPageTitle appear and tapping a tab
        // switches pages.
        tabLayout.setupWithViewPager(viewPager2);
        viewPager2 = (ViewPager) findCachedView(ViewIds.viewPager);
        Intrinsics.checkExpressionValueIsNotNull((Object) viewPager2, "viewPager");
        // A limit of 3 keeps all three tab fragments alive while the user swipes between them.
        viewPager2.setOffscreenPageLimit(3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the chart action alongside whatever menu the base class builds.
        getMenuInflater().inflate(R.menu.menu_chart, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            Intrinsics.throwNpe();
        }
        // Other menu items are left to the base class, which is also called after the chart
        // action.
        if (menuItem.getItemId() == R.id.action_chart) {
            Intent intent = new Intent((Context) this, ChartActivity_.class);
            // The list reaches the chart screen through a static setter on BaseChartActivity
            // rather than through the Intent. It is null if no load has succeeded yet.
            BaseChartActivity.Companion.setStatements(this.statements);
            // Passes the same "card" or "account" category the pager adapter uses, chosen by
            // whether a card is set.
            intent.putExtra("category", this.card != null ? "card" : "account");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
