// Stand-in for the Firebase Realtime Database SDK, which no registry here serves: a location in
// FirebaseDatabase's in-memory tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public DatabaseReference getRef() {
        return this;
    }

    /**
     * Stores a string, boolean or number; null deletes.
     */
    public void setValue(Object value) {
        // Applied at once and returns nothing; Firebase returns a Task.
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }
}
