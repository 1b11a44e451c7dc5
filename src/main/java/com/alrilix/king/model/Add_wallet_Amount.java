package com.alrilix.king.model;

/** Reply of profile_edit, withdrawal, play_game and add_money. */
public class Add_wallet_Amount {

    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
