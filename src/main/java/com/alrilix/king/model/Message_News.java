/*
 * Holds one news entry with texts for the home page, add money, withdraw and terms screens;
 * home_page and add_money map to camel-case fields.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;

public class Message_News {

    @SerializedName("home_page")
    private String homePage;
    @SerializedName("add_money")
    private String addMoney;
    private String withdraw;
    private String terms;

    public String getHomePage() {
        return homePage;
    }

    public String getAddMoney() {
        return addMoney;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public String getTerms() {
        return terms;
    }
}
