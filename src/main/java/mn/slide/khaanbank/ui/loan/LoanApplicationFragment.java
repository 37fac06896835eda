package mn.slide.khaanbank.ui.loan;

import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * The salary loan form fragment that LoanRequestFormActivity places into R.id.container. Written
 * from its one caller (LoanApplicationFragment.setupContactRadios().build()): the form itself is
 * not in the sources, so this holds only the builder the caller uses.
 */
public final class LoanApplicationFragment extends Fragment {

    public static Builder setupContactRadios() {
        return new Builder();
    }

    public static class Builder extends FragmentBuilder<Builder, Fragment> {

        @Override
        public Fragment build() {
            LoanApplicationFragment fragment_ = new LoanApplicationFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
