/*
 * Holds one account's details as immutable strings, including currency and SMS alert settings.
 */
package mn.slide.khaanbank.model.user

data class Accounts(
        val category: String,
        val currency: String,
        val number: String,
        val product: String,
        val smsAlertFreq: String,
        val smsAlertInd: String,
        val type: String
)
