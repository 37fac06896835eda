/*
 * Opens a single news article. The News parcelable passed under the "news" extra goes into the
 * inherited news field, then the activity_news_info layout is set, which triggers initViews and
 * the article load. onCreate installs its own OnViewChangedNotifier around init_ and the parent
 * onCreate, so the listener registers with it, then restores the previous notifier. setIntent
 * re-reads the extras.
 */
package mn.slide.khaanbank.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.news.News;
import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsInfoActivity_ extends NewsDetailBaseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        storage2 = ActivityHelper_.getInstance_(this);
        // Extras are read before super.onCreate and before the layout is set, so news is in place
        // when initViews starts the load.
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // With no extras or no "news" key, the field keeps its current value. If that value is
            // null, the load throws when it reads the id.
            if (extras_.containsKey("news")) {
                news = ((News) extras_.getParcelable("news"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_news_info);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies the listener, so initViews reruns whenever the
        // layout is replaced.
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
        // Re-injecting keeps news in step with a replaced intent. It does not reload the article
        // by itself.
        super.setIntent(newIntent);
        injectExtras_();
    }

}
