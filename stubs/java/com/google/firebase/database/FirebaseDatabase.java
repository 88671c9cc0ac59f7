// Stand-in for the Firebase Realtime Database client: it reads its tree from a local JSON file
// named by the System property "firebase.database.file". This is not the real Firebase SDK.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** A reference to a '/'-separated path, e.g. "scorecard/m1". */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
