/*
 * Defines two constants, SWIFT and NAME, each fixed to a one-letter code that getCode returns; the
 * constructor rejects a null code.
 */
package mn.slide.khaanbank.model.transfer;

import kotlin.jvm.internal.Intrinsics;

public enum ReceiverBankOption {
    SWIFT("A"),
    NAME("D");
    
    private final String code;

    private ReceiverBankOption(String code) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
