/*
 * Wraps one required Account in a single field, with data-class equality.
 */
package mn.slide.khaanbank.model.account

data class AccountInfo(
    val account: Account
)
