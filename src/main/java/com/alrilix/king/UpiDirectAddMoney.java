/*
 * Runs the add-money screen: it checks a typed amount, adds a bonus chosen by amount range, asks a
 * payment server for an order and then opens DirectUpiPayment with the returned payment URL. On
 * creation it reads the user's saved details and starts four Firebase listeners that fill in the
 * payment token, the bonus amounts and the lower and upper bound of each range. Those values
 * arrive asynchronously, so a tap can happen before they exist. The click handler then calls
 * _req_payment, whose POST reply comes back through rnRequestListener. onDestroy removes the four
 * listeners.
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
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.alrilix.king.Constant.AppUrls;
import com.github.javafaker.Faker;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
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

public class UpiDirectAddMoney extends AppCompatActivity {

    /**
     * userId, name and mob come from the "id" preferences in onCreate and are empty strings when
     * absent; name and mob are sent as the customer's details with each order.
     */
    String upiname = "", userId, name, mob;

    /**
     * key is the payment token read from Firebase and stays null until the first snapshot arrives;
     * emaild is replaced with a generated address on each request.
     */
    String pageid,emaild, upiid,key;
    EditText amount;
    LinearLayout account_layout, paytm_layout, gpay_layout, phonepay_layout, qrLayout, upi_layout;
    /**
     * real_amount is the validated amount, and offeramount is that amount plus the bonus of the
     * matching range, handed to the next screen as text.
     */
    int real_amount;
    int req_amout = 0;
 String Bankz , amountz, aText, mcc;

    LinearLayout layout;
    int offeramount;
    public int winWalletAmount = 0;
    ImageView back;
    ImageView bank, phonepay, paytm, gpay, tick1, tick2, tick3, tick4, tick5, tick6;
    TextView banktext, phonepaytext, paytmtext, gpaytext, textamount, cancel_text, okay_text, addtxt,
            one, two, tree, four, five, six, seven, eight, nine, ten;
    private AlertDialog adv;
    private AlertDialog.Builder d_wait;
    private RequestNetwork rn;
    private RequestNetwork.RequestListener rnRequestListener;
    private SharedPreferences sp;
    private HashMap<String, Object> fields = new HashMap<>();
    private HashMap<String, Object> innermap = new HashMap<>();
    String twoz,onez,sixz,ninez,fivez,fourz,sevenz,eightz,treez,tenz,fifteenz,
            onefiftyz,twintyz,threefiftyz,twofiftyz,fourfiftyz,fivefiftyz,sixfiftyz,sevenfiftyz,eightfiftyz,ninefiftyz,twintyfivez,thirdythousandz,fiftythousandz;

    LinearLayout two_layout,one_layout,six_layout, nine_layout, five_layout,four_layout,seven_layout,eight_layout,tree_layout, ten_layout, fifteen_layout,
            onefifty_layout,twinty_layout,threefifty_layout,twofifty_layout,fourfifty_layout,fivefifty_layout,sixfifty_layout,sevenfifty_layout,eightfifty_layout,ninefifty_layout, twintyfive_layout,
            thirdythousand_layout,fiftythousand_layout;

    TextView fifteen,
            onefifty,twinty,threefifty,twofifty,fourfifty,fivefifty,sixfifty,sevenfifty,eightfifty,ninefifty, twintyfive,
            thirdythousand,fiftythousand;
    ProgressDialog pd, dialog;
    private Intent intent = new Intent();

    MaterialButton add_money;

    CircularProgressButton withDraw;
    Snackbar snackbar;
    public HashMap<String, Object> map= new HashMap<>();

    LinearLayout bank_layout,amozan_layout,bhaim_layout;

    /**
     * Paired range bounds from Firebase: range one is one_start_amount to one_end_amount, range
     * two is two__start_amount to two_end_amount, and so on up to eight. All are zero until
     * loaded.
     */
    int eight_start_amount,two__start_amount,three_start_amount,four_start_amount,five_start_amount,six_start_amount,seven_start_amount,one_start_amount;

    int  eight_end_amount,two_end_amount,three_end_amount,four_end_amount,five_end_amount,six_end_amount,seven_end_amount,one_end_amount;

    /**
     * Bonus per range, paired in order: range one adds fiftyoffer_amount, two oneHoffer_amount,
     * three twoHoffer_amount, four threeHoffer_amount, five fourHoffer_amount, six
     * fiveHoffer_amount, seven sevenHoffer_amount and eight onefiveHoffer_amount.
     */
    int fiftyoffer_amount,oneHoffer_amount,twoHoffer_amount,threeHoffer_amount,
            fourHoffer_amount,fiveHoffer_amount,sevenHoffer_amount,onefiveHoffer_amount;
    //qr code
    MaterialCardView qrButton,upiButton;
    String qrId;

    ScrollView upiLayout;

    /**
     * Last amount parsed by validate_amount; set to 0 when the text is not a whole number.
     */
    int amt = 0;
    /**
     * Order id for the current request, rebuilt on every tap of the add button and sent both to
     * the server and to the next screen.
     */
    AtomicLong order_id;


    long randomTimestamp;
    SharedPreferences sharedPreferences;

    private static final int TEZ_REQUEST_CODE = 123;
    private static final String GOOGLE_TEZ_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";

    private double size = 0d;

    String gpayz ,paytmz,phonez;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        // Preferences are read before the layout so the user's details are ready for any later
        // request; missing keys give empty strings.
        sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        name = sharedPreferences.getString("name", "");
        mob = sharedPreferences.getString("mob", "");

        setContentView(R.layout.activity_upi_direct_add_money);
        // initialize has to run before any click because it creates rn and rnRequestListener,
        // which _req_payment uses.
        initialize(_savedInstanceState);
        amount = findViewById(R.id.e_amnt);
        add_money = findViewById(R.id.add_btn);
        layout = findViewById(R.id.layout);

        // Each call only registers a listener; the token, bonuses and bounds fill in later, so
        // they may still be null or zero when the user first taps.
        getkey();
        OfferAmount();
        start_amount();
        end_amount();

        add_money.setOnClickListener(view -> {
            add_money.setFocusable(true);
            // The id is the current time in whole seconds, so two taps within the same second
            // produce the same order id.
            order_id = new AtomicLong(System.currentTimeMillis() /1000);
            Log.e("TAG", "onCreate: "+order_id );
            if (!validate_amount()) {
                return;
            }



            // Ranges are tested in order and the first match wins, with both ends inclusive.
            // Example: if range one were 500 to 999 with a bonus of 50, typing 700 gives
            // offeramount 750. Overlapping ranges resolve to the earlier one.
            real_amount = amt;

            // Add the bonus of the range the amount falls into
            if (one_start_amount <= real_amount && one_end_amount >= real_amount) {
                offeramount = real_amount + fiftyoffer_amount;
                Log.e("TAG", "onCreate: offer add " + offeramount);
            } else if (two__start_amount <= real_amount && two_end_amount >= real_amount) {
                offeramount = real_amount + oneHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (three_start_amount <= real_amount && three_end_amount >= real_amount) {
                offeramount = real_amount + twoHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (four_start_amount <= real_amount && four_end_amount >= real_amount) {
                offeramount = real_amount + threeHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (five_start_amount <= real_amount && five_end_amount >= real_amount) {
                offeramount = real_amount + fourHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (six_start_amount <= real_amount && six_end_amount >= real_amount) {
                offeramount = real_amount + fiveHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if (seven_start_amount <= real_amount && seven_end_amount >= real_amount) {
                offeramount = real_amount + sevenHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            } else if(eight_start_amount <= real_amount && eight_end_amount >= real_amount){
                offeramount = real_amount + onefiveHoffer_amount;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            }else  {
                offeramount = real_amount ;
                Log.e("TAG", "onCreate: real_amount" + offeramount);
            }



            // Sends the order request; the result is handled asynchronously in rnRequestListener
            // under the tag "req_payment".
            _req_payment();

        });
    }

    //Error Msg
    private boolean validate_amount() {
        // Whitespace-only input counts as empty and is refused with a snackbar before any parsing.
        if (amount.getText().toString().trim().isEmpty()) {
            snackbar = Snackbar.make(layout, "Enter Amount", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
            return false;
        } else if (!TextUtils.isEmpty(amount.getText().toString())) {
            try {
                // Only whole numbers parse; for example "12.5" or "abc" throws and leaves amt at
                // 0, which then fails the minimum check below.
                amt = Integer.parseInt(amount.getText().toString().trim());
            } catch (NumberFormatException e) {
                amt = 0;   // not a whole number: refused as below the minimum
            }
        }

        // The minimum comes from the static Home_Activity.add_validation, and the snackbar text
        // shows the same value.
        if (amt < Home_Activity.add_validation) {
            snackbar = Snackbar.make(layout, "Minimum amount : Rs " + Home_Activity.add_validation, Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
            return false;
        }

        return true;
    }

    private void initialize(Bundle _savedInstanceState) {
        Random random = new Random();
        // The request helper is bound to this activity, and its replies go to rnRequestListener.
        rn = new RequestNetwork(this);
        sp = getSharedPreferences("data", Activity.MODE_PRIVATE);
        d_wait = new AlertDialog.Builder(this);
        final WebView webView = findViewById(R.id.webView);
        // Links opened inside this WebView stay in it through MyBrowser instead of opening another
        // app.
        webView.setWebViewClient(new MyBrowser());


        // Replies are dispatched by the tag given to startRequestNetwork; tags other than
        // "req_payment" are ignored.
        rnRequestListener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String tag, String response, HashMap<String, Object> responseHeaders) throws JSONException {
                Log.e("TAG", "onResponse: "+response );

                switch (tag) {
                    case "req_payment":
                        // A reply that does not begin with "{" is not parsed; the progress dialog
                        // just closes with no message.
                        if (response.startsWith("{")) {

                            map = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            // Gson turns a JSON true or false into a Boolean, so status must be a
                            // JSON boolean for this cast.
                            if ((Boolean) map.get("status")) {
                                JSONObject jsonObject = new JSONObject(response);
                                // results is read as text and parsed again; JSONObject.getString
                                // also returns a nested object as its JSON text, so either form
                                // yields payment_url.
                                String results = jsonObject.getString("results");
                                JSONObject jsonObject1= new JSONObject(results);
                                String  url= jsonObject1.getString("payment_url");

                                // The next screen gets the payment URL, the order id as an
                                // AtomicLong (which is Serializable), the amount with bonus as a
                                // string and the amount exactly as typed.
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), DirectUpiPayment.class);
                                intent.putExtra("payment_url",url);
                                intent.putExtra("order_id",order_id);
                                intent.putExtra("offeramount",String.valueOf(offeramount));
                                Log.e("TAG", "onResponse: "+offeramount );
                                intent.putExtra("amount",amount.getText().toString().trim());

                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so returning
                                // from the payment screen does not land here again.
                                finish();
                                pd.dismiss();

                                break;

                            } else {
                                pd.dismiss();

                            }

                        } else {
                            pd.dismiss();

                        }
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onErrorResponse(String tag, String message) {
                // On a network error the progress dialog closes and the loader dialog is hidden if
                // it was ever created.
                pd.dismiss();

                _system_wait(false);
            }
        };


    }

    private void getkey() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("payment_Key");
        // The listener is kept in a field so onDestroy can detach it from the same node.
        keyListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    // The node is read as a map of strings; because the listener stays attached,
                    // key is refreshed each time the node changes.
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    key = date.get("payment_key2");

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });
    }


    public void _req_payment(){
        // The progress dialog is shown before the token check, so both branches below have to
        // dismiss it.
        pd = ProgressDialog.show(this,"","Loading...",true);

        // A new random address from Faker is used as customer_email on every request.
        Faker faker = new Faker();
        emaild = faker.internet().emailAddress();
        Random rand = new Random();

        // With no token yet loaded, no request is sent and a "Server Error" toast is shown
        // instead.
        if (key!=null){
            fields = new HashMap<>();
            fields.put("token", key);
            fields.put("order_id", order_id);
            // txn_amount is the typed amount without the bonus; the bonus total travels only in
            // the intent to the next screen.
            fields.put("txn_amount", amount.getText().toString().trim());
            fields.put("txn_note", "Recharge");
            fields.put("product_name", "Recharge");
            fields.put("customer_name", name);
            fields.put("customer_email",emaild);
            fields.put("customer_mobile", mob);
            rn.setParams(fields, 1);
            // The tag "req_payment" must match the case in rnRequestListener, or the reply is
            // ignored.
            rn.startRequestNetwork("POST", AppUrls.createorder, "req_payment", rnRequestListener);
        } else {
            pd.dismiss();
            Toast.makeText(this, "Server Error", Toast.LENGTH_SHORT).show();
        }

    }

    //Offer Amount Get
    private void OfferAmount() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("Offer_Amount");
        offerListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();

                    // Each key must hold a decimal string, since parseInt is applied directly to
                    // whatever the map returns.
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
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });
    }


    private void start_amount() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("Start_Amount");
        startListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();


                    // Lower bound of each range, inclusive; the click handler pairs each one with
                    // the end bound of the same number.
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
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });
    }

    //end Amount Get
    private void end_amount() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("End_Amount");
        endListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();

                    // Upper bound of each range, inclusive, so an amount equal to the end value
                    // still gets that range's bonus.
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
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });
    }



    /**
     * true builds and shows a non-cancelable loader dialog with a transparent background; false
     * only hides an existing one.
     */
    public void _system_wait(boolean _status) {
        if (_status) {
            d_wait.setView(getLayoutInflater().inflate(R.layout.loader, null));
            d_wait.setCancelable(false);
            adv = d_wait.create();
            adv.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(adv.getWindow().getAttributes());
            // Width and height both come from size, cast to int.
            lp.width = (int) size;
            lp.height = (int) size;
            adv.getWindow().setAttributes(lp);
            adv.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else if (adv != null) {
            // hide keeps the dialog object; a later true call builds a new one and replaces adv.
            adv.hide();
        }
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Handles returned by addValueEventListener, one per Firebase node read in onCreate.
     */
    ValueEventListener keyListener, offerListener, startListener, endListener;

    @Override
    protected void onDestroy() {
        // Each listener is removed from the same child path it was added to; changing a path in
        // one place but not the other would leave that listener attached after the screen is gone.
        FirebaseDatabase.getInstance().getReference().child("payment_Key").removeEventListener(keyListener);
        FirebaseDatabase.getInstance().getReference().child("Offer_Amount").removeEventListener(offerListener);
        FirebaseDatabase.getInstance().getReference().child("Start_Amount").removeEventListener(startListener);
        FirebaseDatabase.getInstance().getReference().child("End_Amount").removeEventListener(endListener);
        super.onDestroy();
    }
}
