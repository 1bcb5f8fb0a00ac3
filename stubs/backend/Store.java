// Part of the stand-in backend: its in-memory data store, seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named tables of JSON rows (users, clinics, vitals, ...), plus the test switches. The seed's
 * arrays become tables; its other members are kept as settings (e.g. "localization").
 */
public final class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final JsonObject settings = new JsonObject();
    /** Uploaded files by id. */
    final Map<String, Multipart.Part> files = new java.util.HashMap<>();
    private int nextId = 1000;
    /** Payments and card checks succeed only when a test sets this. */
    volatile boolean paid;
    /** The version the version check answers. */
    volatile String version;

    static Store load(Path seed) throws IOException {
        Store s = new Store();
        JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = s.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            } else {
                s.settings.add(e.getKey(), e.getValue());
            }
        }
        s.version = Json.str(s.settings, "version");
        return s;
    }

    /** A seed setting (non-array member of the seed). */
    public synchronized JsonElement setting(String name) {
        return settings.get(name);
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A new id, unique in this store. */
    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** The rows of a table whose field equals value (ignoring case). */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (Json.matches(row, field, value)) out.add(row);
        return out;
    }

    /** The first row whose field equals value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized JsonObject add(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose field equals value; answers how many were removed. */
    public synchronized int remove(String table, String field, String value) {
        int n = 0;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            if (Json.matches(it.next(), field, value)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** Replaces the row whose field equals value with row (added when absent). */
    public synchronized JsonObject put(String table, String field, String value, JsonObject row) {
        List<JsonObject> rows = table(table);
        for (int i = 0; i < rows.size(); i++) {
            if (Json.matches(rows.get(i), field, value)) {
                rows.set(i, row);
                return row;
            }
        }
        rows.add(row);
        return row;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r.deepCopy());
        return a;
    }
}
