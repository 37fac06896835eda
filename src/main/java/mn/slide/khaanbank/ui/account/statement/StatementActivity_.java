/*
 * Reads the account and card extras into StatementBaseActivity, sets the statement layout, and
 * then binds five views to their click handlers before calling initViews. Control runs from
 * onCreate to inject, then to the superclass onCreate, then to setContentView, whose override
 * notifies onViewChanged. Because the layout is set last, both extras are already in place when
 * onViewChanged and initViews run.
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

public final class StatementActivity_ extends StatementBaseActivity implements HasViews, OnViewChangedListener {

    /**
     * Owned by this activity; inject registers the activity on it while it is the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void inject(Bundle savedInstanceState) {
        // Registration goes to the notifier swapped in by onCreate, so it must happen before that
        // notifier is restored. Its place relative to the extras does not matter, because nothing
        // is notified until setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only if present: a missing key keeps the field's current value, and
            // a key present with a null value sets the field to null.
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
        // Picks up account and card from a new intent; the screen is not re-bound here.
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored. This still works because this
        // activity was registered on its own notifier, which is the one setContentView notifies.
        setContentView(R.layout.activity_statement);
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
        // A view missing from the current layout comes back null and simply gets no click
        // listener.
        View accountCardView = hasViews.internalFindViewById(R.id.accountCardView);
        View statementBtn = hasViews.internalFindViewById(R.id.statementBtn);
        View transferBtn = hasViews.internalFindViewById(R.id.transferBtn);
        View loanPayBtn = hasViews.internalFindViewById(R.id.loanPayBtn);
        View loanCloseBtn = hasViews.internalFindViewById(R.id.loanCloseBtn);
        if (accountCardView!= null) {
            // Tapping the account card calls loadAccount on this activity.
            accountCardView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementActivity_.this.loadAccount();
                }

            }
            );
        }
        if (statementBtn!= null) {
            statementBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementActivity_.this.openDetail();
                }

            }
            );
        }
        if (transferBtn!= null) {
            transferBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementActivity_.this.openTransfer();
                }

            }
            );
        }
        if (loanPayBtn!= null) {
            loanPayBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementActivity_.this.openTransferDialog();
                }

            }
            );
        }
        if (loanCloseBtn!= null) {
            loanCloseBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatementActivity_.this.openCloseLoan();
                }

            }
            );
        }
        // initViews runs after all listeners are bound, on every content change.
        this.initViews();
    }

}
