/*
 * Adds layout inflation and child-view binding to AmountInputView. Each constructor registers the
 * view with a notifier that belongs to it alone. The first onFinishInflate inflates
 * view_khan_amount and lets the notifier call onViewChanged, which fills the inherited inputLayout
 * and amountEd fields by id. The build factories call onFinishInflate themselves, so a view made
 * in code is returned with both fields already set.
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
 * Generated-style (AndroidAnnotations @EViewGroup) subclass of AmountInputView, the amount field the screens name KhanAmountView_: inflates its layout and assigns the child views.
 */
public final class KhanAmountView_ extends AmountInputView implements HasViews, OnViewChangedListener {

    /**
     * Keeps repeated onFinishInflate calls, from build and from any later caller, from inflating
     * the layout again and duplicating the input field.
     */
    private boolean alreadyInflated_ = false;
    /**
     * A private notifier, so the change notice goes to this view only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KhanAmountView_(Context context) {
        super(context);
        init_();
    }

    public KhanAmountView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public KhanAmountView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static AmountInputView build(Context context) {
        KhanAmountView_ instance = new KhanAmountView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static AmountInputView build(Context context, AttributeSet attrs) {
        KhanAmountView_ instance = new KhanAmountView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AmountInputView build(Context context, AttributeSet attrs, int defStyleAttr) {
        KhanAmountView_ instance = new KhanAmountView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates R.layout.view_khan_amount into this view the first time only, then binds the child views.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_khan_amount, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one just long enough to register the listener,
        // then puts the earlier one back so other components keep their own registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type for an id fails at the assignment in onViewChanged,
        // and an id not in the layout gives null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached only from the first onFinishInflate, after inflation, so inputLayout and
        // amountEd are null before it.
        this.inputLayout = hasViews.internalFindViewById(R.id.inputLayout);
        this.amountEd = hasViews.internalFindViewById(R.id.amountEd);
    }
}
