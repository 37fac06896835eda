/*
 * Extends SecurityQuestionActivity. It reads pending from the "valueLayout" extra before the
 * parent's onCreate, then sets activity_question_list as the content view. Setting that view leads
 * to initViews through onViewChanged. setIntent reloads the extra.
 */
package mn.slide.khaanbank.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionListActivity_ extends SecurityQuestionActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current for the registration in init_, restoring the
        // previous one once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Placed after the notifier is restored, but the override notifies onViewChangedNotifier_
        // directly, so initViews still runs; it also runs for any layout the parent's onCreate
        // sets.
        setContentView(R.layout.activity_question_list);
    }

    private void init_(Bundle savedInstanceState) {
        storage2 = ActivityHelper_.getInstance_(this);
        // Extras are loaded before the parent's onCreate, so pending is already set by the time
        // initViews runs.
        loadExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("valueLayout")) {
                // The extra is cast to Boolean: a value of another type throws ClassCastException,
                // and an absent key keeps pending as it was.
                pending = ((Boolean) extras_.getSerializable("valueLayout"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A newly delivered intent updates pending only when it carries "valueLayout".
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are bound here. Each layout change only triggers initViews.
        initViews();
    }

}
