/*
 * Holds one security question's display name, id and code.
 */
package mn.slide.khaanbank.model.user

data class SecurityQuestion(val name: String, val id: Int, val code: Int)
