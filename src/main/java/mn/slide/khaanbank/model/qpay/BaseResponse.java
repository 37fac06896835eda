/*
 * Carries common response result fields (a type, a result code, a message and HTML text) and lets
 * them travel between Android components as a Parcelable. writeToParcel writes the four strings in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two must change together. The no-argument and mask constructors both end in the
 * four-string constructor, which stores its values as given, nulls included.
 */
package mn.slide.khaanbank.model.qpay;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class BaseResponse implements Parcelable {
    /**
     * Has no members beyond its private and marker constructors.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Android rebuilds instances through this static field; the object it creates is always a
     * plain BaseResponse.
     */
    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new BaseResponse(source);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };
    private String html_data;
    private String result_code;
    private String result_msg;
    private String type;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public BaseResponse() {
        // Mask 15 sets all four low bits, so every field starts null.
        this((String) null, (String) null, (String) null, (String) null, 15, (DefaultConstructorMarker) null);
    }

    public BaseResponse(Parcel source) {
        // Reads type, result_code, result_msg and then html_data, matching writeToParcel;
        // reordering either side swaps field values silently.
        this(source.readString(), source.readString(), source.readString(), source.readString());
    }

    public BaseResponse(String type, String resultCode, String resultMsg, String htmlData) {
        this.type = type;
        this.result_code = resultCode;
        this.result_msg = resultMsg;
        this.html_data = htmlData;
    }

    // Bits of mask mark arguments that take their default value.
    public BaseResponse(String type, String resultCode, String resultMsg, String htmlData, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 sets bits 2 and 4, so resultCode and resultMsg become null while type
        // and htmlData are kept.
        this((mask & 1) != 0 ? null : type, (mask & 2) != 0 ? null : resultCode,
                (mask & 4) != 0 ? null : resultMsg, (mask & 8) != 0 ? null : htmlData);
    }

    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public final String getHtml_data() {
        return this.html_data;
    }

    public final String getResult_code() {
        return this.result_code;
    }

    public final String getResult_msg() {
        return this.result_msg;
    }

    public final String getType() {
        return this.type;
    }

    public final void setHtml_data(String htmlData) {
        this.html_data = htmlData;
    }

    public final void setResult_code(String resultCode) {
        this.result_code = resultCode;
    }

    public final void setResult_msg(String resultMsg) {
        this.result_msg = resultMsg;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Write order must match the read order in the Parcel constructor; flags is not used.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        dest.writeString(this.type);
        dest.writeString(this.result_code);
        dest.writeString(this.result_msg);
        dest.writeString(this.html_data);
    }
}
