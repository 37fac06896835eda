/*
 * Shows QuestionPickerFragment's content, falling back to the security-questions layout when the
 * superclass provides no view. The builder adds no options and only sets the arguments Bundle.
 * onCreate makes this instance's notifier current while init registers the listener, then restores
 * the earlier one. onViewCreated fires the notifier, and onViewChanged then runs setupRecyclerView
 * on the ready view tree.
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

public final class SecurityQuestionsFragment extends QuestionPickerFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    /**
     * Notifier owned by this fragment, targeted by the registration in init and fired in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public SecurityQuestionsFragment() {
    }

    public static SecurityQuestionsFragment.SecurityQuestionsBuilder newBuilder() {
        return new SecurityQuestionsFragment.SecurityQuestionsBuilder();
    }

    /**
     * Order matters: this must run between the notifier swap and its restore in onCreate.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view wins when it returns one; only on null is the security-questions
        // layout inflated, left unattached for the container.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_security_questions_view, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated so that setupRecyclerView sees the complete view.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register this fragment's listener with its own notifier while the superclass is created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previously current notifier, keeping other components' registrations
        // unaffected.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null whenever no view exists, that is before onCreateView or after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so the old view tree is not kept alive.
        contentView = null;
    }

    public static class SecurityQuestionsBuilder extends FragmentBuilder<SecurityQuestionsFragment.SecurityQuestionsBuilder, QuestionPickerFragment> {
        @Override
        public QuestionPickerFragment build() {
            // Returns the subclass under the superclass type, so argument setting and lifecycle
            // wiring both happen.
            SecurityQuestionsFragment fragment = new SecurityQuestionsFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
