/*
 * Holds contact details immutably; only latitude and longitude are nullable, and both default to
 * null when omitted.
 */
package mn.slide.khaanbank.model

data class Contact(
        val mail: String,
        val addressMN:String,
        val addressEN:String,
        val phone: String,
        val fax: String,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val facebook: String,
        val instagram: String,
        val twitter: String,
        val callCenter: String,
        val messenger: String
)
