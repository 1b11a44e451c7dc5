/*
 * Holds one commission row, all strings: the date, the referred play amount and the commission
 * amount, read from snake_case keys through @SerializedName. Any arithmetic on the amounts needs
 * parsing first.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;

public class Commission_res {

    private String date;
    @SerializedName("ref_play_game_amnt")
    private String refPlayGameAmnt;
    @SerializedName("commission_amnt")
    private String commissionAmnt;

    public String getDate() {
        return date;
    }

    public String getRefPlayGameAmnt() {
        return refPlayGameAmnt;
    }

    public String getCommissionAmnt() {
        return commissionAmnt;
    }
}
