/*
 * Holds an id, two names and seven numbered start/end string pairs.
 */
package mn.slide.khaanbank.model

data class TimeTable(
    val id: String,
    val nameMN: String,
    val nameEN: String,
    val d1Start: String,
    val d1End: String,
    val d2Start: String,
    val d2End: String,
    val d3Start: String,
    val d3End: String,
    val d4Start: String,
    val d4End: String,
    val d5Start: String,
    val d5End: String,
    val d6Start: String,
    val d6End: String,
    val d7Start: String,
    val d7End: String
)
