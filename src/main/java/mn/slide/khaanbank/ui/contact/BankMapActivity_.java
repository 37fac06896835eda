/*
 * Subclass of BankMapActivity that fills in its storage2 helper and runs its initViews once a
 * content view is set. onCreate makes viewInjector the current notifier, so the registration made
 * in initState lands in it, and then restores the previous one. Each setContentView overload then
 * notifies viewInjector, which calls back onViewChanged with this activity as the finder.
 */
package mn.slide.khaanbank.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BankMapActivity_
    extends BankMapActivity
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        super.storage2 = ActivityHelper_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. It is put back right after
        // super.onCreate, so registrations made later by other code do not reach this activity's
        // injector.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initState(savedInstanceState);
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
