/*
 * Carries an optional notify payload in json_data, null by default, on BaseRequest.
 */
package mn.slide.khaanbank.model.qpay.now

import mn.slide.khaanbank.model.qpay.BaseRequest

data class QPayNotifyRequest (
    var json_data: QPayNotifyJsonRequest? = null
): BaseRequest()
