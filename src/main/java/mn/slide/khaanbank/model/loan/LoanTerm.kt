/*
 * Loan term option pairing an integer length with a name, both required.
 */
package mn.slide.khaanbank.model.loan

data class LoanTerm(val termlen: Int,
                    val name: String)
