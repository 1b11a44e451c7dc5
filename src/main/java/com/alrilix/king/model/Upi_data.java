/*
 * Holds the UPI reply: a result status and a list of Data rows, null when the key is missing.
 */
package com.alrilix.king.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** upi.php reply. */
public class Upi_data {

    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * upi_id, upi_name and upi_mcc map onto camel-case fields, and all three are strings.
     */
    public static class Data {

        @SerializedName("upi_id")
        private String upiId;
        @SerializedName("upi_name")
        private String upiName;
        @SerializedName("upi_mcc")
        private String upiMcc;

        public String getUpiId() {
            return upiId;
        }

        public String getUpiName() {
            return upiName;
        }

        public String getUpiMcc() {
            return upiMcc;
        }
    }
}
