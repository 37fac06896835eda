/*
 * Lists form component kinds, each tied to a fixed integer code read through getValue().
 * Companion.getValues() returns the constants in declaration order.
 */
package mn.slide.khaanbank.model.qpay.enums;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ComponentTypeEnum {
    TEXTBOX(1),
    COMBOBOX(2),
    RADIOBUTTON(3),
    CHECKBOX(4),
    DATEPICKER(6),
    TIMEPICKER(7),

    /**
     * MEMO is declared last but carries 5, so declaration order and ordinal() do not follow the
     * code order. Code that needs the number should read getValue().
     */
    MEMO(5);


    private final int value;

    ComponentTypeEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        public final ComponentTypeEnum[] getValues() {
            return ComponentTypeEnum.values();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
