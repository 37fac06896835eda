/*
 * Plain holder for bank account, VAT and contact settings; every field is a nullable string
 * defaulting to null, so any may be absent.
 */
package mn.slide.khaanbank.model.qpay.now

data class SettingsJson(
    var bank_code: String? = null,
    var account_flag: String? = null,
    var account_name: String? = null,
    var account_number: String? = null,
    var vat_flag: String? = null,
    var account_currency_code: String? = null,
    var vat_type: String? = null,
    var phone_number: String? = null,
    var company_register: String? = null
)
