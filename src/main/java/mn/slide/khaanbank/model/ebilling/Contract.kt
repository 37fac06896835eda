/*
 * Immutable value bundling a name, one HTML string and a list of document HTML strings.
 */
package mn.slide.khaanbank.model.ebilling

data class Contract(
        val name: String,
        val html: String,
        val documentHtmls: List<String>
)
