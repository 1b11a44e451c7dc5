/*
 * Holds the play history reply: a result status and a list of Data rows, null when the key is
 * missing.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** play_game_history.php reply. */
public class Play_history_data {

    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Each bet row holds game, date, number, stake amount and win_amount, all as strings, with
     * win_amount mapped from snake_case.
     */
    public static class Data {

        private String game;
        private String date;
        private String number;
        private String amount;
        @SerializedName("win_amount")
        private String winAmount;

        public String getGame() {
            return game;
        }

        public String getDate() {
            return date;
        }

        public String getNumber() {
            return number;
        }

        public String getAmount() {
            return amount;
        }

        public String getWinAmount() {
            return winAmount;
        }
    }
}
