/*
 * Wraps an AccountJsonResponse payload in a response that also carries BaseResponse's fields, and
 * parcels the two together.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

data class AccountResponse(
    var json_data: AccountJsonResponse? = null
) : BaseResponse(), Parcelable {
    /**
     * The class loader lets readParcelable find AccountJsonResponse. A null json_data comes back
     * as null. The inherited fields follow it, in BaseResponse's order.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<AccountJsonResponse>(AccountJsonResponse::class.java.classLoader)
    ) {
        // Runs after the primary constructor has consumed the payload, so these reads start where
        // it stopped.
        type = source.readString()
        result_code = source.readString()
        result_msg = source.readString()
        html_data = source.readString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The payload's class name is written ahead of its contents, which is why the reading side
        // has to supply a class loader.
        writeParcelable(json_data, 0)
        // Must stay after the payload, because the Parcel constructor reads json_data first and
        // then the four inherited strings.
        super.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountResponse> =
            object : Parcelable.Creator<AccountResponse> {
                override fun createFromParcel(source: Parcel): AccountResponse = AccountResponse(
                    source
                )

                override fun newArray(size: Int): Array<AccountResponse?> = arrayOfNulls(size)
            }
    }
}
