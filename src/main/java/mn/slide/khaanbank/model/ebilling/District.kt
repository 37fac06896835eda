/*
 * Mutable record that ties a district to a city by integer id and gives the district a long and a
 * short name.
 */
package mn.slide.khaanbank.model.ebilling

data class District(
        var district_id: Int,
        var city_id: Int,
        var district_name_long: String,
        var district_name_short: String
)
