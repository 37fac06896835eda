package mn.slide.khaanbank.model.user

/**
 * Data User
 */
data class Token(var token: String)
