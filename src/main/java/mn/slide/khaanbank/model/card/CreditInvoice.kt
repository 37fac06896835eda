/*
 * Holds a card's minimum and total amounts due; either may be null.
 */
package mn.slide.khaanbank.model.card

data class CreditInvoice(
    val minAmountDue: Double? = null,
    val totalAmountDue: Double? = null
)
