// Stand-in for the Firebase Realtime Database SDK, which no registry here serves: one in-memory
// tree per process, loaded from seed.json on first use. Callbacks are posted to the main thread.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {
    /**
     * Keys that are whole numbers first, by number, then the rest as strings.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Keys of up to 18 digits count as numbers here, while Firebase treats only 32-bit
            // integer keys that way, so "3000000000" sorts as a string there.
            boolean na = a.matches("-?\\d{1,18}"), nb = b.matches("-?\\d{1,18}");
            if (na && nb) return Long.compare(Long.parseLong(a), Long.parseLong(b));
            return na != nb ? (na ? -1 : 1) : a.compareTo(b);
        }
    };
    private static FirebaseDatabase instance;
    private final Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    /**
     * Each lasting listener with the location it listens to, in the order they were added.
     */
    private final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            try (Scanner in = new Scanner(FirebaseDatabase.class.getResourceAsStream("/seed.json"), "UTF-8")) {
                instance.load(new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data"), instance.getReference());
            } catch (Exception e) {
                throw new IllegalStateException("seed.json", e);
            }
        }
        return instance;
    }

    private void load(JSONObject json, DatabaseReference ref) throws Exception {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                load((JSONObject) value, ref.child(key));
            } else {
                ref.child(key).setValue(value);
            }
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return DataSnapshot.copy(node);
    }

    /**
     * Stores value at path, or deletes it when value is null, then tells each listener at or
     * above or below path.
     */
    synchronized void write(String path, Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            value = d == Math.rint(d) && !Double.isInfinite(d) ? (Object) ((Number) value).longValue() : (Object) d;
        }
        set(root, path.split("/"), 0, value);
        for (Map.Entry<ValueEventListener, Query> listener : listeners.entrySet()) {
            String at = listener.getValue().path;
            // Fires on every write touching the location, even one that changes nothing; Firebase
            // raises value events only on change.
            if (at.isEmpty() || path.equals(at) || path.startsWith(at + "/") || at.startsWith(path + "/")) {
                listener.getValue().deliver(listener.getKey());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void set(Map<String, Object> node, String[] keys, int i, Object value) {
        if (i == keys.length - 1) {
            if (value == null) {
                node.remove(keys[i]);
            } else {
                node.put(keys[i], value);
            }
            return;
        }
        Object child = node.get(keys[i]);
        if (!(child instanceof Map)) {
            if (value == null) return;
            child = new TreeMap<String, Object>(KEY_ORDER);
            node.put(keys[i], child);
        }
        set((Map<String, Object>) child, keys, i + 1, value);
        // A parent left with no children disappears.
        if (((Map<?, ?>) child).isEmpty()) node.remove(keys[i]);
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        // Keyed by listener, so one listener added at a second location stops hearing the first,
        // and none is ever removed, unlike Firebase.
        listeners.put(listener, query);
    }
}
