package mn.slide.khaanbank.model.ebilling

/**
 * Reply of the address endpoint. Only the level that was asked for is filled; the others stay
 * null.
 */
data class Cities(
    val cities: List<City>? = null,
    val districts: List<District>? = null,
    val khoroo: List<Khoroo>? = null,
    val bair: List<Apartment>? = null,
    val xaalga: List<Door>? = null,
    val relationship_items: List<Relation>? = null
)
