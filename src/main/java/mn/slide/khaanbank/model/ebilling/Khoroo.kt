/*
 * Immutable single-field record holding one required, non-null khoroo string.
 */
package mn.slide.khaanbank.model.ebilling

data class Khoroo(val khoroo: String)
