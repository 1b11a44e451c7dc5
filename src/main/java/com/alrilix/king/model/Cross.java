/*
 * Immutable holder of a number and its price, both strings, set once in the constructor together
 * with an int position.
 */
package com.alrilix.king.model;

public class Cross {

    private final int pos;
    private final String number;
    private final String price;

    public Cross(int pos, String number, String price) {
        this.pos = pos;
        this.number = number;
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }
}
