/*
 * Immutable holder of name, amount and number strings. The constructor takes them in that order
 * and all three are Strings, so the compiler cannot catch swapped arguments.
 */
package com.alrilix.king.model;

public class playgame_data {

    private final String name;
    private final String amount;
    private final String number;

    public playgame_data(String name, String amount, String number) {
        this.name = name;
        this.amount = amount;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }
}
