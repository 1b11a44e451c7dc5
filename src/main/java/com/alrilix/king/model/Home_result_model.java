/*
 * Holds one row of the home results list: game, result and result_time as strings, with the
 * snake_case key mapped through @SerializedName.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;

public class Home_result_model {

    private String game;
    private String result;
    @SerializedName("result_time")
    private String resultTime;

    public String getGame() {
        return game;
    }

    public String getResult() {
        return result;
    }

    public String getResultTime() {
        return resultTime;
    }
}
