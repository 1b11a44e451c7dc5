/*
 * Holds two ints, a position and a number, set once at construction.
 */
package com.alrilix.king.adapter;

public class ItemDatamodel {
    int position;
    int number;

    public ItemDatamodel(int position, int number) {
        this.position = position;
        this.number = number;
    }
}
