/*
 * Collects a top-up amount from the user, checks it against a minimum and asks the server for a
 * payment QR code. onCreate loads the stored user id, name and mobile and the server base URL,
 * then wires the submit button. A valid tap calls add_wallets, which posts the date, user details
 * and typed amount to the "gpay.php" endpoint. A JSON reply carrying a "qr" string opens Gpayweb
 * with that string and the amount. Base must be set in onCreate before any tap, because
 * add_wallets builds the request URL from it.
 */
package com.alrilix.king;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.alrilix.king.adapter.MyFirebaseService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class GpayActivity extends AppCompatActivity {
    private RequestNetwork rn;
    private RequestNetwork.RequestListener _rn_request_listener;
    ProgressDialog pd;

    TextView thirdythousand,fiftythousand,ten,fifteen,twinty,twintyfive,
            tree,seven,ninefifty,eightfifty,eight,nine,two,onefifty,
            four,fivefifty,fourfifty,sixfifty,six,five,one,
            threefifty,sevenfifty,twofifty;

    LinearLayout twinty_layout,twintyfive_layout,
            tree_layout,ninefifty_layout,eightfifty_layout,twofifty_layout,onefifty_layout,
            fourfifty_layout,fivefifty_layout,sixfifty_layout,
            threefifty_layout,sevenfifty_layout,gpay_layout,paytm_layout,phonepay_layout,bhaim_layout;
    LinearLayout ten_layout,fifteen_layout,one_layout,two_layout,four_layout,five_layout,
            six_layout,seven_layout,eight_layout,nine_layout,fiftythousand_layout,thirdythousand_layout;
    ImageView back, tick1,tick2,tick3,tick4,tick5,tick6;
    MaterialButton submit;
    LinearLayout layout;
    String userId,name,mob;
    EditText amount;
    public int winWalletAmount = 0;
    SharedPreferences sharedPreferences;
    private SharedPreferences  sp;
    String  key;
    private HashMap<String,Object>  fields = new HashMap<>();
    private HashMap<String,Object>  innermap = new HashMap<>();
    private Intent  intent = new Intent();
    private double  size;
    private AlertDialog.Builder d_wait;
    Snackbar snackbar;
    public  HashMap<String,Object>  map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpay);

        // The "id" preferences file holds the user's id, name and mobile; a missing key yields an
        // empty string, and that empty value is what getParams later sends.
        sharedPreferences = getSharedPreferences("id",MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "") ;
        name = sharedPreferences.getString("name", "");
        mob = sharedPreferences.getString("mob", "");
        amount = findViewById(R.id.e_amnt);
        submit =findViewById(R.id.add_btn);

        // Base is declared further down the class; every request URL is this prefix followed by an
        // endpoint name such as "gpay.php".
        Base = MyFirebaseService.getFirebaseUrl();

        submit.setOnClickListener(view -> {
            int amt = 0;
            // An empty or blank field, or one that is not a whole number, leaves amt at 0, so it
            // goes through the same minimum check as a typed value.
            if (!TextUtils.isEmpty(amount.getText().toString().trim())) {
                try {
                    amt = Integer.parseInt(amount.getText().toString().trim());
                } catch (NumberFormatException e) {
                    amt = 0;
                }
            }
            // Home_Activity.add_validation is the minimum that every amount is compared against.
            // If it were 100, typing "50" (amt 50) or "abc" (amt 0) shows the snackbar, while
            // "100" or more calls add_wallets.
            if (amt < Home_Activity.add_validation) {
                // Falls back to the clicked view when layout is null, so the snackbar always has
                // a view to attach to.
                snackbar = Snackbar.make(layout != null ? layout : view, "Minimum amount : Rs "+Home_Activity.add_validation, Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();

            } else {

                // add_wallets does not receive amt; it reads the text field again, so typing
                // "0150" passes this check as 150 but is sent as "0150".
                add_wallets();

            }
        });
    }

    /**
     * Builds a form-encoded POST to Base + "gpay.php" and hands it to Volley; the result arrives
     * later in the response or error lambda, not in this method.
     */
    void add_wallets() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat tm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String date = dt.format(c.getTime());
        // Both strings come from the same Calendar instant; only the date is sent, and the time
        // appears only in the debug log.
        String time = tm.format(c.getTime());
        Log.d("asd", date + time);

        // A new request queue is created on each call, so every accepted tap sends its own
        // request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Volley delivers both the response and the error callbacks on the main thread, so they
        // can show toasts and start activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Base + "gpay.php", response -> {
            if (response != null && !response.isEmpty()) {
                try {
                    Log.e("TAG", "Server Response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "qr" is missing, which the catch below
                    // turns into the "Invalid response format" toast.
                    String qr = jsonObject.getString("qr");

                    // Show the returned QR code for payment
                    Intent qrIntent = new Intent(GpayActivity.this, Gpayweb.class);
                    qrIntent.putExtra("qr", qr);
                    // The amount text is read again here, when the reply arrives, so it reflects
                    // the field's contents at that moment.
                    qrIntent.putExtra("amount", amount.getText().toString().trim());
                    startActivity(qrIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GpayActivity.this, "Invalid response format", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(GpayActivity.this, "Empty response from server", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            // networkResponse is null when no HTTP reply arrived, for example on a timeout; the
            // same toast is shown in every error case.
            if (error.networkResponse != null) {
                String errorData = new String(error.networkResponse.data);
                Log.e("TAG", "Volley Error: " + errorData);
            }
            Toast.makeText(getApplicationContext(), "Internet Speed is Slow", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> parms = new HashMap<>();
                parms.put("date", date);
                parms.put("p_id", userId);
                parms.put("name", name);
                parms.put("mobile", mob);
                parms.put("am", amount.getText().toString().trim());
                Log.e("TAG", "getParams: " + date);
                Log.e("TAG", "getParams: " + userId);
                Log.e("TAG", "getParams: " + name);
                Log.e("TAG", "getParams: " + mob);
                Log.e("TAG", "getParams: " + amount.getText().toString().trim());
                Log.e("TAG", "Request Params: " + parms.toString());
                return parms;
            }
        };
        requestQueue.add(stringRequest);
    }

    int eight_start_amount, two_end_amount, one_end_amount, two__start_amount, five_start_amount, three_start_amount, threeHoffer_amount,
            offeramount, fiftyoffer_amount, one_start_amount, oneHoffer_amount, twoHoffer_amount, fourHoffer_amount, onefiveHoffer_amount, fiveHoffer_amount,four_start_amount,four_end_amount,six_start_amount,six_end_amount,seven_start_amount,seven_end_amount,eight_end_amount,five_end_amount,three_end_amount,sevenHoffer_amount;
    String onez, twoz, eightz, ninez, treez, fivez, fourz, sixz, sevenz, threefiftyz, sevenfiftyz, twintyz, twintyfivez,tenz,fifteenz,onefiftyz,twofiftyz, fiftythousandz,thirdythousandz,fourfiftyz ,fivefiftyz ,sixfiftyz , ninefiftyz,eightfiftyz,a;
    int real_amount;
    String emaild,upiname="",upiid,mcc;
    int amt = 0, req_amout = 0;
    String Bankz,paytmz,phonez,gpayz,Base,pageid;
    AtomicLong order_id ;
    String amountz;
    long randomTimestamp;
    ProgressDialog dialog;
    TextView addtxt,cancel_text,okay_text;
    LinearLayout upi_layout,account_layout;
    CircularProgressButton withDraw;
    ImageView gpay,paytm,phonepay,bank;
    TextView gpaytext,paytmtext,phonepaytext,banktext,textamount;
    ScrollView upiLayout;
    MaterialCardView upiButton, qrButton;
    String qrId;
    LinearLayout qrLayout,bank_layout,amozan_layout;
    /**
     * Request code and Google Pay package name kept on the activity; the same package name is the
     * share target in Gpayweb.
     */
    private static final int TEZ_REQUEST_CODE = 123;
    private static final String GOOGLE_TEZ_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";
    private AlertDialog adv;
}
