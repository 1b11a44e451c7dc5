/*
 * Shows the list of add-money options and opens the screen for the one tapped, with each option's
 * visibility and label driven live by Firebase Realtime Database. onCreate binds the cards,
 * registers three value listeners on the "payment", "payments" and "payment_list_name" nodes, then
 * attaches click handlers that start the target activities, some with an "id" extra. Each listener
 * fires with the current data and again on every change, so toggling a flag on the server shows or
 * hides a card while the screen is open. The listeners are kept in fields so onDestroy can detach
 * them from the same paths.
 */
package com.alrilix.king;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class AddMoneyActivity extends AppCompatActivity {
    ImageView back;
    /**
     * Cards are the tappable options; their visibility is set only from database flags, so each
     * card keeps its layout default until its flag arrives.
     */
    CardView qr, Allpayment, upi_direct, upi_direct1, normalqr, getways, number, gpays;
    TextView qrtext, text_upi_direct, text_upi_direct1, text_Allpayment, payment_add_notice, normalqrtext, gpay_text_payment, getwaytext;
    /**
     * Latest raw strings from the database, overwritten on every callback; gpay_status,
     * phonepay_status and paytm_statu are written by both the "payment" and "payments" listeners,
     * so they hold whichever fired last.
     */
    String qrs, upi_directs, upi_direct1s, Allpayments, qrtexts, text_upi_directs, text_upi_direct1s, text_Allpayments, payment_add_notices, normalqrs, normalqrtexts, getway, getwaytexts, gpaytext, gpay_status, phonepay_status,
            paytm_statu, ggpay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        qr = findViewById(R.id.qr);
        getways = findViewById(R.id.getway);
        getwaytext = findViewById(R.id.getwaytext);
        upi_direct = findViewById(R.id.upi_direct);
        upi_direct1 = findViewById(R.id.upi_direct1);
        Allpayment = findViewById(R.id.Allpayment);
        normalqr = findViewById(R.id.normalqr);
        number = findViewById(R.id.number);
        gpays = findViewById(R.id.gpays);
        gpay_text_payment = findViewById(R.id.gpay_text_payment);
        qrtext = findViewById(R.id.qrtext);
        text_upi_direct = findViewById(R.id.text_upi_direct);
        text_upi_direct1 = findViewById(R.id.text_upi_direct1);
        text_Allpayment = findViewById(R.id.text_Allpayment);
        normalqrtext = findViewById(R.id.normalqrtext);
        payment_add_notice = findViewById(R.id.payment_add_notice);
        back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });
        // Registration order does not fix callback order; each listener updates its own set of
        // views, so they do not depend on one another.
        PaymentGatewayOn();
        PaymentGatewayOns();
        Payment_Text();
        // Both QR cards open the same screen and pass no extra.
        normalqr.setOnClickListener(view -> {
            Intent intent = new Intent(this, AddAmountQrActivity.class);
            startActivity(intent);
        });
        qr.setOnClickListener(view -> {
            Intent intent = new Intent(this, AddAmountQrActivity.class);
            startActivity(intent);

        });
        // The extra is put as a String, so the receiving screen must read it with getStringExtra.
        upi_direct.setOnClickListener(view -> {
            String id = "1";
            Intent intent = new Intent(this, UpiAddMoney.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });
        // No extra is sent to this screen, unlike the neighbouring options.
        upi_direct1.setOnClickListener(view -> {
            Intent intent = new Intent(this, UpiDirectAddMoney.class);
            startActivity(intent);

        });
        Allpayment.setOnClickListener(view -> {
            String id = "3";
            Intent intent = new Intent(this, AllInOnePayment.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });
        number.setOnClickListener(view -> {
            String id = "3";
            Intent intent = new Intent(this, MobileNoPayment.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });
        // Sends the same "id" value as the two cards above but to a different target activity.
        getways.setOnClickListener(view -> {
            String id = "3";
            Intent intent = new Intent(this, UpiDirectAddmoneys.class);
            Log.e("TAG", "onCreate: 1");
            intent.putExtra("id", id);
            startActivity(intent);
        });
        gpays.setOnClickListener(view -> {
            String id = "4";
            Intent intent = new Intent(this, GpayActivity.class);
            Log.e("TAG", "onCreate: 1");
            intent.putExtra("id", id);
            startActivity(intent);
        });

    }

    /**
     * Maps each flag under "payment" to one card: exactly "Yes" shows it, exactly "No" removes it
     * from layout with GONE, and any other value or a missing key leaves its current visibility
     * unchanged.
     */
    private void PaymentGatewayOn() {//PaymentGateway
        paymentListener = FirebaseDatabase.getInstance().getReference().child("payment").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node gives null and the whole update is skipped, leaving every card as
                // it was.
                if (snapshot.getValue() != null) {
                    // Unchecked cast: the node must be a map whose children are strings; a number
                    // or nested object would fail with ClassCastException when assigned to a
                    // String field.
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    qrs = date.get("QR");
                    upi_directs = date.get("direct_add_money");
                    upi_direct1s = date.get("upi_direct_add_money");
                    Allpayments = date.get("all_payment");
                    normalqrs = date.get("NormalQR");
                    gpay_status = date.get("Gpay_Status");
                    phonepay_status = date.get("PhonePay_status");
                    paytm_statu = date.get("Paytm_status");
                    getway = date.get("direct_add_moneys");
                    ggpay = date.get("gpay");
                    // The null test comes first so a missing key cannot reach equals and throw.
                    if (normalqrs != null && normalqrs.equals("Yes")) {
                        normalqr.setVisibility(View.VISIBLE);
                    } else if (normalqrs != null && normalqrs.equals("No")) {
                        normalqr.setVisibility(View.GONE);
                    }
                    if (qrs != null && qrs.equals("Yes")) {
                        qr.setVisibility(View.VISIBLE);
                    } else if (qrs != null && qrs.equals("No")) {
                        qr.setVisibility(View.GONE);
                    }
                    if (upi_directs != null && upi_directs.equals("Yes")) {
                        upi_direct.setVisibility(View.VISIBLE);
                    } else if (upi_directs != null && upi_directs.equals("No")) {
                        upi_direct.setVisibility(View.GONE);
                    }
                    if (upi_direct1s != null && upi_direct1s.equals("Yes")) {
                        upi_direct1.setVisibility(View.VISIBLE);
                    } else if (upi_direct1s != null && upi_direct1s.equals("No")) {
                        upi_direct1.setVisibility(View.GONE);
                    }
                    if (Allpayments != null && Allpayments.equals("Yes")) {
                        Allpayment.setVisibility(View.VISIBLE);
                    } else if (Allpayments != null && Allpayments.equals("No")) {
                        Allpayment.setVisibility(View.GONE);
                    }
                    if (getway != null && getway.equals("Yes")) {
                        getways.setVisibility(View.VISIBLE);
                    } else if (getway != null && getway.equals("No")) {
                        getways.setVisibility(View.GONE);
                    }
                    if (ggpay != null && ggpay.equals("Yes")) {
                        gpays.setVisibility(View.VISIBLE);
                    } else if (ggpay != null && ggpay.equals("No")) {
                        gpays.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });

    }

    /**
     * The "payments" node controls only the number card, combining three flags into one decision.
     */
    private void PaymentGatewayOns() {//PaymentGateway
        paymentsListener = FirebaseDatabase.getInstance().getReference().child("payments").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();

                    gpay_status = date.get("Gpay_Status");
                    phonepay_status = date.get("PhonePay_status");
                    paytm_statu = date.get("Paytm_status");

                    // Shown if any one flag is "Yes"; hidden only when all three are present and
                    // "No". Example: "No", missing, "No" matches neither branch, so the card keeps
                    // its previous state.
                    if ((gpay_status != null && gpay_status.equals("Yes")) || (phonepay_status != null && phonepay_status.equals("Yes")) || (paytm_statu != null && paytm_statu.equals("Yes"))) {
                        number.setVisibility(View.VISIBLE);
                    } else if ((gpay_status != null && gpay_status.equals("No")) && (phonepay_status != null && phonepay_status.equals("No")) && (paytm_statu != null && paytm_statu.equals("No"))) {
                        number.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });

    }

    /**
     * Copies each label from "payment_list_name" onto its card's text view, so label changes on
     * the server appear while the screen is open.
     */
    private void Payment_Text() {//PaymentNamesText
        paymentTextListener = FirebaseDatabase.getInstance().getReference().child("payment_list_name").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    qrtexts = date.get("qrs");
                    text_upi_directs = date.get("direct_addmoney");
                    text_upi_direct1s = date.get("upi_direct_addmoney");
                    text_Allpayments = date.get("all_payments");
                    payment_add_notices = date.get("payment_notice");
                    normalqrtexts = date.get("NormalQRS");
                    getwaytexts = date.get("direct_addmoneys");
                    gpaytext = date.get("gpay_text");
                    // A missing key gives null, which is passed straight to setText.
                    qrtext.setText(qrtexts);
                    text_upi_direct.setText(text_upi_directs);
                    text_upi_direct.setText(text_upi_directs);
                    text_upi_direct1.setText(text_upi_direct1s);
                    text_Allpayment.setText(text_Allpayments);
                    payment_add_notice.setText(payment_add_notices);
                    normalqrtext.setText(normalqrtexts);
                    gpay_text_payment.setText(gpaytext);
                    getwaytext.setText(getwaytexts);

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });

    }

    /**
     * Hold the exact listener instances returned by addValueEventListener, because
     * removeEventListener needs those same objects to detach them.
     */
    ValueEventListener paymentListener, paymentsListener, paymentTextListener;

    /**
     * Without removal the database would keep calling back into views of a destroyed activity and
     * keep that activity reachable.
     */
    @Override
    protected void onDestroy() {
        // Each reference is rebuilt from the same child path used at registration; a different
        // path would leave the listener attached.
        FirebaseDatabase.getInstance().getReference().child("payment").removeEventListener(paymentListener);
        FirebaseDatabase.getInstance().getReference().child("payments").removeEventListener(paymentsListener);
        FirebaseDatabase.getInstance().getReference().child("payment_list_name").removeEventListener(paymentTextListener);
        super.onDestroy();
    }
}
