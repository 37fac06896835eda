package mn.slide.khaanbank.model.ebilling

/**
 * Two Apartment instances are equal exactly when their bair strings match.
 */
data class Apartment(val bair: String)
