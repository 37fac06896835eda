package mn.slide.khaanbank.model.news

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * One article. The list reply carries the summary; html is filled by the detail reply.
 */
data class News(
    var id: Int? = null,
    var title: String? = null,
    var created: Date? = null,
    var cover_image: String? = null,
    var html: String? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readValue(Long::class.java.classLoader)?.let { Date(it as Long) },
        source.readString(),
        source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue keeps a null id or date apart from 0.
        writeValue(id)
        writeString(title)
        writeValue(created?.time)
        writeString(cover_image)
        writeString(html)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<News> = object : Parcelable.Creator<News> {
            override fun createFromParcel(source: Parcel): News = News(source)
            override fun newArray(size: Int): Array<News?> = arrayOfNulls(size)
        }
    }
}
