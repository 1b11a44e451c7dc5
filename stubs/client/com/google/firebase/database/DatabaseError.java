// Stand-in for com.google.firebase.database.DatabaseError (not served here): the in-memory database never
// fails by itself; a test may make one to call ValueEventListener.onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
