/*
 * Immutable single-field value holding the non-null string xaalga.
 */
package mn.slide.khaanbank.model.ebilling

data class Door(val xaalga: String)
