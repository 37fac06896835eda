/*
 * Receives the payment history result in json_data, which stays null when no value is set.
 */
package mn.slide.khaanbank.model.qpay

data class PaymentHistoryResponse(
        val json_data: PaymentHistoryJsonResponse? = null
) : BaseResponse()
