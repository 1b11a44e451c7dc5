/*
 * Runs the withdrawal screen: the user picks one of four payout tiles, types an amount and payout
 * details, and the request is posted to a PHP endpoint. On start it loads the server folder URL
 * from a Firebase Realtime Database node and fetches the user's withdrawable wallet balance. Each
 * withdraw tap first asks the server for the daily close time. Only before that time does it run
 * the per-mode validation and then the submit request. Fields carry state between these
 * asynchronous callbacks: paymentMode from the tile clicks, winWalletAmount from the balance call,
 * req_amout from the amount box and dynamicUrl from Firebase.
 */
package com.alrilix.king;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alrilix.king.Constant.AppUrls;
import com.alrilix.king.adapter.MyFirebaseService;
import com.alrilix.king.model.Add_wallet_Amount;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network callback here runs on the main thread, as Volley, Retrofit on Android and Firebase
 * deliver them. That is why they can touch views and fields directly, with no locking.
 */
public class WithdrawlActivity extends AppCompatActivity {

    String amountz;
    EditText e_amnt, mobile, e_account_no, e_ifsc, e_account_holder_name;
    String mob;
    LinearLayout upi_layout, bank_layout, gpay_layout, paytm_layout, phonepay_layout, bank_mainlayout, upi_mobile_layout, account_layout, layout;
    ImageView gpay, paytm, phonepay, bank, tick1, tick2, tick3, tick4, back;
    CircularProgressButton withDraw;
    TextView cancel_text, okay_text;
    TextView gpaytext, paytmtext, phonepaytext, banktext, textamount;

    ProgressDialog dialog;
    Snackbar snackbar;
    String Bankz;
    AlertDialog dialogs;
    String gpayz, paytmz, phonez;
    String paymentMode;
    /**
     * Holds the last amount parsed from e_amnt. It is refreshed only when the box is non-empty, so
     * it can keep an older value; validateamount checks for an empty box before it reads this.
     */
    int req_amout = 0;
    String userId, name;
    /**
     * Starts from MyFirebaseService.getFirebaseUrl() and is overwritten whenever the "folder_name"
     * node delivers a "folder" value. WidthrolApis reads it at submit time, so it uses whichever
     * value arrived last.
     */
    String dynamicUrl = MyFirebaseService.getFirebaseUrl();
    /**
     * Kept so onDestroy can detach the same listener from the "folder_name" reference.
     */
    ValueEventListener folderListener;
    /**
     * Stays 0 until geWinAmount gets a "success" reply. Until then any positive request fails the
     * balance check in validateamount.
     */
    public int winWalletAmount = 0;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before the layout is inflated, so the screen
        // opens without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawl);

        // User identity comes from the private preferences file "id". Any missing key yields an
        // empty string, which is then sent as-is in the request parameters.
        sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        name = sharedPreferences.getString("name", "");
        mob = sharedPreferences.getString("mob", "");
        // A single non-cancelable progress dialog is shared by every request. The user stays
        // blocked until a callback dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        gpay = findViewById(R.id.gpay);
        paytm = findViewById(R.id.paytm);
        phonepay = findViewById(R.id.phonepay);
        bank = findViewById(R.id.bank);

        gpaytext = findViewById(R.id.gpaytext);
        paytmtext = findViewById(R.id.paytmtext);
        phonepaytext = findViewById(R.id.phonepaytext);
        banktext = findViewById(R.id.banktext);

        upi_layout = findViewById(R.id.upi_layout);
        gpay_layout = findViewById(R.id.gpay_layout);
        paytm_layout = findViewById(R.id.paytm_layout);
        phonepay_layout = findViewById(R.id.phonepay_layout);
        bank_mainlayout = findViewById(R.id.bank_mainlayout);
        upi_mobile_layout = findViewById(R.id.upi_mobile_layout);
        bank_layout = findViewById(R.id.bank_layout);
        account_layout = findViewById(R.id.account_layout);

        tick1 = findViewById(R.id.tick1);
        tick2 = findViewById(R.id.tick2);
        tick3 = findViewById(R.id.tick3);
        tick3 = findViewById(R.id.tick3);
        tick4 = findViewById(R.id.tick4);

        withDraw = findViewById(R.id.withDraw);

        e_amnt = findViewById(R.id.e_amnt);
        mobile = findViewById(R.id.mobile);

