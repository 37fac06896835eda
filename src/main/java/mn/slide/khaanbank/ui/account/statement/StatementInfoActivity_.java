/*
 * Extends StatementActivity with intent injection and click wiring for a statement search form.
 * onCreate reads account and card, runs the superclass onCreate, restores the previous notifier
 * and then sets activity_statement_info. That setContentView call notifies this activity's own
 * notifier, whose callback binds eight views and calls initViews. Each binding is independent, so
 * a view absent from the layout is skipped without affecting the rest.
 */
package mn.slide.khaanbank.ui.account.statement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatementInfoActivity_ extends StatementActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance and notified by all three setContentView overloads.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void inject(Bundle savedInstanceState) {
        // Registering first is harmless: nothing is notified until the layout is set at the end of
        // onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Only keys present in the extras overwrite the fields; a key mapped to null sets the
            // field to null.
            if (extras_.containsKey("account")) {
                account = ((Account) extras_.getParcelable("account"));
            }
            if (extras_.containsKey("card")) {
                card = ((Card) extras_.getParcelable("card"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes account and card for a new intent; listeners and views are left as they are.
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the previous notifier is back in place; the notification still reaches
        // onViewChanged because it goes to this instance's notifier.
        setContentView(R.layout.activity_statement_info);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up all eight views first; any id not in the current layout yields null and its
        // listener is skipped.
        View accountView = hasViews.internalFindViewById(R.id.accountView);
        View yesterdayBtn = hasViews.internalFindViewById(R.id.yesterdayBtn);
        View threeDayBtn = hasViews.internalFindViewById(R.id.threeDayBtn);
        View sevenDayBtn = hasViews.internalFindViewById(R.id.sevenDayBtn);
        View monthBtn = hasViews.internalFindViewById(R.id.monthBtn);
        View startDateView = hasViews.internalFindViewById(R.id.startDateView);
        View endDateView = hasViews.internalFindViewById(R.id.endDateView);
        View statementBtn = hasViews.internalFindViewById(R.id.statementBtn);
        if (accountView!= null) {
            accountView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Tapping the account view calls pickAccount.
                    StatementInfoActivity_.this.pickAccount();
                }

            }
            );
        }
        // The four shortcut buttons each map to one range method: selectYesterday,
        // selectLast3Days, selectLastWeek and selectLastMonth.
        if (yesterdayBtn!= null) {
            yesterdayBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementInfoActivity_.this.selectYesterday();
                }

            }
            );
        }
        if (threeDayBtn!= null) {
            threeDayBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementInfoActivity_.this.selectLast3Days();
                }

            }
            );
        }
        if (sevenDayBtn!= null) {
            sevenDayBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementInfoActivity_.this.selectLastWeek();
                }

            }
            );
        }
        if (monthBtn!= null) {
            monthBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementInfoActivity_.this.selectLastMonth();
                }

            }
            );
        }
        // The start and end date views call pickStartDate and pickEndDate respectively.
        if (startDateView!= null) {
            startDateView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementInfoActivity_.this.pickStartDate();
                }

            }
            );
        }
        if (endDateView!= null) {
            endDateView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementInfoActivity_.this.pickEndDate();
                }

            }
            );
        }
        // The statement button calls searchStatement.
        if (statementBtn!= null) {
            statementBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementInfoActivity_.this.searchStatement();
                }

            }
            );
        }
        // initViews runs after the listeners are bound, each time content is set.
        this.initViews();
    }

}
