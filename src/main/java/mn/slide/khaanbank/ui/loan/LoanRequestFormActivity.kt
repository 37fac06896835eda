/*
 * Shows the request form for one loan, which is handed over through a static slot in the companion
 * object. start stores the loan there and then launches the @EActivity subclass. After the views
 * are bound, initViews styles the product card, sets its tag to 1 and calls showLoanForm.
 * showLoanForm writes the loan's name into the card and loads a fragment into the container. If
 * there is no loan or no name, the screen closes instead.
 */
package mn.slide.khaanbank.ui.loan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_loan_request_form.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.loan.Loan
import mn.slide.khaanbank.model.transfer.Transfer
import mn.slide.khaanbank.ui.BaseActivity
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity
open class LoanRequestFormActivity : BaseActivity() {

    companion object {
        /**
         * Static, so every instance and the two route listeners read and write this same loan.
         */
        private var selectedLoan: Loan? = null

        var loan: Loan?
            get() = LoanRequestFormActivity.selectedLoan
            set(l) {LoanRequestFormActivity.selectedLoan = l}

        fun start(context: Context, vloan: Loan) {
            val intent = Intent(context, LoanRequestFormActivity_::class.java)
            // The loan is stored before startActivity so that it is already set when the new
            // activity's initViews reads it.
            this.loan = vloan
            context.startActivity(intent)
        }
    }

    private fun showLoanForm(transfer: Transfer?) {
        // Runs only after the tag is set to 1 in initViews.
        if (loanProduct.tag as Int == 1){
            val loanProduct = loanProduct
            val valueTv = loanProduct.valueTv
            // If the loan or its name is null, the Elvis branch calls finish and returns, so no
            // fragment is added.
            valueTv.text = loan?.name ?: return finish()
            val paymentFormFragment = LoanApplicationFragment.setupContactRadios().build()
            // replace swaps out any fragment already in the container.
            supportFragmentManager.beginTransaction().replace(R.id.container, paymentFormFragment).commit()
        }
    }

    @AfterViews
    fun initViews() {
        setupToolbarWithBack(R.string.loan_req_form_toolbar)
        loanProduct.cardView.setCardBackgroundColor(resources.getColor(R.color.md_grey_400))
        loanProduct.titleTv.text = getString(R.string.loan_req_form_type)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // This must come before showLoanForm: the tag starts out null, and the Int cast there
        // would throw on null.
        loanProduct.tag = 1
        showLoanForm(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 101 with RESULT_OK closes the form. Any other code or result is
            // ignored.
            101 -> if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_request_form)
    }
}
