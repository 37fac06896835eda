/*
 * Carries the current password, the new one and an integer policy id.
 */
package mn.slide.khaanbank.model.user

data class ChangePass(var password: String,
                      var newPassword: String,
                      var passPolicyId: Int)
