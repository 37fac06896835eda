/*
 * Holds the fields of an authorization request: device identity, login id, confirmation choices,
 * an OTP or security answer, and nested CusSecAq and DeviceOptions objects.
 */
package mn.slide.khaanbank.model.otp.request

/**
 * Numeric fields default to 0 and the rest to null, so an empty instance can be built and then
 * filled field by field.
 */
data class AutherizationQeustion(
    var connectionid: String? = null,
    var deviceaddress: String? = null,
    var deviceid: String? = null,
    var devicename: String? = null,
    var lasttime: Long? = 0,
    var custSecAQ: CusSecAq? = null,
    var allowemail: Int? = 0,
    var allowsms: Int? = 0,
    var confirmtype: Int? = 0,
    var otp: String? = null,
    var secqaid: Int? = 0,
    var securyanswer: String? = null,
    var devicepermanent: Int? = 0,
    var loginid: String? = null,
    var options: DeviceOptions? = null,
    var lang: Int? = 0
)
