/*
 * Holds one message row: a whatsapp contact, offer and notice texts, and the add_money, with_money
 * and max_with values, all as strings with snake_case keys mapped through @SerializedName.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;

public class Message_res {

    private String whatsapp;
    private String offer;
    private String notice;
    @SerializedName("add_money")
    private String addMoney;
    @SerializedName("with_money")
    private String withMoney;
    /**
     * Kept as a string; turning it into a number is left to the code that reads it.
     */
    @SerializedName("max_with")
    private String maxWith;

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getOffer() {
        return offer;
    }

    public String getNotice() {
        return notice;
    }

    public String getAddMoney() {
        return addMoney;
    }

    public String getWithMoney() {
        return withMoney;
    }

    public String getMaxWith() {
        return maxWith;
    }
}
