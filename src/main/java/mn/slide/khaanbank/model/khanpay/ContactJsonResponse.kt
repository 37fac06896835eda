/*
 * Wraps a ContactResponse payload in json_data, adding BaseResponse's fields.
 */
package mn.slide.khaanbank.model.khanpay

import mn.slide.khaanbank.model.qpay.BaseResponse

data class ContactJsonResponse(
   var json_data: ContactResponse? = null
) : BaseResponse()
