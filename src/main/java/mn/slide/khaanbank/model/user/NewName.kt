/*
 * Pairs the current and new username, both nullable and mutable.
 */
package mn.slide.khaanbank.model.user

data class NewName(
        var username: String?,
        var newUsername: String?
)
