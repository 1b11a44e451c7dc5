/*
 * Serves both the add/withdraw history and the wallet statement calls: Wallet compares result with
 * "success" and passes the data rows to Statement_Adapter.
 */
package com.alrilix.king.model;

import java.util.List;

/** add_withdrawal_history.php and wallet_history.php reply. */
public class Wallet_History {

    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Each row holds date, amount, type and status as strings, with keys matching the field names.
     */
    public static class Data {

        private String date;
        private String amount;
        private String type;
        private String status;

        public String getDate() {
            return date;
        }

        public String getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }
    }
}
