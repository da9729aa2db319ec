// Stand-in for the Firebase Realtime Database SDK, which no registry here serves: an unchanging
// copy of the data at one location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) copy.put((String) e.getKey(), copy(e.getValue()));
        return copy;
    }

    public DataSnapshot child(String path) {
        String childKey = key;
        Object childValue = value;
        for (String part : path.split("/")) {
            childKey = part;
            childValue = childValue instanceof Map ? ((Map<?, ?>) childValue).get(part) : null;
        }
        return new DataSnapshot(childKey, childValue);
    }

    /**
     * A String, Boolean, Long, Double, a Map for a node with children, or null when missing.
     */
    public Object getValue() {
        // Always a Map here; Firebase turns sequential whole-number keys into a List.
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Only Integer is converted; asking Double of a stored Long throws here, where Firebase
        // converts.
        if (valueType == Integer.class && value instanceof Number) return valueType.cast(((Number) value).intValue());
        return valueType.cast(value);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return children;
    }

    public String getKey() {
        return key;
    }
}
