/*
 * Adds layout inflation and child-view binding to PaddedNumberView. The constructors tie this view
 * to its own OnViewChangedNotifier. The first onFinishInflate inflates view_khan_number, and the
 * notifier then calls onViewChanged to fill the inherited inputLayout and numberEd fields. The
 * build factories make the onFinishInflate call themselves, because a view created in code gets no
 * call from an inflater.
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
 * Generated-style (AndroidAnnotations @EViewGroup) subclass of PaddedNumberView, the number field the screens name KhanNumberView_: inflates its layout and assigns the child views.
 */
public final class KhanNumberView_ extends PaddedNumberView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that later calls skip inflation and don't add a second
     * copy of the number field.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Belongs to this instance alone, so its notice binds this view's fields only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KhanNumberView_(Context context) {
        super(context);
        init_();
    }

    public KhanNumberView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public KhanNumberView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static PaddedNumberView build(Context context) {
        KhanNumberView_ instance = new KhanNumberView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PaddedNumberView build(Context context, AttributeSet attrs) {
        KhanNumberView_ instance = new KhanNumberView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PaddedNumberView build(Context context, AttributeSet attrs, int defStyleAttr) {
        KhanNumberView_ instance = new KhanNumberView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates R.layout.view_khan_number into this view the first time only, then binds the child views.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_khan_number, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered on the current notifier, so this view's own notifier is made
        // current for the call and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched view type shows up as a ClassCastException where
        // onViewChanged assigns the field, and an id absent from the layout gives null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called once, right after the layout is inflated, so both fields are null before the
        // first onFinishInflate.
        this.inputLayout = hasViews.internalFindViewById(R.id.inputLayout);
        this.numberEd = hasViews.internalFindViewById(R.id.numberEd);
    }
}
