/*
 * Holds a name and a value, both nullable and null by default.
 */
package mn.slide.khaanbank.model

data class Variable(
    var name: String? = null,
    var value: String? = null
)
