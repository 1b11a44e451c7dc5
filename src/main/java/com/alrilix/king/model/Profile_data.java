/*
 * Holds the profile reply: a result status and a list of Data rows with the player's names and
 * mobile.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** profile_view.php reply. */
public class Profile_data {

    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Only first name, last name and mobile are read, from p_f_name, p_l_name and p_mobile; Gson
     * drops any other keys in a row.
     */
    public static class Data {

        @SerializedName("p_f_name")
        private String pFName;
        @SerializedName("p_l_name")
        private String pLName;
        @SerializedName("p_mobile")
        private String pMobile;

        public String getpFName() {
            return pFName;
        }

        public String getpLName() {
            return pLName;
        }

        public String getpMobile() {
            return pMobile;
        }
    }
}
