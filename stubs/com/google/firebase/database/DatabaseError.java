// Stand-in for the Firebase Realtime Database SDK, which no registry here serves. The in-memory
// database has no access rules, so no read is ever cancelled and nothing makes one of these.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
