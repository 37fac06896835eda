/*
 * One transaction: date, time, description, related account, amount and balance, all nullable.
 */
package mn.slide.khaanbank.model.statement

data class HomeStatement(
    val tranDate: String? = null,
    val time: String? = null,
    val description: String? = null,
    val relatedAccount: String? = null,
    val amount: Double? = null,
    val balance: Double? = null
)
