package mn.slide.khaanbank.model.transfer;

import b.d.b.j;

/**
 * Each option carries a fixed code string, returned by getCode.
 */
public enum ReceiverBankOption {
    SWIFT("A"),
    NAME("D");
    
    private final String code;

    private ReceiverBankOption(String code) {
        j.b(code, "code");
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
