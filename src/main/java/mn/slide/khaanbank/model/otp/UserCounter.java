/*
 * Pairs a required username with an optional integer counter. The main constructor and the setter
 * both reject a null username, while the counter accepts null everywhere.
 */
package mn.slide.khaanbank.model.otp;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class UserCounter {
    private Integer counter;
    private String username;

    public UserCounter(String username, Integer counter) {
        Intrinsics.checkParameterIsNotNull(username, "username");
        this.username = username;
        this.counter = counter;
    }

    // Bits of mask mark arguments that take their default value.
    public UserCounter(String username, Integer counter, int mask, DefaultConstructorMarker marker) {
        // Only bit 2 is read: with mask 2 the counter becomes null, and the username is always
        // passed through and still checked for null.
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
        // Throws on null, so the username keeps its non-null rule after construction too.
        Intrinsics.checkParameterIsNotNull(username, "<set-?>");
        this.username = username;
    }
}
