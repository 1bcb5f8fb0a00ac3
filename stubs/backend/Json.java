// Part of the stand-in backend: JSON helpers shared by its handlers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Map;

final class Json {

    private Json() {
    }

    /** The member of o named name (exact, else ignoring case); null when absent. */
    static JsonElement get(JsonObject o, String name) {
        if (o == null) return null;
        if (o.has(name)) return o.get(name);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    /** A member as text (numbers and booleans as written, objects and arrays as JSON); null when absent. */
    static String str(JsonObject o, String name) {
        JsonElement e = get(o, name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The first of the names that has a non-empty value. */
    static String first(JsonObject o, String... names) {
        for (String n : names) {
            String v = str(o, n);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], tree(keyValues[i + 1]));
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(tree(item));
        return a;
    }

    static JsonElement tree(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        return Backend.GSON.toJsonTree(v);
    }

    /** A deep copy of o with the members of changes put over it (null members are skipped). */
    static JsonObject merge(JsonObject o, JsonObject changes) {
        JsonObject copy = o.deepCopy();
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getValue().isJsonNull()) copy.add(e.getKey(), e.getValue());
        }
        return copy;
    }

    static boolean matches(JsonObject o, String name, String value) {
        String v = str(o, name);
        return v != null && v.equalsIgnoreCase(value);
    }
}
