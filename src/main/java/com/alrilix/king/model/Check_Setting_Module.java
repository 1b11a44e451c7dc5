/*
 * Gson fills a result status and one data string; each stays null when its key is absent.
 */
package com.alrilix.king.model;

/** setting.php reply. */
public class Check_Setting_Module {

    private String result;
    private String data;

    public String getResult() {
        return result;
    }

    public String getData() {
        return data;
    }
}