        e_account_no = findViewById(R.id.e_account_no);
        e_ifsc = findViewById(R.id.e_ifsc);
        layout = findViewById(R.id.layout);
        back = findViewById(R.id.back);
        e_account_holder_name = findViewById(R.id.e_account_holder_name);
        TextView txt = findViewById(R.id.addtxt);
        // The label text is copied from the static Home_Activity.withdraw. It shows whatever that
        // field holds when this screen opens.
        txt.setText(Home_Activity.withdraw);

        back.setOnClickListener(v -> {
            finish();
        });

        // Both calls only start asynchronous work and return at once. The URL and the balance
        // arrive later, in whichever order the replies come.
        getDynamicUrl();

        geWinAmount();

        // An empty mode means no tile is chosen yet, which sends CeckAmount to its "Please Select
        // Payment Mode" branch.
        paymentMode = "";
        // The three wallet tiles share one pattern. Each shows its own tick and the mobile-number
        // section, hides the bank sections and highlights itself with the "amount" drawable while
        // the others get "amountgpay". It copies its label into its own string and blanks the
        // other three label strings, so only the chosen tile's label is kept.
        gpay_layout.setOnClickListener(v -> {
            paymentMode = "Google Pay";

            tick1.setVisibility(View.VISIBLE);
            tick2.setVisibility(View.GONE);
            tick3.setVisibility(View.GONE);
            tick4.setVisibility(View.GONE);
            account_layout.setVisibility(View.GONE);
            upi_mobile_layout.setVisibility(View.VISIBLE);
            bank_mainlayout.setVisibility(View.GONE);
            gpay_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amount));
            paytm_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            phonepay_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            bank_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            // Unlike the other three tile labels, this one is copied without trim().
            gpayz = gpaytext.getText().toString();
            paytmz = "";
            phonez = "";
            Bankz = "";
        });

        paytm_layout.setOnClickListener(v -> {
            paymentMode = "Paytm";

            tick2.setVisibility(View.VISIBLE);
            tick1.setVisibility(View.GONE);
            tick3.setVisibility(View.GONE);
            tick4.setVisibility(View.GONE);
            account_layout.setVisibility(View.GONE);
            upi_mobile_layout.setVisibility(View.VISIBLE);
            bank_mainlayout.setVisibility(View.GONE);
            paytm_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amount));
            gpay_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            phonepay_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            bank_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            paytmz = paytmtext.getText().toString().trim();
            gpayz = "";
            phonez = "";
            Bankz = "";
        });

        phonepay_layout.setOnClickListener(v -> {
            paymentMode = "Phone Pay";

            tick3.setVisibility(View.VISIBLE);
            tick2.setVisibility(View.GONE);
            tick1.setVisibility(View.GONE);
            tick4.setVisibility(View.GONE);
            account_layout.setVisibility(View.GONE);
            upi_mobile_layout.setVisibility(View.VISIBLE);
            bank_mainlayout.setVisibility(View.GONE);
            phonepay_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amount));
            paytm_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            gpay_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            bank_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            phonez = phonepaytext.getText().toString().trim();
            gpayz = "";
            paytmz = "";
            Bankz = "";
        });

        // The bank tile reverses the layout: it shows account_layout and hides both the mobile
        // section and upi_layout. The account number, IFSC and holder name boxes are validated
        // only in this mode.
        bank_layout.setOnClickListener(v -> {
            paymentMode = "Bank Transfer";

            tick4.setVisibility(View.VISIBLE);
            account_layout.setVisibility(View.VISIBLE);
            upi_mobile_layout.setVisibility(View.GONE);
            tick1.setVisibility(View.GONE);
            tick2.setVisibility(View.GONE);
            tick3.setVisibility(View.GONE);
            upi_layout.setVisibility(View.GONE);
            phonepay_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            paytm_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            gpay_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amountgpay));
            phonez = "";
            gpayz = "";
            paytmz = "";
            bank_layout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.amount));
            Bankz = banktext.getText().toString().trim();

        });

        // The button is disabled at once so repeated taps cannot start several time checks.
        // CeckAmount re-enables it, and so do the error paths of WidthrolTime.
        withDraw.setOnClickListener(v -> {
            withDraw.setEnabled(false);
            WidthrolTime();
        });
    }

    /**
     * Runs only after WidthrolTime has confirmed the window is still open. Validators run in order
     * and stop at the first failure, each showing its own snackbar. The three wallet modes need
     * amount and mobile; bank needs amount, account number, IFSC and holder name. Only when every
     * check passes does WidthrolApis submit.
     */
    void CeckAmount() {
        withDraw.setEnabled(true);
        if (!TextUtils.isEmpty(e_amnt.getText().toString().trim())) {
            // The amount is expected as a whole number of rupees, parsed from the untrimmed text.
            req_amout = Integer.parseInt(e_amnt.getText().toString());
        }
        if (paymentMode.equals("Google Pay")) {
            if (!validateamount()) {
                return;
            }
            if (!validateMobile()) {
                return;
            }
            WidthrolApis();
        }

        else if (paymentMode.equals("Paytm")) {
            if (!validateamount()) {
                return;
            }
            if (!validateMobile()) {
                return;
            }
            WidthrolApis();
        }

        else if (paymentMode.equals("Phone Pay")) {
            if (!validateamount()) {
                return;
            }
            if (!validateMobile()) {
                return;
            }
            WidthrolApis();
        }

        else if (paymentMode.equals("Bank Transfer")) {
            if (!validateamount()) {
                return;
            }
            if (!validateAccountNO()) {
                return;
            }
            if (!validateIfsc()) {
                return;
            }
            if (!validateAccountHolderName()) {
                return;
            }
            WidthrolApis();
        }
        else if(paymentMode.equals("")){
            snackbar = Snackbar.make(layout, "Please Select Payment Mode", Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
        }
    }

    /**
     * Checks run in a fixed order: empty box, below Home_Activity.withdraw_validation, above
     * Home_Activity.maxWithdraw_validation, then above the fetched balance. For example, with a
     * minimum of 100, a maximum of 10000 and a balance of 250, a request of 300 passes the range
     * checks and fails with "Insufficient Balance". A request of 50 stops at the minimum message.
     */
    private boolean validateamount() {
        if (e_amnt.getText().toString().trim().isEmpty()) {
            snackbar = Snackbar.make(layout, "Enter Your Amount", Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
            return false;
        }
        else if (req_amout < Home_Activity.withdraw_validation) {
            snackbar = Snackbar.make(layout, "Minimum amount : Rs " + Home_Activity.withdraw_validation, Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
            return false;
        }
        else if (req_amout > Home_Activity.maxWithdraw_validation) {
            snackbar = Snackbar.make(layout, "Maximum amount : Rs " + Home_Activity.maxWithdraw_validation, Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
            return false;
        }
        else {
            // Equal balance and request pass, so a balance of 250 allows a withdrawal of exactly
            // 250.
            if (winWalletAmount < req_amout) {
                snackbar = Snackbar.make(layout, "Insufficient Balance" , Snackbar.LENGTH_LONG).
                        setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });
                snackbar.show();
                return false;
            }
            else {
                return true;
            }
        }
    }

    /**
     * Only checks that the mobile box is non-blank after trimming; length and digits are not
     * checked.
     */
    private boolean validateMobile() {
        if (mobile.getText().toString().trim().isEmpty()) {
            snackbar = Snackbar.make(layout, "Please Enter Your Mobile No", Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same pattern as validateMobile, for the bank account number box.
     */
    private boolean validateAccountNO() {
        if (e_account_no.getText().toString().trim().isEmpty()) {
            snackbar = Snackbar.make(layout, "Please Enter Your BankAccount No", Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks only that the IFSC box is non-blank after trimming; the code's format is not checked.
     */
    private boolean validateIfsc() {
        if (e_ifsc.getText().toString().trim().isEmpty()) {
            snackbar = Snackbar.make(layout, "Please Enter Your IFSc Code", Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The last check in the bank branch; passing it leads straight to WidthrolApis.
     */
    private boolean validateAccountHolderName() {
        if (e_account_holder_name.getText().toString().trim().isEmpty()) {
            snackbar = Snackbar.make(layout, "Please Enter Your Account Holder Name", Snackbar.LENGTH_LONG).
                    setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * The value listener stays attached, so every later change to "folder_name" updates dynamicUrl
     * while the activity lives. Errors are only logged, and dynamicUrl keeps its previous value.
     */
    private void getDynamicUrl() {
        Log.e("TAG", "checkForUpdate: im in");
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("folder_name");
        folderListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // The node is expected to be a map with a string "folder" entry. If that key
                    // is absent, dynamicUrl becomes null.
                    Map<String, String> map = (Map<String, String>) dataSnapshot.getValue();
                    dynamicUrl = map.get("folder");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });
    }

    /**
     * Posts the withdrawal as form fields to dynamicUrl plus "withdrawal.php". A reply with result
     * "success" shows a confirmation and closes the screen; any other result shows the server's
     * "msg". A reply that is not JSON, and any network error, both show the slow-internet toast.
     */
    void WidthrolApis() {
        withDraw.setEnabled(false);
        dialog.show();

        Calendar c = Calendar.getInstance();
        // The date is sent in the device's local time as a year-month-day hour:minute:second
        // string.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat tm = new SimpleDateFormat("HH:mm", Locale.getDefault());

        String date = dt.format(c.getTime());
        String time = tm.format(c.getTime());
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, dynamicUrl + "withdrawal.php", response -> {
            try {
                Log.e("TAG", "logins: " + response);
                JSONObject jsonObject = new JSONObject(response);
                // getString throws if "result" is missing, which falls into the JSONException
                // branch below.
                if (jsonObject.getString("result").equals("success")) {
                    Toast.makeText(this, "withdraw request has been submitted successful", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // optString returns "" when "msg" is absent, so the toast can be empty.
                    Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Internet Speed Slow", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }, error -> {
            dialog.dismiss();
            Toast.makeText(getApplicationContext(), "Internet Speed is Slow", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> parms = new HashMap<>();

                parms.put("date", date);
                parms.put("p_id", userId);
                parms.put("name", name);
                parms.put("bank", paymentMode);
                parms.put("mobile", mobile.getText().toString());
                parms.put("amount", e_amnt.getText().toString());
                parms.put("acc_no", e_account_no.getText().toString());
                parms.put("ifsc", e_ifsc.getText().toString());
                parms.put("holder_name", e_account_holder_name.getText().toString());
                return parms;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Sends the same nine values, in the same order as the Volley version, through the Retrofit
     * NetworkInterface.withdrawal call, with the client built from "register.php". Only a non-null
     * body whose result is "success" closes the screen. Any other response just dismisses the
     * progress dialog.
     */
    void WidthrolApi() {
        dialog.show();
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat tm = new SimpleDateFormat("HH:mm", Locale.getDefault());

            String date = dt.format(c.getTime());
            String time = tm.format(c.getTime());
            // Exceptions thrown while the call is built or enqueued are caught below; failures
            // during the request itself go to onFailure.
            NetworkInterface apiService = APIClient.getClient(this, "register.php").create(NetworkInterface.class);

            Call<Add_wallet_Amount> call = apiService.withdrawal(date, userId, name, paymentMode, mobile.getText().toString(), e_amnt.getText().toString(),
                    e_account_no.getText().toString(), e_ifsc.getText().toString(), e_account_holder_name.getText().toString());

            call.enqueue(new Callback<Add_wallet_Amount>() {
                @Override
                public void onResponse(Call<Add_wallet_Amount> call, Response<Add_wallet_Amount> response) {
                    if (response.body() != null && response.body().getResult().equals("success")) {
                        Toast.makeText(WithdrawlActivity.this, "withdraw request has been submitted successful", Toast.LENGTH_SHORT).show();
                        WithdrawlActivity.this.finish();
                    }

                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Add_wallet_Amount> call, Throwable t) {
                    Toast.makeText(WithdrawlActivity.this, "Internet Speed is Slow", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Internet Speed Slow", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Posts the user id to LIVE_SERVICE_URL plus "wallet_check_withdrawal.php" and stores the
     * returned "wallet" value as an int. For example, a reply with res "success" and wallet "750"
     * sets winWalletAmount to 750. Any other res leaves it unchanged.
     */
    void geWinAmount() {
        dialog.show();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUrls.LIVE_SERVICE_URL + "wallet_check_withdrawal.php",
                response -> {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "res" or "wallet" key throws JSONException and lands in the
                        // catch, which leaves the balance unchanged.
                        String status = jsonObject.getString("res");
                        if (response != null) {
                            // matches treats "success" as a regex pattern, and with no special
                            // characters it matches only that exact string.
                            if (status.matches("success")) {
                                int wa = 0;
                                String winAmount = jsonObject.getString("wallet");
                                dialog.dismiss();
                                if (winAmount == null) {
                                    Log.e("TAG", "onResponse: wallet amount null");
                                    dialog.dismiss();

                                } else {
                                    // The wallet value must be an integer string; a value like
                                    // "750.50" would not parse as an int.
                                    wa = Integer.parseInt(winAmount);
                                }
                                winWalletAmount = wa;
                                dialog.dismiss();

                            } else {
                                dialog.dismiss();
                            }

                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        Toast.makeText(this, "Internet Speed Slow", Toast.LENGTH_LONG).show();

                    }
                }, error -> {
            dialog.dismiss();
            Toast.makeText(this, "Internet Speed Slow", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("p_id", userId);
                return hashMap;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Checks the server's close time before any validation runs, so a closed window is reported
     * even when the form is incomplete. The endpoint is LIVE_SERVICE_URL plus "with_time.php",
     * with no parameters.
     */
    void WidthrolTime() {
        dialog.show();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppUrls.LIVE_SERVICE_URL + "with_time.php", response -> {
            try {
                Log.e("TAG", "WidthrolTime: " + response);
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getString("res").equals("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first element of "data" is used. An empty array throws
                    // JSONException, which lands in the catch.
                    String ColoseTime = jsonArray.getJSONObject(0).getString("close_time");
                    Log.e("TAG", "WidthrolTime: " + ColoseTime);
                    // The current time and the close time are both reduced to "HH:mm" and parsed
                    // by the same formatter, so both Dates fall on the same base day. The
                    // comparison therefore covers only hours and minutes. For example, with
                    // close_time "21:00", a device clock of 21:30 counts as after, while 20:59
                    // goes on to CeckAmount.
                    String date = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date());
                    SimpleDateFormat simpleDateFormats = new SimpleDateFormat("HH:mm");

                    Date convertedDate = simpleDateFormats.parse(date);
                    Date convertedDate2 = simpleDateFormats.parse(ColoseTime);
                    Log.e("TAG", "WidthrolTime:convertedDate2 " + convertedDate2);
                    Log.e("TAG", "WidthrolTime:convertedDate " + convertedDate);
                    // Withdrawals are closed from the close time onwards
                    if (convertedDate.equals(convertedDate2)) {
                        TimeColoseDilog();
                        dialog.dismiss();
                        Toast.makeText(this, "equal", Toast.LENGTH_SHORT).show();
                    }
                   else if (convertedDate.after(convertedDate2)) {
                        TimeColoseDilog();
                        dialog.dismiss();
                    }

                    else {
                        CeckAmount();
                        dialog.dismiss();
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    withDraw.setEnabled(true);
                    Toast.makeText(this, "Internet Speed Slow", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                dialog.dismiss();
                withDraw.setEnabled(true);
                Toast.makeText(this, "Internet Speed Slow", Toast.LENGTH_LONG).show();
            }
        }, error -> {
            dialog.dismiss();
            withDraw.setEnabled(true);
            Toast.makeText(this, "Internet Speed Slow", Toast.LENGTH_LONG).show();
        });
        queue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener added in getDynamicUrl, using the same "folder_name" path, so
        // updates stop reaching a finished activity.
        FirebaseDatabase.getInstance().getReference().child("folder_name").removeEventListener(folderListener);
        super.onDestroy();
    }

    /**
     * Shows the custom closed-window dialog. It builds a new AlertDialog each time and shows it as
     * a separate local dialog; the dialogs field is not assigned.
     */
    public void TimeColoseDilog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayout = getLayoutInflater().inflate(R.layout.widthroltime_layout, null);
        builder.setView(customLayout);
        okay_text = customLayout.findViewById(R.id.okay_text);
        cancel_text = customLayout.findViewById(R.id.cancel_text);
        okay_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Okay opens Home_Activity as a new activity on top; this screen is not finished
                // here.
                startActivity(new Intent(WithdrawlActivity.this, Home_Activity.class));
            }
        });

        // Cancel only shows a toast; neither button dismisses the dialog in this code.
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(WithdrawlActivity.this, "Cancel clicked", Toast.LENGTH_SHORT).show();
            }
        });

        // create and show the alert dialog
        AlertDialog dialogs = builder.create();
        dialogs.show();
    }
}
