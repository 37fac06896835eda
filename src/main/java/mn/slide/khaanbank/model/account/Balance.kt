/*
 * Wraps one required Account, the same shape as AccountInfo and CreateAccount.
 */
package mn.slide.khaanbank.model.account

data class Balance(
    val account: Account
)
