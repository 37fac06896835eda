/*
 * Wraps a mutable list property of RegisterSmart entries in one object.
 */
package mn.slide.khaanbank.model.user

data class CancelAccounts(var accounts: List<RegisterSmart>)
