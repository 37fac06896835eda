package mn.slide.khaanbank.model.ebilling

/**
 * bills may be null as well as empty.
 */
data class BillData(var bills: List<Bill>? = null)
