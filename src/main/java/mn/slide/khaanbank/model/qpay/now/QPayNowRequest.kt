/*
 * Carries a QPayNowJsonRequest in json_data, null by default, on top of BaseRequest.
 */
package mn.slide.khaanbank.model.qpay.now

import mn.slide.khaanbank.model.qpay.BaseRequest
import mn.slide.khaanbank.model.qpay.QPayNowJsonRequest

data class QPayNowRequest (
    var json_data: QPayNowJsonRequest? = null
): BaseRequest()
