/*
 * Activity for the branch map and search screen that binds the search tab, province and district
 * controls whenever its content view is set. init_ registers the activity with its own notifier
 * and stores the ActivityHelper_ instance in storage2 before the superclass's onCreate runs. Each
 * setContentView overload calls the superclass and then notifies. Because of that, onViewChanged
 * repeats its bindings and initViews after every call.
 */
package mn.slide.khaanbank.ui.branch;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapsActivity_ extends BranchActivity
        implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored. The notification still
        // reaches this activity because setContentView uses the instance's own notifier, which
        // init_ registered it with.
        setContentView(R.layout.activity_maps);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A control missing from the current layout comes back null and its listener is skipped.
        View tempView0 = hasViews.internalFindViewById(R.id.searchtabLayout);
        View tempView1 = hasViews.internalFindViewById(R.id.provinceCardView);
        View tempView2 = hasViews.internalFindViewById(R.id.districtView);
        if (tempView0 != null) {
            tempView0.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapsActivity_.this.expandBottomSheet();
                }

            });
        }
        if (tempView1 != null) {
            tempView1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapsActivity_.this.showProvincePicker();
                }

            });
        }
        if (tempView2 != null) {
            tempView2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapsActivity_.this.showDistrictPicker();
                }

            });
        }
        // initViews follows the click bindings, so those handlers are in place when it runs.
        initViews();
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Delegates to Activity.findViewById, which yields null when the id is not in the current
        // content.
        return ((T)(findViewById(id)));
    }

}
