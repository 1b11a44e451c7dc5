/*
 * Tops up the player's wallet by paying through a UPI app and then reporting the payment to the
 * server. onCreate loads the player's id, name and mobile from the "id" preferences and starts
 * getupidata(), whose reply fills the payee fields upiid, upiname and mcc. The add button starts a
 * payment only when the amount reaches Home_Activity.add_validation and both upiid and upiname are
 * set. A successful result hands its transaction id to add_wallet(), which retries on network
 * failure while the screen is open; getdata() and getstatement() follow the same show-dialog,
 * enqueue, dismiss pattern.
 */
package com.alrilix.king;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.alrilix.king.adapter.Statement_Adapter;
import com.alrilix.king.model.Add_wallet_Amount;
import com.alrilix.king.model.Model;
import com.alrilix.king.model.Upi_data;
import com.alrilix.king.model.Wallet_History;
import com.alrilix.king.model.Wallet_balance;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;
import dev.shreyaspatil.easyupipayment.model.TransactionStatus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpiAddMoney extends AppCompatActivity {
    AlertDialog payment_alertDialog1;
    LayoutInflater payment_li1;
    View paymentview;
    ImageView close;
    RecyclerView game_recy;
    LayoutInflater li;
    MaterialButton add_amnt;
    AlertDialog alertDialog;
    TextView txt;
    View promptsView;
    TextView add_money;

    TextView wallet_bal;
    ProgressDialog dialog;
    String playerId, name, mob, mcc;
    SharedPreferences sharedPreferences;
   EditText amount, mobile;
   /**
    * Holds the trimmed label of whichever payment card was tapped last; upitextz and paymenttextz
    * keep that label for the chosen card and blank the other.
    */
   String selectedPayment;
    TextView error,upitext,paymenttext;
    String upiid;
    CardView upiiid,gateway;
    String paymenttextz,upitextz;
    RecyclerView statement_recy;
    TextView withdraw, nameee;
    List<Model> data;
    TextView error1;
    final int UPI_PAYMENT = 0;
    /**
     * upiname starts empty and upiid starts null, so the add button reports the server as down
     * until getupidata fills both.
     */
    String upiname = "";
    /**
     * Balance parsed by getdata(), 0 until that call succeeds.
     */
    int bal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys are written at registration; a missing key reads as an empty string, so the
        // id and name sent later would be empty.
        sharedPreferences = getApplication().getSharedPreferences("id", Context.MODE_PRIVATE);
        playerId = sharedPreferences.getString("id", "");
        name = sharedPreferences.getString("name", "");
        mob = sharedPreferences.getString("mob", "");
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        setContentView(R.layout.activity_upi_add_money);
        close = findViewById(R.id.close);
        txt = findViewById(R.id.addtxt);
        error = findViewById(R.id.error);
        txt.setText(Home_Activity.addmoney);
        gateway = findViewById(R.id.gateway);
        upiiid = findViewById(R.id.upiid);
        amount = findViewById(R.id.e_amnt);
        paymenttext=findViewById(R.id.paymenttext);
        upitext=findViewById(R.id.upitext);
        // The payee fetch runs asynchronously; a tap on the add button before it answers sees
        // upiid still null and gets the server-down message.
        getupidata();

        upiiid.setOnClickListener(v -> {
            upitextz =upitext.getText().toString().trim();
            selectedPayment=upitextz;
            paymenttextz="";
            // The tapped card turns black and the other white so one looks selected; the payment
            // below uses upiid for either card.
            upiiid.setCardBackgroundColor(Color.parseColor("#000000"));
            gateway.setCardBackgroundColor(Color.parseColor("#ffffff"));
        });
        gateway.setOnClickListener(v -> {
            paymenttextz =paymenttext.getText().toString().trim();
            selectedPayment=paymenttextz;
            upitextz="";
            gateway.setCardBackgroundColor(Color.parseColor("#000000"));
            upiiid.setCardBackgroundColor(Color.parseColor("#ffffff"));
        });

        add_amnt = findViewById(R.id.add_btn);
        add_amnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int amt = 0;
                // Blank input is 0, and so is a number past Integer.MAX_VALUE, which parseInt also
                // rejects.
                if (!TextUtils.isEmpty(amount.getText().toString().trim())) {
                    try {
                        amt = Integer.parseInt(amount.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        amt = 0;   // not a whole number: refused as below the minimum
                    }
                } else {
                    amt = 0;
                }
                Log.e("TAG", "onClick: upitextz" + upitextz);
                Log.e("ContentValues", "onClick: paymenttextz" + paymenttextz);
                Log.e("ContentValues", "onClick: " + Home_Activity.add_validation);
                // The test is strictly less than, so with a minimum of 100 an entry of 99 is
                // refused and 100 goes on.
                if (amt < Home_Activity.add_validation) {
                    error.setVisibility(View.VISIBLE);
                    error.setText("Minimum amount : Rs " + Home_Activity.add_validation);
                } else if (!(upiid != null && !upiid.isEmpty()) || !(upiname != null && !upiname.isEmpty())) {
                    // Reached when either payee field is null or empty, which is the case until
                    // getupidata succeeds or when the server sent empty values.
                    error.setVisibility(View.VISIBLE);
                    error.setText("Temporarily bank server down, Try some time later");
                } else {
                    // The millisecond count, as text, becomes the transaction id, and the
                    // reference id appends the stored name, so 12345 with AnnLee gives
                    // 12345AnnLee.
                    String currentTimeStamp = String.valueOf(Calendar.getInstance().getTime().getTime());
                    String tranR = currentTimeStamp + name;
                    try {
                        // The amount is the trimmed field text with .00 appended, so 150 is
                        // requested as 150.00.
                        final EasyUpiPayment easyUpiPayment = new EasyUpiPayment.Builder(UpiAddMoney.this)
                                .setPayeeVpa(upiid)
                                .setPayeeName(upiname)
                                .setPayeeMerchantCode(mcc)
                                .setTransactionId(currentTimeStamp)
                                .setTransactionRefId(tranR)
                                .setDescription("Recharge")
                                .setAmount(amount.getText().toString().trim() + ".00")
                                .build();
                        // Register Listener for Events
                        easyUpiPayment.setPaymentStatusListener(new PaymentStatusListener() {
                            @Override
                            public void onTransactionCompleted(TransactionDetails transactionDetails) {
                                // Only SUCCESS credits the wallet; SUBMITTED just shows a pending
                                // toast and any other status shows failure, and neither calls
                                // add_wallet.
                                if (transactionDetails.getTransactionStatus().equals(TransactionStatus.SUCCESS)) {
                                    Toast.makeText(UpiAddMoney.this, "Transaction Successfully", Toast.LENGTH_SHORT).show();
                                    // The id passed is the one reported by the UPI result, not the
                                    // local millisecond count set above.
                                    add_wallet(transactionDetails.getTransactionId());
                                } else if (transactionDetails.getTransactionStatus().equals(TransactionStatus.SUBMITTED)) {
                                    Toast.makeText(UpiAddMoney.this, "Transaction Padding", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(UpiAddMoney.this, "Transaction Failed", Toast.LENGTH_SHORT).show();
                                    Toast.makeText(UpiAddMoney.this, "If Successful send us screenshot", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onTransactionCancelled() {
                                Toast.makeText(UpiAddMoney.this, "Transaction cancelled", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Any exception while building or starting the payment is reported as no
                        // UPI app found, whatever its cause.
                        easyUpiPayment.startPayment();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(UpiAddMoney.this, "No Upi App Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Reports a completed payment to the register.php client with the date as yyyy-MM-dd and the
     * time as 24-hour HH:mm, both from the device clock and default locale.
     */
    void add_wallet(String tid) {
        dialog.show();
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat tm = new SimpleDateFormat("HH:mm",Locale.getDefault());
            String date = dt.format(c.getTime());
            String time = tm.format(c.getTime());
            Log.d("asd", date + time);
            NetworkInterface apiService = APIClient.getClient(UpiAddMoney.this, "register.php").create(NetworkInterface.class);
            // The amount is read from the field when this runs, including on each retry, not saved
            // when the payment started.
            Call<Add_wallet_Amount> call = apiService.add_Wallet(date, playerId, name, mob, amount.getText().toString().trim(), time, tid);
            call.enqueue(new Callback<Add_wallet_Amount>() {
                @Override
                public void onResponse(Call<Add_wallet_Amount> call, Response<Add_wallet_Amount> response) {
                    // A null body or a non-success result only shows a toast and is not retried;
                    // only transport failures are.
                    if (response.body() != null) {
                        if (response.body().getResult().equals("success")) {
                            Log.e("ContentValues", "onResponse: "+response.body().getMsg());
                            Toast.makeText(UpiAddMoney.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else {
                       Toast.makeText(UpiAddMoney.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(UpiAddMoney.this,"Server Not Response.", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Add_wallet_Amount> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(UpiAddMoney.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    // the payment is made: send it again while this screen is open
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // Each failure schedules one more attempt five seconds later, so attempts
                        // repeat until one gets a response or the activity is finishing; each
                        // attempt shows the dialog again.
                        if (!isFinishing()) add_wallet(tid);
                    }, 5000);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Asks the upi.php client for payee details with the fixed argument 1 and keeps only the first
     * entry's VPA, name and merchant code.
     */
    void getupidata() {
        dialog.show();
        try {
            Call<Upi_data> call = APIClient.getClient(this, "upi.php").create(NetworkInterface.class).upi("1");
            call.enqueue(new Callback<Upi_data>() {
                @Override
                public void onResponse(Call<Upi_data> call, Response<Upi_data> response) {
                    // A null body or a non-success result leaves the payee fields as they were, so
                    // the add button keeps showing the server-down message.
                    if (response.body() != null)
                        if (response.body().getResult().equals("success")) {

                            upiid = response.body().getData().get(0).getUpiId();
                            upiname = response.body().getData().get(0).getUpiName();
                            mcc = response.body().getData().get(0).getUpiMcc();

                        }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Upi_data> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(UpiAddMoney.this, t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception e) {
            // The catch covers only building and enqueuing the call, not the callbacks that run
            // later.
            e.printStackTrace();
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Fetches the balance from the register.php client and shows it in wallet_bal and bal; a null
     * wallet shows Rs.0, and 250 shows Rs.250.
     */
    void getdata() {
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(this, "register.php").create(NetworkInterface.class);
            Call<Wallet_balance> call = apiService.wallet_check(playerId);
            call.enqueue(new Callback<Wallet_balance>() {
                @Override
                public void onResponse(Call<Wallet_balance> call, Response<Wallet_balance> response) {
                    if (response.body().getRes().equals("success")) {
                        int b = 0;
                        if (response.body().getWallet() == null) {
                            Log.e("ContentValues", "onResponse: response null");
                        } else {
                            b = Integer.parseInt(response.body().getWallet());
                        }
                        bal = b;
                        wallet_bal.setText("Rs." + b);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Wallet_balance> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(UpiAddMoney.this, t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Fetches the wallet history from wallet_history.php and hands the response's data list
     * straight to a Statement_Adapter on statement_recy.
     */
    void getstatement() {
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(this, "wallet_history.php").create(NetworkInterface.class);
            Call<Wallet_History> call = apiService.wallet_history(playerId);
            call.enqueue(new Callback<Wallet_History>() {
                @Override
                public void onResponse(Call<Wallet_History> call, Response<Wallet_History> response) {
                    statement_recy.setAdapter(new Statement_Adapter(response.body().getData(), UpiAddMoney.this));
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Wallet_History> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(UpiAddMoney.this, t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }


}
