/*
 * Request naming a source account, a loan account and a transaction password.
 */
package mn.slide.khaanbank.model.loan

data class LoanClose(val fromAccount: String,
                     val loanAccount: String,
                     val tranPassword: String)
