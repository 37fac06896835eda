/*
 * Maps three type constants to the integer codes 1 to 3, read through getValue(). Each code
 * happens to equal ordinal() plus one, but nothing ties them together, so callers should use
 * getValue().
 */
package mn.slide.khaanbank.model.qpay.enums;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DecryptInfoEnum {
    TYPEPAY(1),
    TYPEBUY(2),
    TYPEBACK(3);

    private final int value;

    DecryptInfoEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        /**
         * values() returns a new array on each call, so callers may change the returned array
         * without affecting the enum.
         */
        public final DecryptInfoEnum[] getValues() {
            return DecryptInfoEnum.values();
        }


        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
