/*
 * Enum of three constants, each holding a fixed string that getValue returns; the constructor
 * rejects a null string.
 */
package mn.slide.khaanbank.model;

import kotlin.jvm.internal.Intrinsics;

public enum AccountAction {
    SHOW("show"),
    HIDE("hide"),
    DEFUALT("default");

    private final String value;
    AccountAction(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
