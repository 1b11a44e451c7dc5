/*
 * Holds a result status plus a list of Commission_res rows; data stays null if the key is missing.
 */
package com.alrilix.king.model;

import java.util.List;

/** commssion.php reply. */
public class Commission_data {

    private String result;
    private List<Commission_res> data;

    public String getResult() {
        return result;
    }

    public List<Commission_res> getData() {
        return data;
    }
}
