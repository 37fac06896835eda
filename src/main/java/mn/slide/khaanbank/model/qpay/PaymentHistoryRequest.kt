/*
 * Wraps the payment history query in json_data, added to whatever BaseRequest carries.
 */
package mn.slide.khaanbank.model.qpay

data class PaymentHistoryRequest(
    var json_data: PaymentHistoryJsonRequest? = null
) : BaseRequest()
