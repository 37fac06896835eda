package mn.slide.khaanbank.model.otp

import java.io.Serializable

/**
 * One security question: ques1 is the Mongolian text, ques2 the English one. A stored question
 * also carries the customer's question and answer. key 0 stands for the user's own question.
 * Serializable, so it can travel in an Intent.
 */
data class QuestionDictionary(
    var key: Int? = null,
    var ques1: String? = null,
    var ques2: String? = null,
    var secqaid: Int? = null,
    var secquesid: Int? = null,
    var securyquestion: String? = null,
    var securyanswer: String? = null,
    var custid: Number? = null
) : Serializable
