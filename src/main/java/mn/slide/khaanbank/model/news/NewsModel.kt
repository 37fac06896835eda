package mn.slide.khaanbank.model.news

/**
 * Reply for the article list; status is "success" when data holds it.
 */
data class NewsModel(
    var status: String? = null,
    var data: List<News>? = null
)
