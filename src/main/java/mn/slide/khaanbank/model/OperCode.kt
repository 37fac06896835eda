/*
 * Wraps one mutable operCode string in a data class.
 */
package mn.slide.khaanbank.model

data class OperCode(var operCode: String)
