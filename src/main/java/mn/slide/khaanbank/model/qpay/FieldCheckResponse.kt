/*
 * Reply wrapper that puts the field check result in json_data.
 */
package mn.slide.khaanbank.model.qpay

data class FieldCheckResponse (var json_data: FieldCheckJson? = null): BaseResponse()
