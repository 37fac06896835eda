/*
 * Immutable value holding an error's two codes and two messages.
 */
package mn.slide.khaanbank.model

data class KhanError(
    val code: String,
    val errorCode: String,
    val message: String,
    val errorMessage: String
)
