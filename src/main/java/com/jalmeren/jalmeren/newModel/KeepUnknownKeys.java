/*
 * Wraps Gson's normal reflective adapter for every Holder subtype. Reading parses the input to a
 * tree, builds the model from it and keeps the tree on the instance; writing converts the model to
 * a tree and overlays it on the kept tree before output. For types that are not Holders, create
 * returns null, so Gson moves on to other factories.
 */
package com.jalmeren.jalmeren.newModel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Gson factory for models that are read from JSON, changed and written back (server messages,
 * profile data, clinic settings). JSON keys the model does not declare are kept when it is read
 * and written out again with the model's own fields, so a round trip loses nothing. A model opts
 * in with {@code @JsonAdapter(KeepUnknownKeys.class)} and by extending {@link Holder}.
 */
public class KeepUnknownKeys implements TypeAdapterFactory {

    /** Base class that carries the JSON object a model was read from. */
    public abstract static class Holder {
        /**
         * transient, so the delegate adapter neither reads nor writes it. A Holder built in code
         * has it null, so writing it outputs only the declared fields.
         */
        transient JsonObject readJson;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!Holder.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would have
        // used without it, and calling it cannot loop back here.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                JsonElement tree = delegate.toJsonTree(value);
                JsonObject kept = ((Holder) value).readJson;
                if (kept != null && tree.isJsonObject()) {
                    // Declared fields win over the kept copy; a declared field that is null now is
                    // not written by Gson, so its old value stays.
                    JsonObject merged = new JsonObject();
                    // Example: kept {"a":1,"x":2} and model tree {"a":3} give {"a":3,"x":2},
                    // because a later add with the same key replaces the earlier value.
                    for (Map.Entry<String, JsonElement> entry : kept.entrySet()) {
                        merged.add(entry.getKey(), entry.getValue());
                    }
                    for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                        merged.add(entry.getKey(), entry.getValue());
                    }
                    tree = merged;
                }
                elements.write(out, tree);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement tree = elements.read(in);
                // fromJsonTree ignores undeclared keys, so the full tree stored next is the only
                // copy of them; a JSON null yields a null value and nothing is stored.
                T value = delegate.fromJsonTree(tree);
                if (value != null && tree.isJsonObject()) {
                    ((Holder) value).readJson = tree.getAsJsonObject();
                }
                return value;
            }
        };
    }
}
