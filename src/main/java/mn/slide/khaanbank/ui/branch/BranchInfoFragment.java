/*
 * Shows the details of one branch or ATM in a fragment and wires its contact and route buttons
 * once the view exists. During onCreate the instance's OnViewChangedNotifier is made current. That
 * lets init_ register the fragment as a listener, read the atm and branch arguments and fetch the
 * ActivityHelper_ storage before the superclass's onCreate runs. After onViewCreated the notifier
 * calls onViewChanged, which looks up views through internalFindViewById against rootView. The
 * nested Builder writes the same atm and branch keys that loadArguments reads back.
 */
package mn.slide.khaanbank.ui.branch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.model.ATM;
import mn.slide.khaanbank.model.Branch;
import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BranchInfoFragment
        extends BranchDetailFragment
        implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * The search root for internalFindViewById; null before onCreateView and again after
     * onDestroyView.
     */
    private View rootView;

    /**
     * Creates a builder that sets the arguments of a new BranchInfoFragment.
     */
    public static BranchInfoFragment.Builder newBuilder() {
        return new BranchInfoFragment.Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; fragment_branch_info is inflated only when super
        // returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(mn.slide.khaanbank.R.layout.fragment_branch_info, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces, so that one can be restored once this
        // fragment has registered with its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // init_ runs before super.onCreate so the arguments and storage are already set when the
        // superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadArguments();
        storage = ActivityHelper_.getInstance_(getActivity());
    }

    // Reads the ATM and branch passed in the fragment arguments, if any.
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // containsKey guards each setter, so a missing key leaves the field untouched. A key
            // stored with a null value, as withAtm(null) writes, still calls setAtm(null).
            if (args.containsKey("atm")) {
                setAtm((ATM) args.getParcelable("atm"));
            }
            if (args.containsKey("branch")) {
                setBranch((Branch) args.getParcelable("branch"));
            }
        }
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int flag) {
        // Returns null when no view exists, and onViewChanged treats that as an absent button.
        if (rootView == null) {
            return null;
        }
        return ((T)(rootView.findViewById(flag)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View tempView0 = hasViews.internalFindViewById(mn.slide.khaanbank.R.id.contactBtn);
        View tempView1 = hasViews.internalFindViewById(mn.slide.khaanbank.R.id.routeBtn);
        // Each listener is attached only if its button exists in the layout; a missing contactBtn
        // or routeBtn is skipped without failing.
        if (tempView0 != null) {
            tempView0.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchInfoFragment.this.callBranch();
                }

            });
        }
        if (tempView1 != null) {
            tempView1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchInfoFragment.this.navigateToBranch();
                }

            });
        }
        // setupDetails runs after both listeners are attached, once for each created view.
        setupDetails();
    }

    /**
     * Builder for {@link mn.slide.khaanbank.ui.branch.BranchInfoFragment}: set the arguments
     * with the {@code with} methods, then call {@link #build} to get the fragment.
     */
    public static class Builder
            extends FragmentBuilder<BranchInfoFragment.Builder, BranchDetailFragment> {


        @Override
        public BranchDetailFragment build() {
            // The instance is a BranchInfoFragment, though build is typed as BranchDetailFragment.
            BranchInfoFragment fragment_ = new BranchInfoFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public BranchInfoFragment.Builder withAtm(ATM atm) {
            // The key must match the one loadArguments checks, or the ATM is not read back.
            args.putParcelable("atm", atm);
            return this;
        }

        public BranchInfoFragment.Builder withBranch(Branch branch) {
            args.putParcelable("branch", branch);
            return this;
        }

    }

}
