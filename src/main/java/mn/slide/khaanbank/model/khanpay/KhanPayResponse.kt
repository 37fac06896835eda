/*
 * Extends BaseResponse with one nullable KhanPay payload, json_data, which is null by default.
 */
package mn.slide.khaanbank.model.khanpay

import mn.slide.khaanbank.model.qpay.BaseResponse

data class KhanPayResponse(
    var json_data : KhanPay? = null
) :  BaseResponse()
