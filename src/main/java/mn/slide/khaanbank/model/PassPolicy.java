package mn.slide.khaanbank.model;

/**
 * The policy ids sent with password changes. The numbers are not in the code that uses them: they
 * are a guess (1 = login password, 2 = transaction password) and must be checked against the server.
 */
public enum PassPolicy {

    LOGIN_PASS(1),
    TRANSACTION_PASS(2);

    private final int code;

    public final int getCode() {
        return this.code;
    }

    private PassPolicy(int code) {
        this.code = code;
    }
}
