/*
 * Enum of two channels, each carrying a code string. The code can be replaced through a setter
 * that rejects null, and any change applies to that constant everywhere it is used.
 */
package mn.slide.khaanbank.model;

import kotlin.jvm.internal.Intrinsics;

public enum OtpType {

    EMAIL("email"),
    PHONE("phone");

    private String code;


    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        Intrinsics.checkParameterIsNotNull(code, "<set-?>");
        this.code = code;
    }


    private OtpType(String code) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        this.code = code;
    }
}
