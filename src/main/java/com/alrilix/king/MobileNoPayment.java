/*
 * Collects a manual deposit: it shows a payee name and number, lets the user copy the number, and
 * posts the entered amount and reference to the server. onCreate reads the "id" extra, which picks
 * the payee in getupidata and is also sent back as qr_id. It then starts a live Firebase listener
 * that shows or hides three payment-app labels, and loads the payee. The submit button runs check,
 * which validates the fields and stamps the date before request posts the form.
 */
package com.alrilix.king;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alrilix.king.adapter.MyFirebaseService;
import com.alrilix.king.model.Upi_data;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deposit by mobile number: the apps Firebase "payments" switches on, the payee upi.php returns
 * for the "id" extra, and the amount with its transfer reference posted to update_transaction.php.
 */
public class MobileNoPayment extends AppCompatActivity {

    TextView gpay, phonepay, paytm, name, number_payment;
    Button copyText, sub_btn;
    EditText amount, tid;
    ProgressDialog dialog;
    SharedPreferences sharedPreferences;
    /**
     * BaseUrl holds the server prefix and id the "id" intent extra; both are read once in onCreate
     * and used by the later requests.
     */
    String BaseUrl, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_no_payment);
        getSupportActionBar().hide();

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        id = getIntent().getStringExtra("id");

        gpay = findViewById(R.id.gpay);
        phonepay = findViewById(R.id.phonepay);
        paytm = findViewById(R.id.paytm);
        name = findViewById(R.id.name);
        number_payment = findViewById(R.id.number_payment);
        copyText = findViewById(R.id.copyText);
        amount = findViewById(R.id.amount);
        tid = findViewById(R.id.ids);
        sub_btn = findViewById(R.id.sub_btn);

        // Read once, so a later change of the Firebase value does not reach this screen;
        // getFirebaseUrl returns null until its first snapshot has arrived.
        BaseUrl = MyFirebaseService.getFirebaseUrl();

        copyText.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies whatever number getupidata last set, or the layout's initial text if the
            // payee has not loaded yet.
            cm.setText(number_payment.getText());
            Toast.makeText(MobileNoPayment.this, number_payment.getText() + "\nCopy Successfully", Toast.LENGTH_SHORT).show();
        });

        sub_btn.setOnClickListener(v -> check());

        payments();
        getupidata();
    }

    /**
     * The amount is checked first, then the reference. Each failure shows a toast and returns, so
     * only one message appears per tap, and text of only spaces is rejected.
     */
    void check() {
        if (amount.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tid.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter Urt Ref No", Toast.LENGTH_SHORT).show();
            return;
        }
        // The pattern gives year, month and day only, so date_time carries no clock time; the
        // device's default locale formats it.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
        request(tid.getText().toString().trim(), date);
    }

    private void payments() {
        // addValueEventListener keeps the listener for later changes, so the labels update while
        // the screen is open; the first call brings the current value.
        FirebaseDatabase.getInstance().getReference().child("payments").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    // Comparing with "Yes".equals hides the label when the key is missing or holds
                    // any other value. An empty node leaves the visibilities as the layout set
                    // them.
                    gpay.setVisibility("Yes".equals(date.get("Gpay_Status")) ? View.VISIBLE : View.GONE);
                    phonepay.setVisibility("Yes".equals(date.get("PhonePay_status")) ? View.VISIBLE : View.GONE);
                    paytm.setVisibility("Yes".equals(date.get("Paytm_status")) ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });
    }

    void getupidata() {
        dialog.show();
        try {
            // The same id extra that request sends as qr_id selects which payee upi.php returns.
            Call<Upi_data> call = APIClient.getClient(this, "upi.php").create(NetworkInterface.class).upi(id);
            call.enqueue(new Callback<Upi_data>() {
                @Override
                public void onResponse(Call<Upi_data> call, Response<Upi_data> response) {
                    if (response.body() != null && response.body().getResult().equals("success")) {
                        // Only the first entry is shown; a failed or non-success response leaves
                        // both views unchanged.
                        name.setText(response.body().getData().get(0).getUpiName());
                        number_payment.setText(response.body().getData().get(0).getUpiId());
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Upi_data> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(MobileNoPayment.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    void request(String transition, String date) {
        // A new Volley queue is created for each submission.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, BaseUrl + "update_transaction.php", response -> {
            Log.e("TAG", "request: " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // On "success" the activity closes. Any other status shows the "msg" field, which
                // optString turns into an empty string when it is absent. A body that is not JSON
                // only prints a stack trace.
                if (jsonObject.getString("status").equals("success")) {
                    Toast.makeText(this, "Data Save Successfully", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams while building the request body, so the amount is read
                // from the field at that time and, unlike in check, is not trimmed. user_id comes
                // from the login cache and falls back to an empty string.
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", sharedPreferences.getString("id", ""));
                params.put("transaction_id", transition);
                params.put("qr_id", id);
                params.put("amount", amount.getText().toString());
                params.put("date_time", date);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
