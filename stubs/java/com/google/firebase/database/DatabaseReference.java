// Stand-in for the Firebase Realtime Database client: it reads its tree from a local JSON file
// named by the System property "firebase.database.file". This is not the real Firebase SDK.
package com.google.firebase.database;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path, null);
    }

    /**
     * Writes value (a String, number, Boolean or Map; null deletes) at this path into the
     * database file, then delivers the new data to the listeners that the change reaches.
     */
    public void setValue(Object value) {
        String file = System.getProperty(FILE_PROPERTY);
        try {
            Path at = Paths.get(file);
            JSONObject root = new JSONObject(new String(Files.readAllBytes(at), StandardCharsets.UTF_8));
            JSONObject node = root;
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1; i++) {
                if (node.optJSONObject(parts[i]) == null) node.put(parts[i], new JSONObject());
                node = node.getJSONObject(parts[i]);
            }
            node.put(parts[parts.length - 1], JSONObject.wrap(value));
            Files.write(at, root.toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write database file " + file, e);
        }
        changed(file, path);
    }
}
