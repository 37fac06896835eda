/*
 * Request body carrying one required loanProduct value.
 */
package mn.slide.khaanbank.model.loan

data class LoanRoleRequest(val loanProduct: String)
