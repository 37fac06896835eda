package mn.slide.khaanbank.model;

import b.d.b.j;

public enum OtpType {

    EMAIL("email"),
    PHONE("phone");

    private String code;


    public final String getCode() {
        return this.code;
    }

    /**
     * Changes the code on the shared constant, so every later getCode on it returns the new text.
     */
    public final void setCode(String code) {
        j.b(code, "<set-?>");
        this.code = code;
    }


    private OtpType(String code) {
        j.b(code, "code");
        this.code = code;
    }
}
