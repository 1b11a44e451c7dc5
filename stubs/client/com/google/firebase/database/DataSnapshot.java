// Stand-in for com.google.firebase.database.DataSnapshot (not served here): a copy of one node's value.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) { this.value = value; }

    public boolean exists() { return value != null; }

    /** A Map<String,Object> (String leaves) for an object node, a String for a leaf, null when absent. */
    public Object getValue() { return value; }
}
