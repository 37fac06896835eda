/*
 * Mutable bean for one friend entry: an id, a name, a nested Picture and a connected flag, all
 * unchecked.
 */
package mn.slide.khaanbank.model.khanpay;

public final class Friend {
    private String id;
    /**
     * Starts false; its accessors are isConnected and setConnected rather than names matching the
     * field.
     */
    private boolean isConnected;
    private String name;
    /**
     * Picture only wraps a Data object, so reaching image data takes two null checks.
     */
    private Picture picture;

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final Picture getPicture() {
        return this.picture;
    }

    public final boolean isConnected() {
        return this.isConnected;
    }

    public final void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPicture(Picture picture) {
        this.picture = picture;
    }
}
