/*
 * Wraps a required, mutable list of Invoice records in one object.
 */
package mn.slide.khaanbank.model.ebilling

data class InvoiceData (
        var invoices: MutableList<Invoice>
)
