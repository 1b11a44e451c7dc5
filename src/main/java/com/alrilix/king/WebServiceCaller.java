/*
 * Builds one shared Retrofit client, created the first time getClient is called, for a single
 * form-encoded POST. That POST sends transaction fields to paytam/init_Transaction.php and parses
 * the reply as a Checksum. The base URL is read from MyFirebaseService.getFirebaseUrl() only on
 * that first build; later calls return the cached interface.
 */
package com.alrilix.king;

import com.google.gson.GsonBuilder;
import com.alrilix.king.adapter.MyFirebaseService;
import com.alrilix.king.model.Checksum;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class WebServiceCaller {
	/**
	 * Every field is declared with encoded=true, so values are sent as given without further
	 * URL-encoding, and callers must encode reserved characters themselves.
	 */
	public interface WebServiceApiInterface {
		@FormUrlEncoded
		@POST("paytam/init_Transaction.php")
		Call<Checksum> getChecksum(
				@Field(value = "MID", encoded = true) String mid,
				@Field(value = "ORDER_ID", encoded = true) String orderId,
				@Field(value = "CUST_ID", encoded = true) String custId,
				@Field(value = "CHANNEL_ID", encoded = true) String channelId,
				@Field(value = "TXN_AMOUNT", encoded = true) String txnAmount,
				@Field(value = "WEBSITE", encoded = true) String website,
				@Field(value = "CALLBACK_URL", encoded = true) String callbackUrl,
				@Field(value = "INDUSTRY_TYPE_ID", encoded = true) String industryTypeId,
				@Field(value = "MSISDN", encoded = true) String msisdn);
	}

	private static WebServiceApiInterface webApiInterface;

	public static WebServiceApiInterface getClient() {
		if (webApiInterface == null) {
			// BODY level logs the full request and response bodies of every call.
			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			logging.setLevel(HttpLoggingInterceptor.Level.BODY);

			// Connect, read and write each wait up to ten minutes before the call fails.
			OkHttpClient client = new OkHttpClient.Builder()
					.addInterceptor(logging)
					.connectTimeout(10, TimeUnit.MINUTES)
					.readTimeout(10, TimeUnit.MINUTES)
					.writeTimeout(10, TimeUnit.MINUTES)
					.build();

			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(MyFirebaseService.getFirebaseUrl())
					.client(client)
					.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
							.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
							.create()))
					.build();

			webApiInterface = retrofit.create(WebServiceApiInterface.class);
		}

		return webApiInterface;
	}
}
