/*
 * Enum of currency codes plus an UNKNOWN fallback, with a lookup that scans every constant and
 * matches the input against the constant's name. Each constant also carries a mutable string value
 * with its own accessors.
 */
package mn.slide.khaanbank.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum Currency {
    MNT("MNT"),
    USD("USD"),
    EUR("EUR"),
    CNY("CNY"),
    JPY("JPY"),
    AUD("AUD"),
    CAD("CAD"),
    GBP("GBP"),
    CHF("CHF"),
    RUB("RUB"),
    KRW("KRW"),
    SGD("SGD"),
    HKD("HKD"),
    NZD("NZD"),
    UNKNOWN("");

    public static final Companion Companion = new Companion(null);
    /**
     * The constants are singletons, so a change through setValue$app_release is seen by every part
     * of the program that uses that constant.
     */
    private String value;

    /**
     * Returns the constant's name, not the stored value field; for UNKNOWN this is "UNKNOWN"
     * rather than "".
     */
    public final String getValue() {
        return name();
    }

    public final String getValue$app_release() {
        return this.value;
    }

    public final void setValue$app_release(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.value = value;
    }

    private Currency(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.value = value;
    }

    public static final Currency getCurrencyByValue(String value) {
        return Companion.getCurrencyByValue(value);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Throws on null, then checks values() in declaration order using getValue, which returns
         * the name, and compares case-sensitively. "USD" returns USD, "usd" returns UNKNOWN and
         * "UNKNOWN" returns UNKNOWN.
         */
        public final Currency getCurrencyByValue(String value) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            for (Currency currency : Currency.values()) {
                if (Intrinsics.areEqual((Object) currency.getValue(), (Object) value)) {
                    return currency;
                }
            }
            return Currency.UNKNOWN;
        }
    }
}
