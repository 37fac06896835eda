package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Part of the stand-in bank server (not the bank's code): small JSON helpers. */
final class J {

    private J() {
    }

    static JsonElement get(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        return o.get(key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        if (e == null) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    static double dbl(JsonObject o, String key, double def) {
        JsonElement e = get(o, key);
        if (e == null) {
            return def;
        }
        try {
            return Double.parseDouble(e.getAsString().replace(",", "").trim());
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static long lng(JsonObject o, String key, long def) {
        return (long) dbl(o, key, def);
    }

    static int integer(JsonObject o, String key, int def) {
        return (int) dbl(o, key, def);
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = get(o, key);
        if (e == null) {
            return def;
        }
        String s = e.getAsString();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Builds an object from key, value pairs (null values are left out). */
    static JsonObject of(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v == null) {
            return;
        }
        if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            // plain digits (no exponent), e.g. 13082000 rather than 1.3082E7
            o.addProperty(key, Double.isNaN(d) || Double.isInfinite(d) ? (Number) v : new java.math.BigDecimal(java.math.BigDecimal.valueOf(d).toPlainString()));
        } else if (v instanceof Number) {
            o.addProperty(key, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(key, (Boolean) v);
        } else {
            o.addProperty(key, v.toString());
        }
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** The seed's list (copied), or an empty array. */
    static JsonArray copy(JsonObject seed, String key) {
        return arr(seed, key).deepCopy();
    }
}
