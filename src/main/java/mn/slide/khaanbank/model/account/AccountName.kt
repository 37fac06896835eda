/*
 * Pairs one Account with one Customer; neither field accepts null.
 */
package mn.slide.khaanbank.model.account

data class AccountName(
    val account: Account,
    val customer: Customer
)
