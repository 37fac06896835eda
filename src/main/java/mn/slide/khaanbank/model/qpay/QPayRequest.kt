/*
 * Adds a nullable phone number to the BaseJsonRequest type.
 */
package mn.slide.khaanbank.model.qpay

data class QPayRequest(
    var phone_number: String? = null
) : BaseJsonRequest()
