/*
 * Holds a username and an optional password. The username is kept non-null by null checks in both
 * the constructor and its setter, while the password may be null at any time.
 */
package mn.slide.khaanbank.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class KhanUser {

    private String password;
    private String username;

    /**
     * Throws if username is null; password is stored as given, including null.
     */
    public KhanUser(String username, String password) {
        Intrinsics.checkParameterIsNotNull(username, "username");
        this.username = username;
        this.password = password;
    }

    // Defaults constructor: bit 2 of mask replaces password with null
    public KhanUser(String username, String password, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask is ignored, so a null username still throws through the primary
        // constructor.
        this(username, (mask & 2) != 0 ? (String) null : password);
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getUsername() {
        return this.username;
    }

    /**
     * No null check here, unlike setUsername.
     */
    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setUsername(String username) {
        // Rejects null so that the non-null invariant on username survives later updates.
        Intrinsics.checkParameterIsNotNull(username, "<set-?>");
        this.username = username;
    }
}
