/*
 * Holds a customer's first and last name, both defaulting to empty.
 */
package mn.slide.khaanbank.model.account

data class Customer(
        val custFirstName: String = "",
        val custLastName: String = ""
)
