/*
 * Wires RateChartActivity using the same notifier swap in onCreate, but it sets no layout itself.
 * Whenever a setContentView overload runs, onViewChanged looks up closeBtn, currencyIv and
 * currencyTv. It attaches click handlers that call closeScreen, showCurrencyPicker and
 * observeCurrencyUpdates respectively, then calls initViews.
 */
package mn.slide.khaanbank.ui.rate;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateChartActivity_
    extends RateChartActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState_) {
        // Both steps run while lifecycleHelper is the current notifier, so this activity ends up
        // registered on it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder_) {
        View view = viewFinder_.internalFindViewById(R.id.closeBtn);
        View view1 = viewFinder_.internalFindViewById(R.id.currencyIv);
        View textView = viewFinder_.internalFindViewById(R.id.currencyTv);
        // Each view may be absent from the layout; a missing view just gets no handler, and the
        // others are still wired.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    closeScreen();
                }

            });
        }
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showCurrencyPicker();
                }

            });
        }
        // Tapping the currency text subscribes to updates rather than opening the picker, unlike
        // the icon.
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    observeCurrencyUpdates();
                }

            });
        }
        // initViews runs after the click handlers are attached, so its code sees a fully wired
        // screen.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // No layout is set here, so onViewChanged waits for a setContentView call.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        lifecycleHelper.notifyViewChanged(this);
    }

}
