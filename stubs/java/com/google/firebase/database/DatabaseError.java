// Stand-in for the Firebase Realtime Database client: it reads its tree from a local JSON file
// named by the System property "firebase.database.file". This is not the real Firebase SDK.
package com.google.firebase.database;

/** Given to ValueEventListener.onCancelled, here when the data file cannot be read or parsed. */
public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
