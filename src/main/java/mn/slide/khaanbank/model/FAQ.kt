/*
 * Holds question and answer text in two variants plus key; none nullable.
 */
package mn.slide.khaanbank.model

data class FAQ(
    val ANSWER: String,
    val ANSWER_EN: String,
    val QUESTION: String,
    val QUESTION_EN: String,
    val key: String
)
