/*
 * Province with id, code, two names and optional ATM, branch and nested province lists.
 */
package mn.slide.khaanbank.model

data class Province(
    val pid: String,
    val code: String,
    val nameMN: String,
    val nameEN: String,
    val atms: List<ATM>? = null,
    val branches: List<Branch>? = null,
    val provinces: List<Province>? = null
)
