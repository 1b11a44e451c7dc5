/*
 * Lets the user pay into their account by scanning a server-supplied QR code or copying a UPI id,
 * then report the payment's reference number and amount back to the server. onCreate binds the
 * views and starts two independent async fetches: qr_res loads the QR image and stores its id in
 * qrId, and upi_res fills upiText. The submit button runs check, which validates both inputs,
 * stamps the current local date and time, and hands off to request, whose POST carries qrId along
 * with the typed values. Until qr_res has parsed a response, qrId is still empty when request
 * sends it.
 */
package com.alrilix.king;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.alrilix.king.adapter.MyFirebaseService;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAmountQrActivity extends AppCompatActivity {

    /**
     * amount holds the sum typed by the user and tid the transaction reference; both are read
     * again at submit time rather than cached.
     */
    EditText amount, tid;
    CircularProgressButton sub_btn;
    String BaseUrl, tids, amounts, userId, name, mob;
    ProgressDialog dialog;
    SharedPreferences sharedPreferences;
    TextView upiText;
    ImageView qr_image;
    MaterialCardView copyText;
    /**
     * Starts empty and is overwritten by qr_res with the server's "id" field; request sends
     * whatever value it holds at that moment.
     */
    String qrId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_amount_qr);

        // One non-cancelable dialog is shared; only qr_res shows it, and each exit of that call
        // (success, JSON error, HTTP error, failure, thrown exception) dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        // The "id" preferences file supplies the user id; request re-reads "id" from the same
        // preferences when it builds its parameters.
        sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        name = sharedPreferences.getString("name", "");
        mob = sharedPreferences.getString("mob", "");

        amount = findViewById(R.id.amount);
        sub_btn = findViewById(R.id.sub_btn);
        tid = findViewById(R.id.ids);
        copyText = findViewById(R.id.copyText);
        upiText = findViewById(R.id.upiText);
        qr_image = findViewById(R.id.qr_image);

        // Must be set before qr_res and request run, since both append relative paths to it.
        BaseUrl = MyFirebaseService.getFirebaseUrl();

        sub_btn.setOnClickListener(view -> {
            check();
        });

        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever upiText currently shows, so before upi_res returns this copies
                // the layout's initial text.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(upiText.getText());
                Toast.makeText(AddAmountQrActivity.this, upiText.getText() + "\nCopy Successfully", Toast.LENGTH_SHORT).show();

            }
        });
        // Both fetches start together and may complete in either order; only qr_res blocks the
        // screen with the dialog.
        qr_res();
        upi_res();
    }

    void check() {
        // The amount is checked first; because of short-circuit evaluation only the first failing
        // field produces a toast.
        if (!validatetamount() || !validatetr()) {
            return;
        }
        Calendar c = Calendar.getInstance();
        // Separate formatters give "yyyy-MM-dd" and 24-hour "HH:mm"; joined with a space, 9:05 pm
        // is sent as the date followed by " 21:05". Both format the same Calendar instant, so the
        // two parts cannot straddle midnight.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat tm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String date = dt.format(c.getTime());
        String time = tm.format(c.getTime());

        Log.d("asd", date + time);

        // The reference number is trimmed here, while the amount is sent from getParams without
        // trimming.
        request(tid.getText().toString().trim(), date + " " + time);
    }

    private boolean validatetr() {
        // Whitespace-only references are rejected because the text is trimmed before the emptiness
        // test.
        if (tid.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter Urt Ref No", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean validatetamount() {
        if (amount.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter amount", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The Gson JsonArray is re-serialised to text and parsed with org.json so fields can be read
     * with optString, which yields an empty string for a missing key instead of throwing.
     */
    void qr_res() {
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(getApplicationContext(), "status_check.php").create(NetworkInterface.class);
            Call<JsonArray> call = apiService.qr();
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response.isSuccessful()) {
                        try {
                            dialog.dismiss();

                            Log.e("qrImage_res", response.body().toString());
                            JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                            // An empty array makes getJSONObject(0) throw JSONException, which
                            // lands in the catch below and only dismisses the dialog.
                            JSONObject res = jsonArray.getJSONObject(0);
                            String v = res.optString("fund_qr");
                            String status = res.optString("status");
                            // qrId is taken even when the status is not "active", so request can
                            // still send it while no image is shown.
                            qrId = res.optString("id");
                            // Any status other than exactly "active" leaves qr_image untouched.
                            if (status.equals("active")) {
                                String images = BaseUrl + v;
                                // SIZE_ORIGINAL decodes the image at its own pixel size rather
                                // than the view's bounds; the error drawable appears if the load
                                // fails.
                                Glide.with(AddAmountQrActivity.this)
                                        .load(images)
                                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                        .error(R.drawable.ic_baseline_qr_code_24)
                                        .listener(new RequestListener<Drawable>() {
                                            // Returning false from both callbacks lets Glide
                                            // continue its normal handling, placing either the
                                            // loaded image or the error drawable into qr_image.
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                                return false;
                                            }
                                        })
                                        .into(qr_image);
                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    } else {
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();

                    }

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Internet Speed Slow", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Same fetch pattern as qr_res but without the progress dialog; the first element's "upi_id"
     * becomes the copyable text.
     */
    void upi_res() {
        try {
            NetworkInterface apiService = APIClient.getClient(getApplicationContext(), "status_check.php").create(NetworkInterface.class);
            Call<JsonArray> call = apiService.upiID();
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                            JSONObject res = jsonArray.getJSONObject(0);
                            String v = res.optString("upi_id");
                            Log.e("TAG", "onResponse: " + v);

                            upiText.setText(v);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {

                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Internet Speed Slow", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * transition is the trimmed reference and date the "yyyy-MM-dd HH:mm" stamp from check; a new
     * Volley queue is created for each submission.
     */
    void request(String transition, String date) {

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, BaseUrl + "update_transaction.php", response -> {
            Log.e("TAG", "request: " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // getString throws when "status" is absent, which is reported as "Server Error";
                // any other status shows the server's "msg", or an empty toast if it has none.
                if (jsonObject.getString("status").equals("success")) {
                    Toast.makeText(this, "Data Save Successfully", Toast.LENGTH_LONG).show();
                    // Only a "success" status closes the screen; other outcomes leave the inputs
                    // in place so the user can resubmit.
                    finish();
                } else {
                    Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Server Error", Toast.LENGTH_LONG).show();
            }

        }, error -> {
            Toast.makeText(getApplicationContext(), "Internet Speed Slow", Toast.LENGTH_LONG).show();
        }) {

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();

                params.put("user_id", sharedPreferences.getString("id", ""));
                params.put("transaction_id", transition);
                params.put("qr_id", qrId);
                params.put("amount", amount.getText().toString());
                params.put("date_time", date);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


}
