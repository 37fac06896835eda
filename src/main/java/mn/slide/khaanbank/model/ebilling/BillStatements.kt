package mn.slide.khaanbank.model.ebilling

/**
 * statements may be null as well as empty.
 */
data class BillStatements(var statements: List<BillStatement>? = null)
