package mn.slide.khaanbank.model;

import b.d.b.j;

public enum VascoOrPassword {

    PASS1("2"),
    PASS2("13"),
    PASS3("14");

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

    private VascoOrPassword(String code) {
        j.b(code, "code");
        this.code = code;
    }
}
