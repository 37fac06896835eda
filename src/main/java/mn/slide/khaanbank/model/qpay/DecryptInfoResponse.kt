/*
 * Reply wrapper whose json_data holds the decrypted payment details.
 */
package mn.slide.khaanbank.model.qpay

data class DecryptInfoResponse (
    var json_data: DecryptInfoJsonResponse? = null): BaseResponse()
