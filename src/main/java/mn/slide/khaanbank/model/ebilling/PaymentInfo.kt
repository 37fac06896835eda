package mn.slide.khaanbank.model.ebilling

/**
 * items may be null as well as empty.
 */
data class PaymentInfo(var items: List<Item>? = null)
