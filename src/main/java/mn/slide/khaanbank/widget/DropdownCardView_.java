/*
 * Adds layout inflation and child-view binding to SummaryCardView. Each constructor registers this
 * view as the listener of its own OnViewChangedNotifier. The first onFinishInflate inflates
 * view_dropdown_card, and the notifier then calls onViewChanged, which looks up the card's child
 * views by id and assigns them to the inherited fields. A view created in code never gets the
 * inflater's onFinishInflate call, so the build factories make that call themselves and return an
 * instance whose fields are already bound.
 */
package mn.slide.khaanbank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import mn.slide.khaanbank.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style (AndroidAnnotations @EViewGroup) subclass of SummaryCardView, the dropdown card the screens name DropdownCardView_: inflates its layout and assigns the child views.
 */
public final class DropdownCardView_ extends SummaryCardView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate can run more than once, from build, from an inflater or directly; without
     * this flag each call would add another copy of the layout's children and bind the fields
     * again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Holds only this instance as listener, so notifyViewChanged reaches this view's onViewChanged
     * and no other.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DropdownCardView_(Context context) {
        super(context);
        init_();
    }

    public DropdownCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DropdownCardView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static SummaryCardView build(Context context) {
        DropdownCardView_ instance = new DropdownCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SummaryCardView build(Context context, AttributeSet attrs) {
        DropdownCardView_ instance = new DropdownCardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SummaryCardView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DropdownCardView_ instance = new DropdownCardView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates R.layout.view_dropdown_card into this view the first time only, then binds the child views.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dropdown_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this view's
        // notifier is swapped in first. Restoring the previous notifier afterwards leaves any
        // enclosing component's notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked. If an id names a view of another type, the
        // ClassCastException appears at the field assignment in onViewChanged, and an id missing
        // from the layout yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs only after the first inflation, so all four fields stay null until then.
        this.cardView = hasViews.internalFindViewById(R.id.cardView);
        this.titleTv = hasViews.internalFindViewById(R.id.titleTv);
        this.valueTv = hasViews.internalFindViewById(R.id.valueTv);
        this.moreView = hasViews.internalFindViewById(R.id.moreView);
    }
}
