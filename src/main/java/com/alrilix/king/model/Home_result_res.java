/*
 * Unlike most replies here, its status comes under the key response, not result or res.
 */
package com.alrilix.king.model;

import java.util.List;

/** home_result.php reply. */
public class Home_result_res {

    private String response;
    private List<Home_result_model> data;

    public String getResponse() {
        return response;
    }

    public List<Home_result_model> getData() {
        return data;
    }
}
