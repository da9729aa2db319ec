// Stand-in for the Firebase Realtime Database SDK, which no registry here serves: a read of one
// location, optionally ordered by a child's value and cut to the last entries.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase database, String path, String orderBy, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query orderByChild(String childPath) {
        // A second ordering replaces the first here; Firebase throws when orderBy is called twice.
        return new Query(database, path, childPath, limit);
    }

    public Query limitToLast(int count) {
        // Unchecked here, and 0 means no limit; Firebase rejects a count of zero or less.
        return new Query(database, path, orderBy, count);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener);
    }

    /**
     * Fires now and again after each later write at, above or below this location.
     */
    public void addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        deliver(listener);
    }

    /**
     * Takes a copy of the data now and hands it to the listener later, on the main thread.
     */
    void deliver(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), select(database.get(path)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Object select(Object value) {
        if (!(value instanceof Map) || (orderBy == null && limit == 0)) return value;
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderBy != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    Object va = new DataSnapshot(null, a.getValue()).child(orderBy).getValue();
                    Object vb = new DataSnapshot(null, b.getValue()).child(orderBy).getValue();
                    int byValue = rank(va) != rank(vb) ? rank(va) - rank(vb)
                            : va instanceof Number ? Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue())
                            : va instanceof Comparable ? ((Comparable<Object>) va).compareTo(vb) : 0;
                    return byValue != 0 ? byValue : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        if (limit > 0 && entries.size() > limit) entries = entries.subList(entries.size() - limit, entries.size());
        Map<String, Object> selected = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) selected.put(e.getKey(), e.getValue());
        return selected;
    }

    /**
     * Missing values first, then booleans, numbers, strings and nodes with children.
     */
    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
