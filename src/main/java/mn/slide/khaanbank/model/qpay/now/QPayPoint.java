/*
 * Models one point or discount option as fifteen nullable strings that can pass between Android
 * components as a Parcelable. writeToParcel writes the fields one by one in a fixed order. The
 * Parcel constructor, reached through CREATOR.createFromParcel, reads them back in that same
 * order, so the two lists must stay in step. The no-argument constructor goes through the masked
 * constructor with every bit set, which leaves all fields null, and the setters fill them in
 * afterwards.
 */
package mn.slide.khaanbank.model.qpay.now;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QPayPoint implements Parcelable {
    /**
     * Companion has no members of its own; this field only holds the single instance of the nested
     * class.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Every field is a String, including those holding amounts, limits and calculation values, so
     * parsing and null handling are left to whoever reads them.
     */
    private String point_id;
    private String point_name;
    private String point_description;
    private String point_description_color;
    private String point_logo_url;
    private String point_value;
    private String discount_amount;
    private String point_amount;
    private String usable_min_limit;
    private String usable_max_limit;
    private String point_value_change_flag;
    private String point_interval;
    private String calculation_location;
    private String calculation_type;
    private String calculation_value;

    /**
     * Android looks up a public static field with exactly the name CREATOR when it unparcels, so
     * renaming or removing this field breaks reading a QPayPoint back from a Parcel.
     */
    public static final Creator<QPayPoint> CREATOR = (Creator) (new Creator<QPayPoint>() {
        @Override
        public mn.slide.khaanbank.model.qpay.now.QPayPoint createFromParcel(Parcel source) {
            // A null parcel makes this throw before the Parcel constructor is reached.
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new mn.slide.khaanbank.model.qpay.now.QPayPoint(source);
        }

        @Override
        public mn.slide.khaanbank.model.qpay.now.QPayPoint[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, for Parcel array
            // reading to fill.
            return new mn.slide.khaanbank.model.qpay.now.QPayPoint[size];
        }
    });

    /**
     * Returns 0 because only strings are written and no file descriptors are among the contents.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getPoint_id() {
        return this.point_id;
    }

    /**
     * Setters replace one field with no checks. An instance built by the no-argument constructor
     * is filled field by field this way.
     */
    public final void setPoint_id(String point_id) {
        this.point_id = point_id;
    }

    public final String getPoint_name() {
        return this.point_name;
    }

    public final void setPoint_name(String point_name) {
        this.point_name = point_name;
    }

    public final String getPoint_description() {
        return this.point_description;
    }

    public final void setPoint_description(String point_description) {
        this.point_description = point_description;
    }

    public final String getPoint_description_color() {
        return this.point_description_color;
    }

    public final void setPoint_description_color(String point_description_color) {
        this.point_description_color = point_description_color;
    }

    public final String getPoint_logo_url() {
        return this.point_logo_url;
    }

    public final void setPoint_logo_url(String point_logo_url) {
        this.point_logo_url = point_logo_url;
    }

    public final String getPoint_value() {
        return this.point_value;
    }

    public final void setPoint_value(String point_value) {
        this.point_value = point_value;
    }

    public final String getDiscount_amount() {
        return this.discount_amount;
    }

    public final void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public final String getPoint_amount() {
        return this.point_amount;
    }

    public final void setPoint_amount(String point_amount) {
        this.point_amount = point_amount;
    }

    public final String getUsable_min_limit() {
        return this.usable_min_limit;
    }

    public final void setUsable_min_limit(String usable_min_limit) {
        this.usable_min_limit = usable_min_limit;
    }

    public final String getUsable_max_limit() {
        return this.usable_max_limit;
    }

    public final void setUsable_max_limit(String usable_max_limit) {
        this.usable_max_limit = usable_max_limit;
    }

    public final String getPoint_value_change_flag() {
        return this.point_value_change_flag;
    }

    public final void setPoint_value_change_flag(String point_value_change_flag) {
        this.point_value_change_flag = point_value_change_flag;
    }

    public final String getPoint_interval() {
        return this.point_interval;
    }

    public final void setPoint_interval(String point_interval) {
        this.point_interval = point_interval;
    }

    public final String getCalculation_location() {
        return this.calculation_location;
    }

    public final void setCalculation_location(String calculation_location) {
        this.calculation_location = calculation_location;
    }

    public final String getCalculation_type() {
        return this.calculation_type;
    }

    public final void setCalculation_type(String calculation_type) {
        this.calculation_type = calculation_type;
    }

    public final String getCalculation_value() {
        return this.calculation_value;
    }

    public final void setCalculation_value(String calculation_value) {
        this.calculation_value = calculation_value;
    }

    /**
     * Stores each argument as given, nulls included. Every other constructor funnels into this
     * one.
     */
    public QPayPoint(String point_id, String point_name, String point_description, String point_description_color, String point_logo_url, String point_value, String discount_amount, String point_amount, String usable_min_limit, String usable_max_limit, String point_value_change_flag, String point_interval, String calculation_location, String calculation_type, String calculation_value) {
        this.point_id = point_id;
        this.point_name = point_name;
        this.point_description = point_description;
        this.point_description_color = point_description_color;
        this.point_logo_url = point_logo_url;
        this.point_value = point_value;
        this.discount_amount = discount_amount;
        this.point_amount = point_amount;
        this.usable_min_limit = usable_min_limit;
        this.usable_max_limit = usable_max_limit;
        this.point_value_change_flag = point_value_change_flag;
        this.point_interval = point_interval;
        this.calculation_location = calculation_location;
        this.calculation_type = calculation_type;
        this.calculation_value = calculation_value;
    }

    // Default-arguments constructor: each set bit in mask replaces the matching argument with null
    public QPayPoint(String point_id, String point_name, String point_description, String point_description_color, String point_logo_url, String point_value, String discount_amount, String point_amount, String usable_min_limit, String usable_max_limit, String point_value_change_flag, String point_interval, String calculation_location, String calculation_type, String calculation_value, int mask, DefaultConstructorMarker marker) {
        // Bit k (value 2^k) controls the parameter at position k, with point_id at bit 0. For
        // example, mask 5 = 1 + 4 nulls point_id and point_description and keeps the other
        // thirteen arguments. The marker argument is never read and only gives this overload its
        // own signature.
        this((mask & 1) != 0 ? (String) null : point_id,
                (mask & 2) != 0 ? (String) null : point_name,
                (mask & 4) != 0 ? (String) null : point_description,
                (mask & 8) != 0 ? (String) null : point_description_color,
                (mask & 16) != 0 ? (String) null : point_logo_url,
                (mask & 32) != 0 ? (String) null : point_value,
                (mask & 64) != 0 ? (String) null : discount_amount,
                (mask & 128) != 0 ? (String) null : point_amount,
                (mask & 256) != 0 ? (String) null : usable_min_limit,
                (mask & 512) != 0 ? (String) null : usable_max_limit,
                (mask & 1024) != 0 ? (String) null : point_value_change_flag,
                (mask & 2048) != 0 ? (String) null : point_interval,
                (mask & 4096) != 0 ? (String) null : calculation_location,
                (mask & 8192) != 0 ? (String) null : calculation_type,
                (mask & 16384) != 0 ? (String) null : calculation_value);
    }

    /**
     * 32767 is 2^15 - 1, which sets the low fifteen bits, one per field, so every argument becomes
     * null. The nulls passed in are ignored.
     */
    public QPayPoint() {
        this((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, 32767, (DefaultConstructorMarker) null);
    }

    // Reads the fields in the order writeToParcel writes them
    public QPayPoint(Parcel source) {
        // Java evaluates arguments left to right, so the first readString goes to point_id and the
        // fifteenth to calculation_value. A field that is added or moved must change both here and
        // in writeToParcel at the same position, or every later field is read shifted.
        this(source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination throws here before anything is written. The flags argument is not
        // read, so output is the same for every flag value.
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        // writeString accepts null, so unset fields are written as null and come back as null from
        // readString.
        dest.writeString(this.point_id);
        dest.writeString(this.point_name);
        dest.writeString(this.point_description);
        dest.writeString(this.point_description_color);
        dest.writeString(this.point_logo_url);
        dest.writeString(this.point_value);
        dest.writeString(this.discount_amount);
        dest.writeString(this.point_amount);
        dest.writeString(this.usable_min_limit);
        dest.writeString(this.usable_max_limit);
        dest.writeString(this.point_value_change_flag);
        dest.writeString(this.point_interval);
        dest.writeString(this.calculation_location);
        dest.writeString(this.calculation_type);
        dest.writeString(this.calculation_value);
    }

    /**
     * Companion has only constructors. The public one ignores its marker argument and delegates to
     * the private constructor.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
