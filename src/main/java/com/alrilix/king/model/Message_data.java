/*
 * Holds two lists beside the result status: message rows of Message_res and news rows of
 * Message_News, each null when its key is absent.
 */
package com.alrilix.king.model;

import java.util.List;

/** message.php reply. */
public class Message_data {

    private String result;
    private List<Message_res> message;
    private List<Message_News> news;

    public String getResult() {
        return result;
    }

    public List<Message_res> getMessage() {
        return message;
    }

    public List<Message_News> getNews() {
        return news;
    }
}
