/*
 * Reads account, card, startDate and endDate from the launching intent into
 * StatementDateBaseActivity, then sets the date-range statement layout, which triggers initViews
 * through this activity's notifier. Extras are injected before the superclass onCreate and the
 * layout is set last, so initViews sees whatever the intent supplied.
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

public final class StatementDateActivity_ extends StatementDateBaseActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void inject(Bundle savedInstanceState) {
        storage2 = ActivityHelper_.getInstance_(this);
        injectExtras_();
        // Registered while this activity's notifier is current, so the later setContentView
        // notification reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("account")) {
                account = ((Account) extras_.getParcelable("account"));
            }
            if (extras_.containsKey("card")) {
                card = ((Card) extras_.getParcelable("card"));
            }
            // Dates are taken as plain strings with no parsing or check here; a missing key leaves
            // the field unchanged.
            if (extras_.containsKey("startDate")) {
                startDate = extras_.getString("startDate");
            }
            if (extras_.containsKey("endDate")) {
                endDate = extras_.getString("endDate");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the four fields but does not rerun initViews.
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout notifies this activity's own notifier, which calls initViews.
        setContentView(R.layout.activity_statement_date);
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
        this.initViews();
    }

}
