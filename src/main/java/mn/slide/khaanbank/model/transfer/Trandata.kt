/*
 * Holds one transfer's data as mutable properties that are all nullable and default to null, so
 * callers set only the fields they need.
 */
package mn.slide.khaanbank.model.transfer

/**
 * Generated equals and hashCode compare all fourteen properties, including each Double.
 */
data class Trandata (
        var txncode: String?        = null,
        var acntno1: String?        = null,
        var acntcur1: String?       = null,
        var amount1: Double?        = null,
        var currate1: Double?       = null,
        var tobank: String?         = null,
        var tobankname: String?     = null,
        var acntno2: String?        = null,
        var acntname2: String?      = null,
        var acntcur2: String?       = null,
        var amount2: Double?        = null,
        var currate2: Double?       = null,
        var desc: String?           = null,
        var fort: String?           = null
)
