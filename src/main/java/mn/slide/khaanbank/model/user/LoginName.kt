/*
 * Groups sixteen immutable values: mostly integers, a status text, a login id string and four
 * boolean option flags; loginoptionchangepass is an Int, unlike the other option fields.
 */
package mn.slide.khaanbank.model.user

data class LoginName(
        val state: Int,
        val custid: Int,
        val lang: Int,
        val statustxt: String,
        val roleid: Int,
        val loginoptioncreatesecaq: Boolean,
        val secquesid: Int,
        val loginoptionchangepass: Int,
        val status: Int,
        val sendemail: Int,
        val loginoptionloginname: Boolean,
        val autoext: Int,
        val loginoptionshowsecaqalert: Boolean,
        val sendsms: Int,
        val loginoptionshowaccessconfirm: Boolean,
        val loginid: String
)
