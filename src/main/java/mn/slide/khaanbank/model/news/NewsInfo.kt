package mn.slide.khaanbank.model.news

/**
 * Reply for one article; status is "success" when data holds it.
 */
data class NewsInfo(
    var status: String? = null,
    var data: News? = null
)
