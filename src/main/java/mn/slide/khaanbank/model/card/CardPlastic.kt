/*
 * Describes one card plastic: its code, its issue and reissue fees, and its picture.
 */
package mn.slide.khaanbank.model.card

data class CardPlastic(
    val code: String? = null,
    val feeIssue: Double = 0.0,
    val feeReissue: Double = 0.0,
    val pic: String? = null
)
