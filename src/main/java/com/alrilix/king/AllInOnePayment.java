/*
 * Takes a wallet top-up amount typed by the user and refuses it when it is below the minimum held
 * in Home_Activity.add_validation; otherwise it asks the server for a payment link. onCreate loads
 * the user's id, name and mobile from the "id" preferences and the base URL from
 * MyFirebaseService. add_wallets then posts these with the date and amount, and hands the returned
 * url and qr, plus the typed amount, to EasewebView. onCreate must run before add_wallets, because
 * the request URL and body are built from the fields it sets.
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

public class AllInOnePayment extends AppCompatActivity {
    EditText amount;
    ImageView back;
    ImageView paytm, phonepay, gpay, bank;
    LinearLayout paytm_layout, phonepay_layout, gpay_layout, bank_layout, upi_layout, amozan_layout, bhaim_layout, account_layout;
    LinearLayout fifteen_layout, ten_layout, tree_layout, four_layout, five_layout, one_layout, two_layout, six_layout;
    LinearLayout seven_layout, eight_layout, nine_layout;
    LinearLayout twintyfive_layout,fiftythousand_layout,thirdythousand_layout;
    LinearLayout onefifty_layout, twofifty_layout, threefifty_layout, fourfifty_layout, fivefifty_layout, sixfifty_layout, sevenfifty_layout, eightfifty_layout, ninefifty_layout;
    LinearLayout twinty_layout;
    TextView gpaytext, paytmtext, phonepaytext, banktext,textamount;
    TextView fifteen, ten, tree, two, four, five, one, six, seven, eight, nine, twinty;
    TextView onefifty, twofifty, threefifty, fourfifty, fivefifty, sixfifty, sevenfifty, eightfifty, ninefifty;
    TextView twintyfive,thirdythousand,fiftythousand;
    String paytmz, phonez, gpayz, Bankz;
    String fifteenz, tenz, treez, fourz, fivez, onez, sixz, sevenz, eightz, ninez,twintyz;
    String onefiftyz, twofiftyz, threefiftyz, fourfiftyz, fivefiftyz, sixfiftyz, sevenfiftyz, eightfiftyz, ninefiftyz;
    String twintyfivez,thirdythousandz,fiftythousandz;
    MaterialButton submit;

    String userId;
    String mob;
    String name;
    ProgressDialog pd;
    SharedPreferences sharedPreferences;
    private SharedPreferences sp;
    LinearLayout layout;
    Snackbar snackbar;
    String Base ;
    private RequestNetwork rn;
    private RequestNetwork.RequestListener _rn_request_listener;
    ProgressDialog dialog;

    // UPI Layout

    LinearLayout qrLayout;
    ScrollView upiLayout;
    CircularProgressButton withDraw;
    MaterialCardView upiButton,qrButton;

    private static final int TEZ_REQUEST_CODE = 123;
    private static final String GOOGLE_TEZ_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";

    String upiname = "", upiid, pageid, key, mcc, qrId;
    int req_amout = 0;
    int oneHoffer_amount,twoHoffer_amount,threeHoffer_amount, fourHoffer_amount,fiveHoffer_amount,fiftyoffer_amount,onefiveHoffer_amount,sevenHoffer_amount;
    int offeramount;


    public int winWalletAmount = 0;
    int one_start_amount, one_end_amount;
    int two__start_amount, two_end_amount;
    int three_start_amount, three_end_amount;
    int four_start_amount, four_end_amount;
    int five_start_amount, five_end_amount;

    int six_start_amount, six_end_amount,
    seven_start_amount,seven_end_amount,
    eight_start_amount, eight_end_amount;

    String amountz,text;
    ImageView tick1,tick2,tick3,tick4,tick5,tick6;

    TextView cancel_text,okay_text;
    private AlertDialog.Builder d_wait;
    private AlertDialog adv;
    TextView addtxt;
    String emaild;

    int real_amount;
    long randomTimestamp;

    AtomicLong order_id;

    int amt = 0;
    private HashMap<String, Object> fields = new HashMap<>();
    private HashMap<String, Object> innermap = new HashMap<>();
    private Intent intent = new Intent();
    public HashMap<String, Object> map = new HashMap<>();
    private double size = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_in_one_payment);


        // Missing keys fall back to empty strings, so a user without stored details still sends a
        // request, with blank p_id, name and mobile.
        sharedPreferences = getSharedPreferences("id", MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        name = sharedPreferences.getString("name", "");
        mob = sharedPreferences.getString("mob", "");

        amount = findViewById(R.id.e_amnt);
        submit = findViewById(R.id.add_btn);

        // Base is joined directly to the script name in add_wallets, so any separator must already
        // be part of it.
        Base = MyFirebaseService.getFirebaseUrl();


            submit.setOnClickListener(d -> {
                // This local amt is separate from the field of the same name, which this handler
                // leaves untouched. It starts at 0, so empty or unparsable input reaches the check
                // below as 0.
                int amt = 0;
                if (!TextUtils.isEmpty(amount.getText().toString().trim())) {
                    try {
                        amt = Integer.parseInt(amount.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        // not a whole number: amt stays 0 and is refused below
                    }
                }
                // Example with a minimum of 100: "50" gives 50 and shows the snackbar. "abc" and
                // "99999999999" (beyond int range) fail parsing, give 0 and are also refused.
                // "250" goes on to add_wallets. Empty input is refused whenever the minimum is
                // above zero.
                if (amt < Home_Activity.add_validation) {
                    // The snackbar is kept in a field so the "Ok" action can dismiss the same
                    // instance it belongs to.
                    snackbar = Snackbar.make(d, "Minimum amount : Rs " + Home_Activity.add_validation, Snackbar.LENGTH_LONG).
                            setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    snackbar.dismiss();
                                }
                            });
                    snackbar.show();
                } else {
                    add_wallets();
                }
            });

        }
        /**
         * Builds and queues a POST to Base + "pay_eazebuzz.php". The request runs asynchronously,
         * so this method returns before any reply, and the outcome is handled only in the two
         * listeners below.
         */
        void add_wallets() {

            // Only the yyyy-MM-dd date goes into the request; the HH:mm time is just logged
            // alongside it. Both come from the device clock and default locale.
            Calendar c = Calendar.getInstance(); // Get the current date and time
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat tm = new SimpleDateFormat("HH:mm", Locale.getDefault());
            final String date = dt.format(c.getTime());
            final String time = tm.format(c.getTime());
            Log.d("asd", date + time);
            // A new Volley queue is created on every call rather than shared between calls.
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Base + "pay_eazebuzz.php", response -> {
                try {
                    Log.e("TAG", "add_wallets: " + response);


                    Log.e("TAG", "logins: " + response);
                    // The reply must be a JSON object with string members "url" and "qr". If it
                    // does not parse, or either member is missing, getString throws JSONException
                    // and the user sees the slow-internet toast instead of the payment screen.
                    JSONObject jsonObject = new JSONObject(response);
                    String url = jsonObject.getString("url");
                    String qr = jsonObject.getString("qr");
                    Intent intent = new Intent(this, EasewebView.class);
                    intent.putExtra("payment_url", url);
                    intent.putExtra("qr", qr);
                    Log.e("TAG", "add_wallets: "+url );
                    // The amount is read from the input field again here, when the reply arrives,
                    // rather than taken from the value that was validated.
                    intent.putExtra("amount", amount.getText().toString().trim());
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Internet Speed Slow", Toast.LENGTH_SHORT).show();
                }
            }, error -> Toast.makeText(getApplicationContext(), "Internet Speed is Slow", Toast.LENGTH_LONG).show()) {
                // Volley calls getParams when it builds the form-encoded POST body, so the values
                // are read at that moment. A network or server error is reported only by the toast
                // in the error listener above.
                @Override
                protected Map<String, String> getParams() {

                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("date", date);
                    parms.put("p_id", userId);
                    parms.put("name", name);
                    parms.put("mobile", mob);
                    // The amount goes out as the trimmed text the user typed, not the parsed
                    // integer, so a value such as "0250" is sent unchanged.
                    parms.put("amount", amount.getText().toString().trim());
                    Log.e("TAG", "getParams: " + date);
                    Log.e("TAG", "getParams: " + userId);
                    Log.e("TAG", "getParams: " + name);
                    Log.e("TAG", "getParams: " + mob);
                    Log.e("TAG", "getParams: " + amount.getText().toString().trim());
                    return parms;
                }
            };
            requestQueue.add(stringRequest);
        }

}
