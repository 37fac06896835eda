/*
 * Request body carrying the payload to decrypt alongside the BaseRequest fields.
 */
package mn.slide.khaanbank.model.qpay

data class DecryptInfoRequest (var json_data: DecryptInfoJsonRequest? = null): BaseRequest()
