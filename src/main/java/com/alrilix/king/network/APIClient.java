/*
 * Keeps one shared Retrofit instance for the app's network calls, built with body-level logging,
 * main-thread callbacks and Gson, and rebuilds it whenever the Firebase-supplied base URL changes.
 */
package com.alrilix.king.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrilix.king.adapter.MyFirebaseService;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static Retrofit retrofit;

    /**
     * Retrofit on the current base URL (Firebase folder_name/folder); rebuilt when that URL changes.
     * The script argument is not used: each NetworkInterface method names its own script.
     */
    public static synchronized Retrofit getClient(Context context, String script) {
        String baseUrl = MyFirebaseService.getFirebaseUrl();
        // Compares with HttpUrl's canonical text, so a URL written another way also forces a
        // rebuild; the synchronized method keeps two threads from building at once.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
