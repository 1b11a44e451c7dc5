/*
 * Holds the result history reply: a result status and rows of game, date and result, all plain
 * strings whose keys match the field names, so no @SerializedName is needed.
 */
package com.alrilix.king.model;

import java.util.List;

/** r_history.php reply. */
public class Result_history_data {

    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String game;
        private String date;
        private String result;

        public String getGame() {
            return game;
        }

        public String getDate() {
            return date;
        }

        public String getResult() {
            return result;
        }
    }
}
