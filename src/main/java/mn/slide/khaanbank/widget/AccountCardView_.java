/*
 * Subclass of AccountCardView that inflates the account card layout into itself and fills the base
 * class's child view fields. Each constructor calls init_, which registers this view as a listener
 * on its own notifier. onFinishInflate inflates the layout once, then fires that notifier, which
 * calls onViewChanged to look up each child by id. The static build methods construct a view and
 * call onFinishInflate themselves, because a view created in code does not get that call from the
 * framework.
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
 * Generated-style (AndroidAnnotations @EViewGroup) subclass of AccountCardView: inflates its layout and assigns the child views.
 */
public final class AccountCardView_ extends AccountCardView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a later call neither inflates a second copy of the
     * layout nor rebinds the fields.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AccountCardView_(Context context) {
        super(context);
        init_();
    }

    public AccountCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AccountCardView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * The constructor alone leaves the view empty; calling onFinishInflate here inflates and binds
     * it before it is returned.
     */
    public static AccountCardView build(Context context) {
        AccountCardView_ instance = new AccountCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static AccountCardView build(Context context, AttributeSet attrs) {
        AccountCardView_ instance = new AccountCardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AccountCardView build(Context context, AttributeSet attrs, int defStyleAttr) {
        AccountCardView_ instance = new AccountCardView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates R.layout.view_account_card into this view the first time only, then binds the child views.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_account_card, this);
            // Fired only after inflation, so the ids exist when onViewChanged looks them up.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after the fields are assigned, so any code in the base class's onFinishInflate can
        // use them.
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered through a static call on the current notifier, so this view's
        // notifier is swapped in for the call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type of the field being assigned decides T, and a view of another
        // type fails with ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in the inflated layout; an id missing from it leaves the field
        // null.
        this.accountCardView = hasViews.internalFindViewById(R.id.accountCardView);
        this.titleTv = hasViews.internalFindViewById(R.id.titleTv);
        this.accountNameTv = hasViews.internalFindViewById(R.id.accountNameTv);
        this.accountNumberTv = hasViews.internalFindViewById(R.id.accountNumberTv);
        this.currencyTv = hasViews.internalFindViewById(R.id.currencyTv);
        this.balanceTv = hasViews.internalFindViewById(R.id.balanceTv);
        this.infoView = hasViews.internalFindViewById(R.id.infoView);
        this.moreView = hasViews.internalFindViewById(R.id.moreView);
    }
}
