/*
 * Holds an optional list of Account, null by default rather than empty.
 */
package mn.slide.khaanbank.model.account

data class Accounts(
    val accounts: List<Account>? = null
)
