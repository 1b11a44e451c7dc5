/*
 * Holds a single latest result rather than a list: status, game, result and result_time sit flat
 * at the top level, and status carries the reply's own status.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;

/** latest_result.php reply. */
public class Latest_result {

    private String status;
    private String game;
    private String result;
    @SerializedName("result_time")
    private String resultTime;

    public String getStatus() {
        return status;
    }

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
