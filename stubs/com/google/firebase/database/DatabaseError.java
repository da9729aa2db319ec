// Stand-in for the Firebase Realtime Database SDK, which no registry here serves. The in-memory
// database has no access rules, so no read is ever cancelled and nothing makes one of these.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
