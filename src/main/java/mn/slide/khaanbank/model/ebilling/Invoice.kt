/*
 * Holds one invoice record as a mutable data class; every property defaults to 0 or null, so an
 * empty Invoice() can be built and filled in field by field.
 */
package mn.slide.khaanbank.model.ebilling

data class Invoice(
    var invoice_id: Int = 0,
    var biller_account: String? = null,
    var invoice_name: String? = null,
    var invoice_name_latin: String? = null,
    var invoice_status: Int = 0,
    var tax_id: Int = 0,
    var fee_freq: String? = null,
    var fee_type: String? = null,
    var fee_min: Int = 0,
    var fee_max: Int = 0,
    var fee_varue: Int = 0,
    var tax_data: String? = null,
    var isvatpayable: Int = 0,
    var channel_name: String? = null,
    var channel_name_latin: String? = null,
    var category_id: Int = 0
)
