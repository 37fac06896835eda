package mn.slide.khaanbank.model.ebilling

/**
 * categories may be null as well as empty.
 */
data class CategoryData(var categories: List<Category>? = null)
