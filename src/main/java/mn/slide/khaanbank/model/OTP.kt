/*
 * Mutable holder of email, phone, type and otpCode, each starting null.
 */
package mn.slide.khaanbank.model

data class OTP(
    var email: String? = null,
    var phone: String? = null,
    var type: String? = null,
    var otpCode: String? = null
)
