package mn.slide.khaanbank.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * LocalStorage kept in the app's SharedPreferences file "storage", each value as JSON.
 */
public class StorageImpl implements LocalStorage {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public StorageImpl(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    @Override
    public void put(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, type);
    }
}
