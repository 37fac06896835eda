/*
 * Extends QuestionConfirmActivity. Before the parent's onCreate it fills storage2 and reads
 * questionDictionary from the "questionConfirm" extra. After each content-view change it binds
 * continueBtn to confirmDevice and calls initViews. setIntent reads the extra again.
 */
package mn.slide.khaanbank.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.otp.QuestionDictionary;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionConfirmActivity_ extends QuestionConfirmActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so init_ registers on it; the previous one is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so questionDictionary is available during the parent's
        // onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // An absent key leaves questionDictionary unchanged, while a present key holding null
            // sets it to null.
            if (extras_.containsKey("questionConfirm")) {
                // A value of another type stored under this key makes the cast throw
                // ClassCastException.
                questionDictionary = ((QuestionDictionary) extras_.getSerializable("questionConfirm"));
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
        // A newly delivered intent replaces questionDictionary only if it carries the key.
        readExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The local saveBtnView holds the continueBtn view; it is bound only when present, and
        // initViews runs in both cases.
        View saveBtnView = hasViews.internalFindViewById(R.id.continueBtn);
        if (saveBtnView != null) {
            saveBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionConfirmActivity_.this.confirmDevice();
                }
            });
        }
        initViews();
    }

}
