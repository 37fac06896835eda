/*
 * Carries a QPayNowJsonResponse in json_data, null by default, on top of BaseResponse.
 */
package mn.slide.khaanbank.model.qpay.now

import mn.slide.khaanbank.model.qpay.BaseResponse
import mn.slide.khaanbank.model.qpay.QPayNowJsonResponse

data class QPayNowResponse(
    var json_data: QPayNowJsonResponse? = null
): BaseResponse()
