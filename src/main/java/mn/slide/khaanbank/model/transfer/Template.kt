/*
 * Every field of a transfer template is read-only, nullable and defaults to null, so a value left
 * out when the object is built stays null.
 */
package mn.slide.khaanbank.model.transfer

data class Template(
    val templateid: Int? = null,
    val templatename: String? = null,
    val txncode: String? = null,
    val forto: String? = null,
    val faccntno: String? = null,
    val fcurcode: String? = null,
    val famount: Double? = null,
    val toaccntno: String? = null,
    val toaccntname: String? = null,
    val tocurcode: String? = null,
    val toamount: Double? = null,
    val tobank: String? = null,
    val tobankname: String? = null,
    val description: String? = null
)
