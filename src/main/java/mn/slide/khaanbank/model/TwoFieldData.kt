/*
 * Pair of two nullable strings, both defaulting to null.
 */
package mn.slide.khaanbank.model

data class TwoFieldData(
    val field1: String? = null,
    val field2: String? = null
)
