/*
 * Pairs a card number with a status string, both optional.
 */
package mn.slide.khaanbank.model.card

data class CardStatus(
    var cardNumber: String? = null,
    var status: String? = null
)
