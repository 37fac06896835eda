/*
 * Bundles a card number, e-PIN, password and an integer flag, all required.
 */
package mn.slide.khaanbank.model.card

data class EPinCode(val cardNumber: String,
                    val ePin: String,
                    val password: String,
                    val flag: Int)
