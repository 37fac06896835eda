package mn.slide.khaanbank.model;

import b.d.b.g;
import b.d.b.j;

public class KhanUser {

    private String password;
    private String username;

    /**
     * Only username is passed to j.b. password may be null, here and through setPassword.
     */
    public KhanUser(String username, String password) {
        j.b(username, "username");
        this.username = username;
        this.password = password;
    }

    // Defaults constructor: bit 2 of mask replaces password with null
    public KhanUser(String username, String password, int mask, g marker) {
        // Bit 1 of mask is never read, so username is always kept as passed.
        this(username, (mask & 2) != 0 ? (String) null : password);
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setUsername(String username) {
        j.b(username, "<set-?>");
        this.username = username;
    }
}
