/*
 * Attaches the send button to sendFeedbackAndLogout and then runs PollBaseActivity's initViews.
 * PollBaseActivity.onCreate calls setContentView with activity_poll while viewInjector is still
 * current, and that call reaches the override below. The override notifies viewInjector, so
 * binding happens during onCreate.
 */
package mn.slide.khaanbank.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PollActivity_
    extends PollBaseActivity
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.storage2 = ActivityHelper_.getInstance_(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Only sendBtn is bound here; sendFeedbackAndLogout reads the rating bar and the text
        // field itself through findCachedView.
        View _sendBtn = (finder.internalFindViewById(R.id.sendBtn));
        if (_sendBtn!= null) {
            _sendBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // sendFeedbackAndLogout sends the feedback only for a logged-in user and calls
                    // logoutAndRestart in every case.
                    PollActivity_.this.sendFeedbackAndLogout();
                }

            }
            );
        }
        PollActivity_.super.initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initState(savedInstanceState);
        // Inside this call PollBaseActivity sets the activity_poll layout, which fires
        // onViewChanged before the prior notifier is restored.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

}
