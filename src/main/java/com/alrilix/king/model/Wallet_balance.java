/*
 * Wallet checks res for "success" and parses wallet, a string, as an int.
 */
package com.alrilix.king.model;

/** wallet_check.php reply. */
public class Wallet_balance {

    private String res;
    private String wallet;

    public String getRes() {
        return res;
    }

    public String getWallet() {
        return wallet;
    }
}
