/*
 * Holds a key and the name_mn and name_en strings; each defaults to null.
 */
package mn.slide.khaanbank.model.transfer

data class TransferType(
    val key: String? = null,
    val name_mn: String? = null,
    val name_en: String? = null
)
