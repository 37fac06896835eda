/*
 * Four optional strings describing a card's owner, currency and account type.
 */
package mn.slide.khaanbank.model

data class CardInfo(
    val ownerName: String? = null,
    val currency: String? = null,
    val currencyName: String? = null,
    val accountType: String? = null
)
