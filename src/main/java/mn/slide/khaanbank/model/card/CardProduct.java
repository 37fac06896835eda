/*
 * Holds a card product's integer code and display name as a mutable bean; both start null and the
 * setters apply no checks.
 */
package mn.slide.khaanbank.model.card;

public final class CardProduct {
    private Integer code;
    private String name;

    public final Integer getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    public final void setCode(Integer code) {
        this.code = code;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
