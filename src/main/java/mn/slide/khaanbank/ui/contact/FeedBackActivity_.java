/*
 * Binds the category spinner and the send button when a content view is set. onCreate makes
 * viewInjector current while initState registers this activity, and each setContentView overload
 * then notifies it. onViewChanged attaches both listeners before calling FeedBackActivity's
 * initViews.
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

/**
 * Generated subclass of FeedBackActivity that binds the spinner and send button and then runs its
 * initViews.
 */
public final class FeedBackActivity_
    extends FeedBackActivity
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * Registration depends only on viewInjector being current, which onCreate arranges before this
     * call, so the order of the two lines does not matter.
     */
    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.storage2 = ActivityHelper_.getInstance_(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        View _categorySpinner = (finder.internalFindViewById(R.id.categorySpinner));
        View _sendBtn = (finder.internalFindViewById(R.id.sendBtn));
        // A view missing from the layout is left unbound instead of causing a throw.
        if (_categorySpinner!= null) {
            _categorySpinner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedBackActivity_.this.pickCategory();
                }

            }
            );
        }
        if (_sendBtn!= null) {
            _sendBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedBackActivity_.this.sendFeedback();
                }

            }
            );
        }
        // Runs after both listeners are attached, so a clickable state that initViews sets on
        // these views is not undone by setOnClickListener, which makes a view clickable.
        FeedBackActivity_.super.initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initState(savedInstanceState);
        // No layout is set in this method; onViewChanged fires only when a setContentView overload
        // is called.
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
