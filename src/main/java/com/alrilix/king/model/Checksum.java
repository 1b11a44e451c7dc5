/*
 * Gson maps the upper-case ORDER_ID and CHECKSUMHASH keys onto these camel-case fields; a missing
 * key leaves its field null.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;

/** paytam/init_Transaction.php reply. */
public class Checksum {

    @SerializedName("ORDER_ID")
    private String orderId;
    @SerializedName("CHECKSUMHASH")
    private String checksumHash;

    public String getOrderId() {
        return orderId;
    }

    public String getChecksumHash() {
        return checksumHash;
    }
}
