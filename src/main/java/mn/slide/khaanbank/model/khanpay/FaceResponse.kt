/*
 * Holds an optional list of Friend entries in data, null by default.
 */
package mn.slide.khaanbank.model.khanpay

data class FaceResponse(var data: List<Friend>? = null)
