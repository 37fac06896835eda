package mn.slide.khaanbank.model.notification

import android.os.Parcel
import android.os.Parcelable

/**
 * One message. is_new is 1 while unread; body holds HTML and is only filled by the detail reply.
 */
data class Notification(
    var message_id: String? = null,
    var from_user: String? = null,
    var subject: String? = null,
    var date: String? = null,
    var body: String? = null,
    var is_new: Int = 0
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(message_id)
        writeString(from_user)
        writeString(subject)
        writeString(date)
        writeString(body)
        writeInt(is_new)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Notification> = object : Parcelable.Creator<Notification> {
            override fun createFromParcel(source: Parcel): Notification = Notification(source)
            override fun newArray(size: Int): Array<Notification?> = arrayOfNulls(size)
        }
    }
}
