/*
 * Holds the single res status string that Gson reads from the change-password reply.
 */
package com.alrilix.king.model;

/** change_pwd.php reply. */
public class ChangePasswordModule {

    private String res;

    public String getRes() {
        return res;
    }
}
