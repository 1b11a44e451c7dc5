// Stand-in for com.google.firebase.database.DatabaseReference (not served here): a path ("" is the root)
// into the in-memory tree of the FirebaseDatabase stand-in.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) { this.db = db; this.path = path; }

    /** child("a/b") is child("a").child("b"). */
    public DatabaseReference child(String pathString) {
        String p = pathString.replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (p.isEmpty()) throw new IllegalArgumentException("empty child path");
        return new DatabaseReference(db, path.isEmpty() ? p : path + "/" + p);
    }

    /** Tells the listener the current value now, then every change at, above or below this node. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener);
        return listener;
    }

    /** Tells the listener nothing more. */
    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener);
    }

    /** A String (or any leaf, kept as its text), a Map for an object node, null to remove. */
    public void setValue(Object value) {
        if (path.isEmpty()) throw new IllegalArgumentException("setValue on the root");
        db.set(path, value);
    }
}
