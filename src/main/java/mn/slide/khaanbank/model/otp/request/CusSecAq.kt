/*
 * Holds one security question and answer record, with try counters, a block flag and audit fields.
 */
package mn.slide.khaanbank.model.otp.request

/**
 * The try counters and BLOCKED are val, so only copy() can change them.
 */
data class CusSecAq(
    var SECQAID: Int? = 0,
    var SECQUESID: Int? = 0,
    var SECURYQUESTION: String?= null,
    var SECURYANSWER: String?= null,
    val TRYCOUNTSUCCESS: Int? = 0,
    val TRYCOUNTFAIL: Int? = 0,
    val BLOCKED: Int? = 0,
    var ACCESSDATE: String?= null,
    var CREATEDBY: Long? = 0,
    var CREATEDDATE: String?= null,
    var MODIFIEDBY: Long? = 0,
    var MODIFIEDDATE: String? = null,
    var CUSTID: Number? = 0,
)
