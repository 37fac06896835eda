/*
 * Extends OtpMethodActivity. It fills storage2 before the parent's onCreate, then sets
 * activity_securityconfirm_options as the content view itself. That triggers onViewChanged, which
 * binds btnConinue to the btnConinue handler and then calls initViews.
 */
package mn.slide.khaanbank.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionConfirmOptionsActivity_ extends OtpMethodActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the registration in init_ and puts the previous
        // one back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, yet the override notifies
        // onViewChangedNotifier_ directly, where init_ registered this listener, so onViewChanged
        // still fires. If the parent's onCreate also sets a content view, this replaces it and
        // onViewChanged runs again.
        setContentView(R.layout.activity_securityconfirm_options);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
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
    public void onViewChanged(HasViews hasViews) {
        View btnConinueView = hasViews.internalFindViewById(R.id.btnConinue);
        if (btnConinueView != null) {
            btnConinueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is passed on to the handler.
                    QuestionConfirmOptionsActivity_.this.btnConinue(view);
                }
            });
        }
        // Runs after the binding attempt, whether or not btnConinue was found.
        initViews();
    }

}
