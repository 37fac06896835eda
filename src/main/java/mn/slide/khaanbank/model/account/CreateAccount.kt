/*
 * Wraps one required Account, the same shape as Balance and AccountInfo.
 */
package mn.slide.khaanbank.model.account

data class CreateAccount(
    val account: Account
)
