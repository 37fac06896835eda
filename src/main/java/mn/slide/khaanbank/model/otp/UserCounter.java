package mn.slide.khaanbank.model.otp;

import b.d.b.g;
import b.d.b.j;

public class UserCounter {
    /**
     * Boxed, so null means no counter was given.
     */
    private Integer counter;
    private String username;

    public UserCounter(String username, Integer counter) {
        j.b(username, "username");
        this.username = username;
        this.counter = counter;
    }

    // Bits of mask mark arguments that take their default value.
    public UserCounter(String username, Integer counter, int mask, g marker) {
        // Mask bit 2 defaults counter to null. Username has no default bit and is always passed
        // through.
        this(username, (mask & 2) != 0 ? null : counter);
    }

    public final Integer getCounter() {
        return this.counter;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setCounter(Integer counter) {
        this.counter = counter;
    }

    public final void setUsername(String username) {
        j.b(username, "<set-?>");
        this.username = username;
    }
}
