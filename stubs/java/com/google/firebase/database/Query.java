// Stand-in for the Firebase Realtime Database client: it reads its tree from a local JSON file
// named by the System property "firebase.database.file". This is not the real Firebase SDK.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Query {
    /** System property naming the JSON file that holds the whole database tree. */
    static final String FILE_PROPERTY = "firebase.database.file";

    /** The attached listeners, each as {database file, query, listener}. */
    private static final List<Object[]> attached = new ArrayList<>();

    final String path;
    private final String orderBy;

    Query(String path, String orderBy) {
        this.path = path == null ? "" : path;
        this.orderBy = orderBy;
    }

    /** Orders the delivered snapshot's children by the value of their child {@code key}. */
    public Query orderByChild(String key) {
        return new Query(path, key);
    }

    /**
     * Attaches the listener: it gets the data at this path now, and again after each change at,
     * above or below this path, until it is removed.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        String file = System.getProperty(FILE_PROPERTY);
        attached.add(new Object[]{file, this, listener});
        deliver(file, listener);
        return listener;
    }

    /** Detaches the listener, so it gets no further data, not even a delivery already posted. */
    public void removeEventListener(ValueEventListener listener) {
        attached.removeIf(a -> a[2] == listener);
    }

    /** Delivers the data again to each listener on this file that a change at path reaches. */
    static void changed(String file, String path) {
        for (Object[] a : new ArrayList<>(attached)) {
            Query query = (Query) a[1];
            if (file.equals(a[0]) && (within(query.path, path) || within(path, query.path))) {
                query.deliver(file, (ValueEventListener) a[2]);
            }
        }
    }

    private static boolean within(String inner, String outer) {
        return outer.isEmpty() || (inner + "/").startsWith(outer + "/");
    }

    /**
     * Reads the file now and posts one delivery to the main thread: onDataChange with the
     * snapshot at this path, or onCancelled when the file cannot be read or parsed.
     */
    private void deliver(String file, final ValueEventListener listener) {
        DataSnapshot snapshot = null;
        DatabaseError error = null;
        try {
            if (file == null) throw new IllegalStateException("System property " + FILE_PROPERTY + " is not set");
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            DataSnapshot at = new DataSnapshot(null, new JSONTokener(text).nextValue(), null).child(path);
            snapshot = new DataSnapshot(at.getKey(), at.json, orderBy);
        } catch (Exception e) {
            error = new DatabaseError("Cannot read database file " + file + ": " + e);
        }
        final DataSnapshot data = snapshot;
        final DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (attached.stream().noneMatch(a -> a[2] == listener)) return;
            if (failure != null) listener.onCancelled(failure);
            else listener.onDataChange(data);
        });
    }
}
