/*
 * Wraps PaydayFragment in a fragment configured by DateSelectBuilder, which stores a month
 * Calendar, a type string, a boolean flag and a payday number in the arguments Bundle. onCreate
 * swaps in this fragment's notifier, runs initialize to copy those values into the parent's
 * setters and register for view changes, calls the parent's onCreate and then restores the
 * previous notifier. After the view is created, the notifier calls back into onViewChanged, which
 * runs setupRecyclerView.
 */
package mn.slide.khaanbank.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateSelectFragment extends PaydayFragment implements HasViews, OnViewChangedListener
{
    public DateSelectFragment() { }

    public static DateSelectBuilder newBuilder() { return new DateSelectBuilder(); }

    private final OnViewChangedNotifier subscriber = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Keys map as month to setBaseDate, type to setPayType, additional to setLastDayRule and pday
     * to setPayday; for example setAdditional(true) on the builder leads to setLastDayRule(true),
     * while never calling setAdditional means setLastDayRule is not called at all rather than
     * called with false.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("month")) {
                // month is stored as a Serializable Calendar, so it is cast back from
                // getSerializable.
                setBaseDate((java.util.Calendar)arguments.getSerializable("month"));
            }
            if (arguments.containsKey("type")) {
                setPayType(arguments.getString("type"));
            }
            if (arguments.containsKey("additional")) {
                setLastDayRule(arguments.getBoolean("additional"));
            }
            if (arguments.containsKey("pday")) {
                // pday is read as a boxed Integer, so a null stored by setPday(null) reaches
                // setPayday as null.
                setPayday((Integer)arguments.getSerializable("pday"));
            }
        }
    }

    private void initialize(final Bundle savedInstanceState)    {
        restoreArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the recycler-view layout only when the parent returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)    {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers setupRecyclerView once the views exist, and again after each view recreation.
        subscriber.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final HasViews host) {
        setupRecyclerView();
    }

    // Listeners registered during initialization go to this fragment's own notifier
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final OnViewChangedNotifier previousSubscriber = OnViewChangedNotifier.replaceNotifier(subscriber);
        initialize(savedInstanceState);
        // The four values are already set when the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so later registrations go elsewhere.
        OnViewChangedNotifier.replaceNotifier(previousSubscriber);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null whenever no view is held.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * build returns a DateSelectFragment typed as PaydayFragment, carrying whatever keys the
     * setters stored.
     */
    public static class DateSelectBuilder extends FragmentBuilder<DateSelectBuilder, PaydayFragment> {
        public DateSelectBuilder() {
            super();
        }

        @Override
        public PaydayFragment build() {
            final DateSelectFragment ret = new DateSelectFragment();
            ret.setArguments(args);
            return ret;
        }

      public DateSelectBuilder setPday(final java.lang.Integer value) {
            args.putSerializable("pday", value);
            return this;
        }

      public DateSelectBuilder setType(final java.lang.String value) {
            args.putString("type", value);
            return this;
        }

      public DateSelectBuilder setMonth(final java.util.Calendar value) {
            args.putSerializable("month", value);
            return this;
        }

      /**
       * Takes a primitive, so this key, once set, always holds true or false.
       */
      public DateSelectBuilder setAdditional(final boolean value) {
            args.putBoolean("additional", value);
            return this;
        }

    }
}
