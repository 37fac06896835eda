/*
 * Three nullable Boolean flags, each false unless set, held in one mutable data class.
 */
package mn.slide.khaanbank.model.otp.request

data class DeviceOptions(
    var bysa: Boolean? = false,
    var byotpemail: Boolean? = false,
    var byotpsms: Boolean? = false
)
