package mn.slide.khaanbank.model.ebilling

/**
 * No defaults or nullables, so the id and name must be supplied.
 */
data class City(val city_id: Int, val city_name: String)
