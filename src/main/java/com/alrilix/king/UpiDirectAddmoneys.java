/*
 * Collects a top-up amount, adds a bonus picked from remotely configured amount ranges, and posts
 * an order whose returned payment URL is handed to DirectUpiPayment. onCreate reads the user's
 * name and mobile from the "id" preferences. It then calls getkey, OfferAmount, start_amount and
 * end_amount, which attach Firebase listeners that keep the token, eight bonus values and eight
 * pairs of range bounds in fields. The button handler validates the amount, picks the bonus and
 * calls _req_payment, whose reply goes to the listener built in initialize. Until the listeners
 * deliver, the token is null, so _req_payment shows "Server Error", and every bound is zero, so
 * positive amounts get no bonus. onDestroy detaches all four listeners.
 */
package com.alrilix.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.alrilix.king.Constant.AppUrls;
import com.github.javafaker.Faker;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class UpiDirectAddmoneys extends AppCompatActivity {
    private static final String GOOGLE_TEZ_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";
    private static final int TEZ_REQUEST_CODE = 123;
    LinearLayout amozan_layout;
    LinearLayout account_layout;
    LinearLayout bank_layout;
    LinearLayout bhaim_layout;
    LinearLayout gpay_layout;
    LinearLayout paytm_layout;
    LinearLayout phonepay_layout;
    LinearLayout fivefifty_layout;
    LinearLayout ninefifty_layout;
    LinearLayout eightfifty_layout;
    LinearLayout sevenfifty_layout;
    LinearLayout fourfifty_layout;
    LinearLayout threefifty_layout;
    LinearLayout twofifty_layout;
    LinearLayout onefifty_layout;
    LinearLayout sixfifty_layout;
    LinearLayout thirdythousand_layout;
    LinearLayout fiftythousand_layout;
    LinearLayout fifteen_layout;
    LinearLayout twintyfive_layout;
    LinearLayout twinty_layout;
    LinearLayout nine_layout;
    LinearLayout eight_layout;
    LinearLayout seven_layout;
    LinearLayout six_layout;
    LinearLayout five_layout;
    LinearLayout four_layout;
    LinearLayout tree_layout;
    LinearLayout two_layout;
    LinearLayout one_layout;
    LinearLayout upi_layout;
    LinearLayout ten_layout;
    MaterialButton add_money;
    ImageView phonepay;
    ImageView paytm;
    ImageView gpay;
    ImageView bank;
    TextView banktext;
    TextView cancel_text;
    TextView okay_text;
    TextView paytmtext;
    TextView gpaytext;
    TextView phonepaytext;
    TextView addtxt;
    TextView fivefifty;
    TextView ninefifty;
    TextView eightfifty;
    TextView sevenfifty;
    TextView fourfifty;
    TextView threefifty;
    TextView twofifty;
    TextView onefifty;
    TextView sixfifty;
    TextView thirdythousand;
    TextView fiftythousand;
    TextView fifteen;
    TextView twintyfive;
    TextView twinty;
    TextView nine;
    TextView eight;
    TextView seven;
    TextView six;
    TextView five;
    TextView four;
    TextView tree;
    TextView two;
    TextView one;
    TextView textamount;
    ScrollView upiLayout;
    TextView ten;
    LinearLayout layout;
    EditText amount;
    ProgressDialog pd;

    String a;
    String fourfiftyz;
    String onefiftyz;
    String sixfiftyz;
    String thirdythousandz;
    String fiftythousandz;
    String fifteenz;
    String twintyfivez;
    String twintyz;
    String ninefiftyz;
    String eightfiftyz;
    String sevenfiftyz;
    String fivefiftyz;
    String ninez;
    String eightz;
    String sevenz;
    String sixz;
    String fourz;
    String fivez;
    String tenz;
    String threefiftyz;
    String twofiftyz;
    String treez;
    String twoz;
    String onez;
    String gpayz;
    String paytmz;
    String phonez;
    String Bankz;
    private RequestNetwork.RequestListener _rn_request_listener;
    private RequestNetwork rn;
    private SharedPreferences sp;
    private Intent intent = new Intent();
    private AlertDialog.Builder d_wait;
    private AlertDialog adv;
    private double size = 0;
    /**
     * Range bounds, inclusive, read by start_amount and end_amount; the click handler pairs range
     * one with fiftyoffer_amount, range two with oneHoffer_amount and so on, up to range eight
     * with onefiveHoffer_amount.
     */
    int six_start_amount;
    int six_end_amount;
    int seven_start_amount;
    int seven_end_amount;
    int five_start_amount;
    int five_end_amount;
    int four_start_amount;
    int four_end_amount;
    int eight_start_amount;
    int eight_end_amount;
    int three_start_amount;
    int three_end_amount;
    int two__start_amount;
    int two_end_amount;
    int one_start_amount;
    int one_end_amount;
    /**
     * Set by validate_amount from the entered text, or 0 when that text is not a whole number.
     */
    int amt = 0;
    String upiname = "";
    String upiid;
    int req_amout = 0;
    public int winWalletAmount = 0;
    /**
     * Bonus values parsed from the Offer_Amount node; each stays 0 until the first snapshot
     * arrives.
     */
    int fiftyoffer_amount;
    int oneHoffer_amount;
    int twoHoffer_amount;
    int threeHoffer_amount;
    int fourHoffer_amount;
    int fiveHoffer_amount;
    int sevenHoffer_amount;
    int onefiveHoffer_amount;
    /**
     * Entered amount plus the matching bonus; it is passed on to DirectUpiPayment as a string,
     * while the order itself carries the amount without the bonus.
     */
    int offeramount;
    /**
     * Token from payment_Key/payment_key1, refreshed on every database change; null until the
     * first snapshot, and _req_payment sends nothing while it is null.
     */
    String key;

    /**
     * Request parameters, rebuilt from scratch on each _req_payment call.
     */
    private HashMap<String, Object> fields = new HashMap<>();
    private HashMap<String, Object> innermap = new HashMap<>();
    /**
     * Parsed body of the last req_payment reply, used only to read its status flag.
     */
    public HashMap<String, Object> map = new HashMap<>();
    String name;
    String mob;
    String userId;
    String pageid;
    String emaild;
    String mcc;
    SharedPreferences sharedPreferences;
    /**
     * Rebuilt on each tap from the current time in whole seconds, so 12345678 ms gives 12345 and
     * two taps within the same second carry the same id.
     */
    AtomicLong order_id;
    ProgressDialog dialog;
    String amountz;
    int real_amount;
    long randomTimestamp;
    Snackbar snackbar;
    String qrId;
    ImageView back;
    MaterialCardView qrButton;
    MaterialCardView upiButton;
    LinearLayout qrLayout;
    ImageView tick1, tick2, tick3, tick4, tick5, tick6;
    CircularProgressButton withDraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_direct_addmoneys);
        // Values fall back to empty strings when nothing has been stored under these keys.
        sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        name = sharedPreferences.getString("name", "");
        mob = sharedPreferences.getString("mob", "");
        setContentView(R.layout.activity_upi_direct_add_money);

        // Must run before any tap, because it creates rn and the listener that _req_payment uses.
        initialize(savedInstanceState);

        amount = findViewById(R.id.e_amnt);
        add_money = findViewById(R.id.add_btn);
        // These listeners fill their fields asynchronously, so the first tap may come before any
        // value has loaded.
        getkey();
        OfferAmount();
        start_amount();
        end_amount();
        add_money.setOnClickListener(v -> {
            add_money.setFocusable(true);

            order_id = new AtomicLong(System.currentTimeMillis() / 1000);

            Log.e("TAG", "onCreate: " + order_id);
            // Besides checking the input, validate_amount also stores the parsed number in amt.
            if (!validate_amount()) {
                return;
            }
            real_amount = amt;
            // Add the bonus configured for the range the amount falls in
            if (one_start_amount <= amt && one_end_amount >= amt) {
                // The ranges are tested in order, so if configured ranges overlap the first match
                // wins; with range one set to 500 to 999 and a bonus of 50, an entry of 700 gives
                // offeramount 750.
                offeramount = amt + fiftyoffer_amount;
                Log.e("TAG", "onCreate: offer add " + offeramount);
            } else if (two__start_amount <= amt && two_end_amount >= amt) {
                offeramount = amt + oneHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (three_start_amount <= amt && three_end_amount >= amt) {
                offeramount = amt + twoHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (four_start_amount <= amt && four_end_amount >= amt) {
                offeramount = amt + threeHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (five_start_amount <= amt && five_end_amount >= amt) {
                offeramount = amt + fourHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (six_start_amount <= amt && six_end_amount >= amt) {
                offeramount = amt + fiveHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (seven_start_amount <= amt && seven_end_amount >= amt) {
                offeramount = amt + sevenHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (eight_start_amount <= amt && eight_end_amount >= amt) {
                offeramount = amt + onefiveHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else {
                offeramount = amt;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            }


            // The order is sent with the raw entered amount; offeramount only travels on to the
            // next screen.
            _req_payment();
        });
    }


    /**
     * Returns true only when the trimmed text parses to an int that is at least
     * Home_Activity.add_validation, showing a toast otherwise.
     */
    private boolean validate_amount() {
        if (amount.getText().toString().isEmpty() || amount.getText().toString() == null) {
            Toast.makeText(UpiDirectAddmoneys.this, "Enter Amount", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!TextUtils.isEmpty(amount.getText().toString()) && amount.getText().toString() != null) {
            try {
                // Trimming lets " 500 " through, while "500.5" or "abc" fail to parse and drop to
                // the branch below.
                amt = Integer.parseInt(amount.getText().toString().trim());
            } catch (NumberFormatException e) {
                amt = 0;   // not a whole number: refused as below the minimum
            }
        }

        // With a minimum of 100, an entry of 50 fails here and shows "Minimum amount : Rs 100".
        if (amt < Home_Activity.add_validation) {

            Toast.makeText(UpiDirectAddmoneys.this, "Minimum amount : Rs " + Home_Activity.add_validation, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Prepares the network helper, the "data" preferences, the loader dialog builder, the WebView
     * client and the response listener that _req_payment relies on.
     */
    private void initialize(Bundle _savedInstanceState) {
        Random random = new Random();
        rn = new RequestNetwork(this);
        sp = getSharedPreferences("data", Activity.MODE_PRIVATE);
        d_wait = new AlertDialog.Builder(this);
        WebView webview = findViewById(R.id.webView);
        webview.setWebViewClient(new MyBrowser());
        // Dispatches on the request tag; only "req_payment" is handled, so replies with any other
        // tag are ignored.
        _rn_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String tag, String response, HashMap<String, Object> responseHeaders)
                    throws JSONException {
                Log.e("TAG", "onResponse: " + response);
                switch (tag) {


                    case "req_payment":
                        // A reply that is not a JSON object only closes the progress dialog, with
                        // no message to the user.
                        if (!response.startsWith("{")) {
                            pd.dismiss();
                            return;
                        }
                        map = new Gson()
                                .fromJson(response, new TypeToken<HashMap<String, Object>>() {
                                }.getType());
                        // The cast expects status to be a JSON boolean, which Gson maps to
                        // Boolean.
                        boolean status = (boolean) map.get("status");
                        if (status) {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString turns a nested object into its JSON text, so results may
                            // arrive either as an object or as a string holding JSON before it is
                            // parsed again.
                            String gson = jsonObject.getString("results");
                            jsonObject = new JSONObject(gson);
                            String payment_url = jsonObject.getString("payment_url");
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), DirectUpiPayment.class);
                            intent.putExtra("payment_url", payment_url);
                            // The AtomicLong is attached as a Serializable extra, not as a plain
                            // long.
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("offeramount", String.valueOf(offeramount));
                            Log.e("TAG", "onResponse: " + offeramount);
                            intent.putExtra("amount", amount.getText().toString().trim());
                            startActivity(intent);
                            // Finishing here keeps the back button from returning to this form
                            // after the payment screen opens.
                            finish();
                        }
                        // Runs for both status values, so a false status just closes the dialog
                        // without telling the user why.
                        pd.dismiss();
                        break;

                }
            }

            @Override
            public void onErrorResponse(String tag, String message) {
                // Closes the progress dialog; _system_wait(false) hides the loader only if one was
                // ever created.
                pd.dismiss();
                _system_wait(false);
            }

        };
    }


    /**
     * Keeps the listener attached so key follows later database changes; the returned handle is
     * stored so onDestroy can remove it.
     */
    private void getkey() {
        keyListener = FirebaseDatabase.getInstance().getReference().child("payment_Key").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    // The cast expects the node's children to be string values.
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    key = date.get("payment_key1");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("TAG", "onCancelled: "+error.getMessage() );
            }
        });
    }

    /**
     * Shows a blocking progress dialog, then posts the order form to AppUrls.createorder under the
     * tag "req_payment", which the listener from initialize switches on.
     */
    public void _req_payment() {
        pd = ProgressDialog.show(this, "", "Loading...", true);
        Faker faker = new Faker();
        // A new random address is generated on every request and sent as customer_email; no stored
        // email is used.
        emaild = faker.internet().emailAddress();
        Random random = new Random();
        if (key != null) {
            fields = new HashMap<>();
            fields.put("token", key);
            fields.put("order_id", order_id);
            // The entered text is sent as it stands, trimmed and without the bonus.
            fields.put("txn_amount", amount.getText().toString().trim());
            fields.put("txn_note", "Recharge");
            fields.put("product_name", "Recharge");
            fields.put("customer_name", name);
            fields.put("customer_email", emaild);
            fields.put("customer_mobile", mob);
            rn.setParams(fields, 1);
            rn.startRequestNetwork("POST", AppUrls.createorder, "req_payment", _rn_request_listener);

        } else {
            // Without a token no request is sent, so the dialog opened above must be closed here.
            pd.dismiss();
            Toast.makeText(this, "Server Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the eight bonus values; Integer.parseInt throws NumberFormatException inside the
     * callback if any child is missing or not numeric.
     */
    private void OfferAmount() {
        offerListener = FirebaseDatabase.getInstance().getReference().child("Offer_Amount").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    fiftyoffer_amount = Integer.parseInt(date.get("50_offer_amount"));
                    oneHoffer_amount = Integer.parseInt(date.get("100_offer_amount"));
                    twoHoffer_amount = Integer.parseInt(date.get("200_offer_amount"));
                    threeHoffer_amount = Integer.parseInt(date.get("300_offer_amount"));
                    fourHoffer_amount = Integer.parseInt(date.get("400_offer_amount"));
                    fiveHoffer_amount = Integer.parseInt(date.get("500_offer_amount"));
                    sevenHoffer_amount = Integer.parseInt(date.get("700_offer_amount"));
                    onefiveHoffer_amount = Integer.parseInt(date.get("1500_offer_amount"));

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("TAG", "onCancelled: "+error.getMessage() );
            }
        });
    }

    /**
     * Fills the lower bounds of the eight ranges, mapping each database key in order onto the
     * fields one through eight.
     */
    private void start_amount() {
        startListener = FirebaseDatabase.getInstance().getReference().child("Start_Amount").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    one_start_amount = Integer.parseInt(date.get("500_start_amount"));
                    two__start_amount = Integer.parseInt(date.get("1000_start_amount"));
                    three_start_amount = Integer.parseInt(date.get("2000_start_amount"));
                    four_start_amount = Integer.parseInt(date.get("3000_start_amount"));
                    five_start_amount = Integer.parseInt(date.get("4000_start_amount"));
                    six_start_amount = Integer.parseInt(date.get("5000_start_amount"));
                    seven_start_amount = Integer.parseInt(date.get("5500_start_amount"));
                    eight_start_amount = Integer.parseInt(date.get("10000_start_amount"));

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("TAG", "onCancelled: "+error.getMessage() );
            }
        });
    }

    /**
     * Fills the upper bounds of the same eight ranges, in the same order as start_amount.
     */
    private void end_amount() {
        endListener = FirebaseDatabase.getInstance().getReference().child("End_Amount").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    one_end_amount = Integer.parseInt(date.get("999_end_amount"));
                    two_end_amount = Integer.parseInt(date.get("1999_end_amount"));
                    three_end_amount = Integer.parseInt(date.get("2999_end_amount"));
                    four_end_amount = Integer.parseInt(date.get("3999_end_amount"));
                    five_end_amount = Integer.parseInt(date.get("4999_end_amount"));
                    six_end_amount = Integer.parseInt(date.get("5499_end_amount"));
                    seven_end_amount = Integer.parseInt(date.get("9999_end_amount"));
                    eight_end_amount = Integer.parseInt(date.get("15000_end_amount"));

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("TAG", "onCancelled: "+error.getMessage() );
            }
        });
    }

    /**
     * true builds and shows a loader that cannot be cancelled, with its window width and height
     * set to size; false hides the loader shown last.
     */
    public void _system_wait(final boolean _show) {
        if (_show) {
            d_wait.setView(getLayoutInflater().inflate(R.layout.loader, null));
            d_wait.setCancelable(false);
            adv = d_wait.create();
            adv.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(adv.getWindow().getAttributes());
            lp.width = (int) size;
            lp.height = (int) size;
            adv.getWindow().setAttributes(lp);
            adv.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else if (adv != null) {
            adv.hide();
        }
    }

    /**
     * Keeps navigation inside the WebView by loading every requested URL itself and returning
     * true.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Handles kept so onDestroy can detach each listener from the path it was added to.
     */
    ValueEventListener keyListener, offerListener, startListener, endListener;

    @Override
    protected void onDestroy() {
        // Without these removals the callbacks would keep writing into the fields of a destroyed
        // activity.
        FirebaseDatabase.getInstance().getReference().child("payment_Key").removeEventListener(keyListener);
        FirebaseDatabase.getInstance().getReference().child("Offer_Amount").removeEventListener(offerListener);
        FirebaseDatabase.getInstance().getReference().child("Start_Amount").removeEventListener(startListener);
        FirebaseDatabase.getInstance().getReference().child("End_Amount").removeEventListener(endListener);
        super.onDestroy();
    }
}
