/*
 * Sends one HTTP request through a shared OkHttp client and reports the result to a listener. A
 * caller sets params and the body type with setParams and then calls startRequestNetwork; the body
 * is built from whatever params are set at that moment. Results, and JSON errors thrown by the
 * listener, come back tagged with the caller's tag.
 */
package com.alrilix.king;

import android.app.Activity;

import com.google.gson.Gson;

import org.json.JSONException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain OkHttp request helper. requestType 1 sends the params as a JSON body, 0 as a form.
 * Both callbacks run on the activity's main thread.
 */
public class RequestNetwork {

    /**
     * Static, so every instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Activity activity;
    /**
     * Starts empty, so a non-GET request made without setParams sends an empty form.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private int requestType;

    public RequestNetwork(Activity activity) {
        this.activity = activity;
    }

    public void setParams(HashMap<String, Object> params, int requestType) {
        this.params = params;
        this.requestType = requestType;
    }

    public void startRequestNetwork(String method, String url, String tag, RequestListener listener) {
        Request.Builder builder = new Request.Builder().url(url);
        // GET sends no body and ignores params. Any other method uses requestType: 1 means JSON,
        // and every other value means a form.
        if (method.equals("GET")) {
            builder.get();
        } else if (requestType == 1) {
            builder.method(method, RequestBody.create(new Gson().toJson(params), MediaType.get("application/json; charset=utf-8")));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // String.valueOf turns each value into text, so 5 becomes "5" and null becomes
                // "null".
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            builder.method(method, form.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> listener.onErrorResponse(tag, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body and headers are read on OkHttp's background thread before the switch to
                // the main thread.
                String body = response.body().string();
                HashMap<String, Object> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                activity.runOnUiThread(() -> {
                    try {
                        listener.onResponse(tag, body, headers);
                    } catch (JSONException e) {
                        listener.onErrorResponse(tag, e.getMessage());
                    }
                });
            }
        });
    }

    public interface RequestListener {
        void onResponse(String tag, String response, HashMap<String, Object> responseHeaders) throws JSONException;

        void onErrorResponse(String tag, String message);
    }
}
