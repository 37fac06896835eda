/*
 * Mutable wrapper around one optional Customer, which defaults to null.
 */
package mn.slide.khaanbank.model.ebilling

data class CustomerData(
    var customer: Customer? = null
)
