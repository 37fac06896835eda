package mn.slide.khaanbank.model.otp

/**
 * Reply of the device OTP calls; message is null or empty on success.
 */
data class QuestionOtp(var message: String? = null)
