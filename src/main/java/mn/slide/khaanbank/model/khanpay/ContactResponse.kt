/*
 * Holds an optional list of KhanPay contacts alongside BaseResponse fields.
 */
package mn.slide.khaanbank.model.khanpay

import mn.slide.khaanbank.model.qpay.BaseResponse

data class ContactResponse(
    var contacts: List<KhanPayContact>? = null
) : BaseResponse()
