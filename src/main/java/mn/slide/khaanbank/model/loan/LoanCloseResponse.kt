/*
 * Reply carrying a balance that defaults to 0.0 and a nullable currency.
 */
package mn.slide.khaanbank.model.loan

data class LoanCloseResponse(
    val balance: Double = 0.0,
    val currency: String? = null
)
