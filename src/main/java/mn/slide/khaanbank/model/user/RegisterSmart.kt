/*
 * Every field is mutable and nullable and defaults to null, except device, which defaults to
 * "android".
 */
package mn.slide.khaanbank.model.user

data class RegisterSmart(
        var token:String? = null,
        var serviceName:String? = null,
        var number:String? = null,
        var device:String? = "android",
        var type:Int? = null,
        var push:Int? = null,
        var sms:Int? = null
)
