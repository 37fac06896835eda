/*
 * Mutable holder in which every field is nullable and defaults to null, so it can be built with no
 * arguments and filled field by field.
 */
package mn.slide.khaanbank.model.ebilling

/**
 * Keeps masked and unmasked copies of both the mobile number and mail address side by side, and
 * stores the created and modified dates as Long values.
 */
data class Customer(
        var customer_id: String? = null,
        var customer_type: Int? = null,
        var last_name: String? = null,
        var company_name: String? = null,
        var first_name: String? = null,
        var register: String? = null,
        var mobile_masked: String? = null,
        var mail_address_masked: String? = null,
        var mobile: String? = null,
        var mail_address: String? = null,
        var alert_type: Int? = null,
        var created_date: Long? = null,
        var modified_date: Long? = null,
        var security_question: String? = null,
        var security_answer: String? = null
)
