package mn.slide.khaanbank.ui.calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoanScreenFragment extends LoanFragment implements HasViews,
        OnViewChangedListener {
    private final OnViewChangedNotifier ankoContext = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Registers this fragment for view callbacks and injects the storage.
     * @param savedInstanceState Bundle instance
     */
    @SuppressWarnings("unchecked")
    private void injectDependencies(Bundle savedInstanceState) {
        // Runs while onCreate has ankoContext swapped in.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);

        storage = ActivityHelper_.getInstance_(getActivity());
    }

    /**
     * @return LoanScreenBuilder instance
     */
    public static LoanScreenBuilder newBuilder() {
        return new LoanScreenBuilder();
    }

    /**
     * Inflates the loan layout unless the parent already created a view.
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle instance
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view created by the parent takes priority. Only when there is none is fragment_loan
        // inflated, with attachToRoot false because the fragment manager attaches the returned
        // view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_loan, container, false);
        }

        return rootView;
    }

    /**
     * Notifies the registered listeners that the views are available.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after rootView is set, so the e(id) lookups made from a(...) can find the views.
        ankoContext.notifyViewChanged((HasViews) this);
    }

    /**
     * Binds click listeners and initializes the views.
     * @param viewFinder view holder to look views up in
     */
    @Override
    public void onViewChanged(HasViews viewFinder) {
        View viewDateView = viewFinder.internalFindViewById(R.id.dateView);
        View loginPassTipView = viewFinder.internalFindViewById(R.id.loginPassTip);
        View calcLoanBtnView = viewFinder.internalFindViewById(R.id.calcLoanBtn);


        // Each binding is skipped when its view is absent from the layout.
        if (viewDateView != null) {
            viewDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        }

        if (loginPassTipView != null) {
            loginPassTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoanTipDialog();
                }
            });
        }
        if (calcLoanBtnView != null) {
            calcLoanBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calculateLoan();
                }
            });
        }
        // initViews goes through getCachedView, which needs getView to be non-null, so it must run
        // after the view exists.
        initViews();
    }


    /**
     * Swaps in this fragment's notifier while creating.
     * @param savedInstanceState a Bundle instance
     */
    @Override
    @SuppressWarnings("unchecked")

    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. ankoContext is installed, then the storage is assigned before
        // BaseFragment.onCreate runs, then the previous value is restored.
        OnViewChangedNotifier head = OnViewChangedNotifier.replaceNotifier(ankoContext);

        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(head);

    }

    /**
     * Finds view by ID.
     * @param id Integer value
     * @param <T> T instance
     * @return Returns casted View
     */
    @Override
    @SuppressWarnings({"unchecked",  "deprecation"})
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once onDestroyView has cleared rootView.
        return (T) (rootView == null ? null : rootView.findViewById(id));
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view hierarchy is not held.
        rootView = null;
    }




    public static class LoanScreenBuilder extends FragmentBuilder<LoanScreenBuilder,
            LoanFragment> {
        /**
         * @return LoanFragment instance
         */
        public LoanFragment build() {
            // Builds LoanScreenFragment, because only it binds the listeners and inflates the
            // layout.
            LoanFragment fragment = new LoanScreenFragment();

            fragment.setArguments(args);
            return fragment;
        }
    }
}
