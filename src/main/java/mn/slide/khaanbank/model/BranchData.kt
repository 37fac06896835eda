/*
 * Pairs a list of provinces with an optional list of timetables.
 */
package mn.slide.khaanbank.model

data class BranchData(
    val provinces: List<Province>,
    val timetables: List<TimeTable>? = null
)
