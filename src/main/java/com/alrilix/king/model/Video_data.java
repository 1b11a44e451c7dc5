/*
 * Holds a result status and rows that each carry only a video string; a missing key leaves data
 * null.
 */
package com.alrilix.king.model;

import java.util.List;

/** video.php reply. */
public class Video_data {

    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String video;

        public String getVideo() {
            return video;
        }
    }
}
