/*
 * Enum of three constants, each carrying a numeric code held as a string. The codes can be read
 * and can also be replaced through a setter that rejects null. Because enum constants are shared,
 * a replaced code is seen by every caller.
 */
package mn.slide.khaanbank.model;

import kotlin.jvm.internal.Intrinsics;

public enum VascoOrPassword {

    PASS1("2"),
    PASS2("13"),
    PASS3("14");

    private String code;


    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        Intrinsics.checkParameterIsNotNull(code, "<set-?>");
        this.code = code;
    }

    private VascoOrPassword(String code) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        this.code = code;
    }
}
