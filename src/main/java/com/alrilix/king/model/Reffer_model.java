package com.alrilix.king.model;

/** register.php referral check reply. */
public class Reffer_model {

    private String res;

    public String getRes() {
        return res;
    }
}
