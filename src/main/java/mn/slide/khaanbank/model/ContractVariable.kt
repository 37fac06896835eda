/*
 * Pairs a Variable with a document source id, both nullable and mutable.
 */
package mn.slide.khaanbank.model

data class ContractVariable (
    var variable: Variable? = null,
    var documentSourceId: Int? = null
)
