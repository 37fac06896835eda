/*
 * Pairs a user's SMS alert settings with their list of accounts.
 */
package mn.slide.khaanbank.model.user

data class SmartSettings(val smsalert: Smsalert, val accounts: List<Accounts>)
