package mn.slide.khaanbank.model.user

/**
 * Data User
 */
data class Smsalert(val active: Boolean, val fireBaseUID: String, val device: String, var push: Int, var sms: Int)
