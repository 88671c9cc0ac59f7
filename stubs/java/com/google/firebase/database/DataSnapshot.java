// Stand-in for the Firebase Realtime Database client: it reads its tree from a local JSON file
// named by the System property "firebase.database.file". This is not the real Firebase SDK.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    /** The parsed org.json value (JSONObject, JSONArray, String, Number, Boolean, NULL), or null. */
    final Object json;
    /** The child key the delivering query orders children by, or null for key order. */
    private final String orderBy;

    DataSnapshot(String key, Object json, String orderBy) {
        this.key = key;
        this.json = json;
        this.orderBy = orderBy;
    }

    public String getKey() { return key; }

    public boolean exists() { return getValue() != null; }

    /** String, Long, Double, Boolean, Map<String, Object> (arrays too), or null when missing. */
    public Object getValue() { return convert(json); }

    /** The child at a name or a '/'-separated path; a missing one has a null value. */
    public DataSnapshot child(String path) {
        Object node = json;
        String name = key;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                node = rawChild(node, part);
                name = part;
            }
        }
        return new DataSnapshot(name, node, null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String k : sortedKeys(json)) {
            DataSnapshot c = new DataSnapshot(k, rawChild(json, k), null);
            if (c.exists()) children.add(c);
        }
        if (orderBy != null) {
            // A stable sort, so children with equal values stay in key order.
            children.sort((a, b) -> compareValues(a.child(orderBy).getValue(), b.child(orderBy).getValue()));
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }

    private static Object rawChild(Object node, String name) {
        if (node instanceof JSONObject) return ((JSONObject) node).opt(name);
        Long index = intKey(name);
        boolean inArray = node instanceof JSONArray && index != null && index >= 0;
        return inArray ? ((JSONArray) node).opt(index.intValue()) : null;
    }

    /** Keys in the Firebase order: integer keys numerically first, then the rest as strings. */
    private static List<String> sortedKeys(Object node) {
        List<String> keys = new ArrayList<>();
        if (node instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) node).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                keys.add(String.valueOf(i));
            }
        }
        keys.sort((a, b) -> {
            Long ia = intKey(a), ib = intKey(b);
            if (ia != null && ib != null) return Long.compare(ia, ib);
            if (ia != null || ib != null) return ia != null ? -1 : 1;
            return a.compareTo(b);
        });
        return keys;
    }

    /** The key's value when it is a plain 32-bit integer ("7", "-3"; not "07"), else null. */
    private static Long intKey(String k) {
        if (!k.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(k);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? v : null;
    }

    /** Missing first, then booleans, numbers ascending, strings, and objects last. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    private static Object convert(Object v) {
        if (v instanceof JSONObject || v instanceof JSONArray) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String k : sortedKeys(v)) {
                Object c = convert(rawChild(v, k));
                if (c != null) map.put(k, c);
            }
            return map.isEmpty() ? null : map; // an empty object does not exist in Firebase
        }
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            boolean integral = v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte
                    || (d == Math.rint(d) && Math.abs(d) < 9.2e18);
            return integral ? (Object) ((Number) v).longValue() : (Object) d;
        }
        return v instanceof String || v instanceof Boolean ? v : null; // JSONObject.NULL -> missing
    }
}
