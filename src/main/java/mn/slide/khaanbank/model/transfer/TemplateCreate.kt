/*
 * Pairs a template name with a Trandata; both start null.
 */
package mn.slide.khaanbank.model.transfer

data class TemplateCreate(
    var templatename: String? = null,
    var trandata: Trandata? = null
)
