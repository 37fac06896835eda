package mn.slide.khaanbank.model.otp

/**
 * Reply of the security-question calls: the questions in retdata, or a server message.
 */
data class Question(
    var retdata: List<QuestionDictionary>? = null,
    var message: String? = null
)
