package mn.slide.khaanbank.model.qpay.now

import android.os.Parcel
import android.os.Parcelable

/**
 * QPay мэдэгдлийн хариуны мэдээлэл:
+	object_type : Объектын төрөл
+	object_id : Объектын дугаар
+	merchant_name : Хүлээн авагч байгууллагын нэр
+	merchant_logo_url : Хүлээн авагч байгууллагын лого зураг URL
+	amount : Төлөх дүн
+	currency_code : Валют
+	payment_partial_flag : Хэсэгчлэн төлөх эсэх
+	minimum_amount : Төлөх доод хязгаар
+	customer_fee : Хэрэглэгчийн шимтгэл
+	payment_button_text : Төлбөр төлөх товчны текст
+	description : Төлбөр төлөлтийн тайлбар
+	account_flag : Дансны туг
+	account_name : Дансны нэр
+	account_number : Дансны дугаар
+	account_currency_code : Дансны валютын төрөл
 * */
data class QPayNotifyJsonResponse (
    var object_type: String? = null,
    var object_id: String? = null,
    var merchant_name: String? = null,
    var merchant_logo_url: String? = null,
    var amount: String? = null,
    var currency_code: String? = null,
    var payment_partial_flag: String? = null,
    var minimum_amount: String? = null,
    var customer_fee: String? = null,
    var payment_button_text: String? = null,
    var description: String? = null,
    var account_flag: String? = null,
    // qpay now
    var account_name: String? = null,
    var account_number: String? = null,
    var account_currency_code: String? = null
): Parcelable {
    /**
     * Reads the fifteen strings in exactly the order writeToParcel writes them; adding, removing
     * or reordering a field means changing both in step, or values land in the wrong properties.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    ) {}

    /**
     * No file descriptors are written, so this returns 0.
     */
    override fun describeContents() = 0

    /**
     * Each nullable field is written with writeString, which accepts null, so null values come
     * back as null when read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(object_type)
        writeString(object_id)
        writeString(merchant_name)
        writeString(merchant_logo_url)
        writeString(amount)
        writeString(currency_code)
        writeString(payment_partial_flag)
        writeString(minimum_amount)
        writeString(customer_fee)
        writeString(payment_button_text)
        writeString(description)
        writeString(account_flag)
        writeString(account_name)
        writeString(account_number)
        writeString(account_currency_code)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QPayNotifyJsonResponse> = object : Parcelable.Creator<QPayNotifyJsonResponse> {
            override fun createFromParcel(source: Parcel): QPayNotifyJsonResponse = QPayNotifyJsonResponse(source)
            override fun newArray(size: Int): Array<QPayNotifyJsonResponse?> = arrayOfNulls(size)
        }
    }
}
