/*
 * Carries an optional notify reply in json_data, null by default, on BaseResponse.
 */
package mn.slide.khaanbank.model.qpay.now

import mn.slide.khaanbank.model.qpay.BaseResponse

data class QPayNotifyResponse(
    var json_data: QPayNotifyJsonResponse? = null
): BaseResponse()
