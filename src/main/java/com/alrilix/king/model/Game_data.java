/*
 * Holds the game list reply: a result status and Data entries, each carrying a game's id, name and
 * open and close times as Gson reads them.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** game.php reply. */
public class Game_data {

    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * The open and close times stay strings exactly as the server sends them, so any comparison
     * with the clock needs parsing by the caller.
     */
    public static class Data {

        private String id;
        private String name;
        @SerializedName("open_time")
        private String openTime;
        @SerializedName("close_time")
        private String closeTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getCloseTime() {
            return closeTime;
        }
    }
}
