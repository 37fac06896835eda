/*
 * Mutable contact record whose every property has a default, so an instance can be built empty and
 * filled in later.
 */
package mn.slide.khaanbank.model.khanpay

data class KhanPayContact(
    var id : Int = 0,
    var displayName : String? = null,
    var phoneNumber : String? = null,
    var photoUri : String? = null,
    var contact_name : String? = null,
    var contact_logo : String? = null,
    var sequence_type: Int = 0,
    var isFromServer : Boolean = false
)
