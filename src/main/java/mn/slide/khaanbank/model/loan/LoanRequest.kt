/*
 * Holds one loan request as an immutable value whose twenty properties drive the generated equals,
 * hashCode, toString and copy.
 */
package mn.slide.khaanbank.model.loan

/**
 * Amounts are Double except loanAmount and repayAmount, which are strings, as are openDate,
 * endDate and repayDay.
 */
data class LoanRequest(
    val account: String,
    val currency: String,
    val depAmount: Double,
    val initialHoldAmount: Double,
    val loanTerm: Long,
    val minEligibleAmount: Double,
    val maxEligibleAmount: Double,
    val dayCount: Int,
    val loanAmount: String,
    val repayAmount: String,
    val holdAmount: Double,
    val intRate: Double,
    val payAccount: String,
    val feeAccount: String,
    val repayDay: String,
    val branch: String,
    val tranPassword: String,
    val openDate: String,
    val endDate: String,
    val loanProduct: String
)
