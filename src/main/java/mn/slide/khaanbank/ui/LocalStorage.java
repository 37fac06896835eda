package mn.slide.khaanbank.ui;

/**
 * Key/value store of the screens (the "@Bean" storage of activities and fragments): objects are
 * kept under a key and read back as the class asked for.
 */
public interface LocalStorage {

    void put(String key, Object value);

    <T> T get(String key, Class<T> type);
}
