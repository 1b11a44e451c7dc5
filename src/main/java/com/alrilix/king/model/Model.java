/*
 * Immutable wrapper around one name string, set only through the constructor.
 */
package com.alrilix.king.model;

public class Model {

    private final String name;

    public Model(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
