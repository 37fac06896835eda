/*
 * Holds an app id, which has a fixed default, and a nullable Firebase token for a request.
 */
package mn.slide.khaanbank.model.qpay

data class FireabaseToken (
    var app_id : String = "YOUR_APP_ID",
    var firebase_token : String? = null
) : BaseJsonRequest()
