/*
 * Login and registration both answer in this shape: a res status plus a list of player rows.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** register.php and login.php reply. */
public class Register_Result {

    private String res;
    private List<Data> data;

    public String getRes() {
        return res;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Holds one player row: id, wallet balance, names, mobile, code, parent id and password, all
     * strings, each mapped from the server's snake_case key where the names differ.
     */
    public static class Data {

        @SerializedName("player_id")
        private String playerId;
        private String wallet;
        @SerializedName("p_f_name")
        private String pFName;
        @SerializedName("p_l_name")
        private String pLName;
        @SerializedName("p_mobile")
        private String pMobile;
        /**
         * The shown login helper stores code under sharecode and parent_id under referralcode in
         * the "id" preferences.
         */
        private String code;
        @SerializedName("parent_id")
        private String parentId;
        @SerializedName("p_password")
        private String pPassword;

        public String getPlayerId() {
            return playerId;
        }

        public String getWallet() {
            return wallet;
        }

        public String getpFName() {
            return pFName;
        }

        public String getpLName() {
            return pLName;
        }

        public String getpMobile() {
            return pMobile;
        }

        public String getCode() {
            return code;
        }

        public String getParentId() {
            return parentId;
        }

        public String getpPassword() {
            return pPassword;
        }
    }
}
