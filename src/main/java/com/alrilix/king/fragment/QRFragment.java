/*
 * Presents a list of add-money options as cards whose visibility and labels are driven live by
 * three Firebase Realtime Database nodes, and opens the matching activity when a card is tapped.
 * onCreateView binds the views, attaches one value listener each to "payment", "payments" and
 * "payment_list_name", and then sets the click handlers. onDestroyView detaches the same three
 * listeners through their stored references. Visibility follows exact "Yes"/"No" strings, and any
 * other or missing value leaves a card as it is. Listener callbacks write into the String fields,
 * and both visibility listeners share the three wallet-status fields.
 */
package com.alrilix.king.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alrilix.king.AddAmountQrActivity;
import com.alrilix.king.AllInOnePayment;
import com.alrilix.king.GpayActivity;
import com.alrilix.king.MobileNoPayment;
import com.alrilix.king.R;
import com.alrilix.king.UpiAddMoney;
import com.alrilix.king.UpiDirectAddMoney;
import com.alrilix.king.UpiDirectAddmoneys;

import java.util.Map;

public class QRFragment extends Fragment {



    /**
     * Option cards; each is shown or hidden by a database flag and opens one activity when tapped.
     */
    CardView qr,number,upi_direct,upi_direct1,Allpayment,normalqr,getways,gpays;
    /**
     * Labels filled from the payment_list_name node; payment_add_notice holds a notice text shown
     * with the list.
     */
    TextView text_Allpayment,text_upi_direct, gpay_text_payment, text_upi_direct1,qrtext,normalqrtext, getwaytext,payment_add_notice;
    View view;
    ImageView back;
/**
 * Latest raw strings from the database, rewritten on every change event and read only inside the
 * callback that wrote them; gpay_status, phonepay_status and paytm_statu are written by both the
 * payment and payments listeners.
 */
String Allpayments,gpay_status,phonepay_status,paytm_statu,getway,normalqrs,upi_directs,upi_direct1s,qrs,qrtexts,payment_add_notices,text_upi_directs,text_upi_direct1s,text_Allpayments,normalqrtexts,getwaytexts,gpaytext,ggpay;


    public QRFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

         view = inflater.inflate(R.layout.fragment_q_r, container, false);
        qr = view.findViewById(R.id.qr);
        upi_direct = view.findViewById(R.id.upi_direct);
        upi_direct1      = view.findViewById(R.id.upi_direct1);
        Allpayment       = view.findViewById(R.id.Allpayment);
        normalqr         = view.findViewById(R.id.normalqr);
        number           = view.findViewById(R.id.number);
        getways           = view.findViewById(R.id.getway);

        getwaytext      = view.findViewById(R.id.getwaytext);


        qrtext          = view.findViewById(R.id.qrtext);    text_upi_direct        = view.findViewById(R.id.text_upi_direct);
        text_upi_direct1        = view.findViewById(R.id.text_upi_direct1);
        text_Allpayment         = view.findViewById(R.id.text_Allpayment);
        normalqrtext            = view.findViewById(R.id.normalqrtext);
        payment_add_notice      = view.findViewById(R.id.payment_add_notice);
        gpays           = view.findViewById(R.id.gpays);
        gpay_text_payment      = view.findViewById(R.id.gpay_text_payment);


        back = view.findViewById(R.id.back);

        back.setOnClickListener(view -> {


        });

        // Listeners are attached after all views are bound, since the first callback may touch any
        // of them; the returned references are kept for onDestroyView.
        PaymentGatewayOn();
        PaymentGatewayOns();
        Payment_Text();


        // The normalqr and qr cards both open the same QR activity, with no extra.
        normalqr.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), AddAmountQrActivity.class);
            startActivity(intent);
        });

        qr.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), AddAmountQrActivity.class);
            startActivity(intent);
        });

        // Each handler passes a fixed "id" extra to its activity: "1" here, "3" for the
        // all-in-one, mobile-number and getways cards, "4" for gpays, and none for upi_direct1,
        // normalqr or qr.
        upi_direct.setOnClickListener(view -> {
            String id = "1";
            Intent intent = new Intent(getContext(), UpiAddMoney.class);
            intent.putExtra("id",id);
            startActivity(intent);
        });

        upi_direct1.setOnClickListener(view -> {

            Intent intent = new Intent(getContext(), UpiDirectAddMoney.class);
            startActivity(intent);

        });
        Allpayment.setOnClickListener(view -> {
            String id = "3";
            Intent intent = new Intent(getContext(), AllInOnePayment.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });

        number.setOnClickListener(view -> {
            String id = "3";
            Intent intent = new Intent(getContext(), MobileNoPayment.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });

        getways.setOnClickListener(view -> {
            String id = "3";
            Intent intent = new Intent(getContext(), UpiDirectAddmoneys.class);
            Log.e("TAG", "onCreate: 1" );
            intent.putExtra("id", id);
            startActivity(intent);
        });



        gpays.setOnClickListener(view -> {
            String id = "4";
            Intent intent = new Intent(getContext(), GpayActivity.class);
            Log.e("TAG", "onCreate: 1" );
            intent.putExtra("id", id);
            startActivity(intent);
        });


        return view;
    }

    /**
     * References kept so onDestroyView can detach the exact listener objects; all three are set in
     * onCreateView before onDestroyView can run.
     */
    ValueEventListener paymentListener, paymentsListener, paymentTextListener;

    @Override
    public void onDestroyView() {
        DatabaseReference DRU = FirebaseDatabase.getInstance().getReference();
        // Detaching stops callbacks from touching views of a destroyed layout; each listener must
        // be removed from the same child path it was added to.
        DRU.child("payment").removeEventListener(paymentListener);
        DRU.child("payments").removeEventListener(paymentsListener);
        DRU.child("payment_list_name").removeEventListener(paymentTextListener);
        super.onDestroyView();
    }





    private void PaymentGatewayOn() {
        DatabaseReference DRU = FirebaseDatabase.getInstance().getReference();
        // addValueEventListener fires once with the current value and again on every change, on
        // the main thread, so views can be updated directly.
        paymentListener = DRU.child("payment").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // A missing node gives a null value and changes nothing.
                if (snapshot.getValue() != null) {
                    // The node is read as a flat map of string flags keyed by option name.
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



                    // Each card becomes visible only on exactly "Yes" and gone only on exactly
                    // "No"; null, "yes" or any other text leaves the current visibility, which
                    // starts as the layout's.
                    if(normalqrs!= null && normalqrs.equals("Yes")){
                        normalqr.setVisibility(View.VISIBLE);
                    }else if (normalqrs!= null && normalqrs.equals("No")){
                        normalqr.setVisibility(View.GONE);
                    }
                    if(qrs!= null && qrs.equals("Yes")){
                        qr.setVisibility(View.VISIBLE);
                    }else if (qrs != null && qrs.equals("No")){
                        qr.setVisibility(View.GONE);
                    }
                    if(upi_directs!=null &&upi_directs.equals("Yes")){
                        upi_direct.setVisibility(View.VISIBLE);
                    }else if (upi_directs != null && upi_directs.equals("No")){
                        upi_direct.setVisibility(View.GONE);
                    }
                    if(upi_direct1s != null && upi_direct1s.equals("Yes")){
                        upi_direct1.setVisibility(View.VISIBLE);
                    }else if (upi_direct1s!= null && upi_direct1s.equals("No")) {
                        upi_direct1.setVisibility(View.GONE);
                    }
                    if(Allpayments!= null && Allpayments.equals("Yes")){
                        Allpayment.setVisibility(View.VISIBLE);
                    }else if (Allpayments != null && Allpayments.equals("No")){
                        Allpayment.setVisibility(View.GONE);
                    }
                    if(getway!= null && getway.equals("Yes")){
                        getways.setVisibility(View.VISIBLE);
                    }
                    else if (getway != null && getway.equals("No")){
                       getways.setVisibility(View.GONE);
                    }
                    // The gpays card follows the "gpay" key, not Gpay_Status, which this listener
                    // reads but does not use for visibility.
                    if(ggpay!= null && ggpay.equals("Yes")){
                        gpays.setVisibility(View.VISIBLE);
                    }
                    else if (ggpay != null && ggpay.equals("No")){
                        gpays.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Read failures, such as denied permission, are only logged; the cards stay as
                // they were.
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });


    }

    private void PaymentGatewayOns() {
        DatabaseReference DRU = FirebaseDatabase.getInstance().getReference();
        paymentsListener = DRU.child("payments").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();

                    // These three statuses together control the single mobile-number card.
                    gpay_status       = date.get("Gpay_Status");
                    phonepay_status   = date.get("PhonePay_status");
                    paytm_statu       = date.get("Paytm_status");

                    // Shown if any status is "Yes"; hidden only when all three are "No". Example:
                    // Gpay "No", PhonePay missing, Paytm "No" matches neither branch, so the card
                    // keeps its visibility.
                    if((gpay_status!= null && gpay_status.equals("Yes")) || (phonepay_status!= null && phonepay_status.equals("Yes")) || (paytm_statu!= null && paytm_statu.equals("Yes"))){
                        number.setVisibility(View.VISIBLE);
                    }else if((gpay_status!= null && gpay_status.equals("No")) && (phonepay_status!= null && phonepay_status.equals("No")) && (paytm_statu!= null && paytm_statu.equals("No"))){
                        number.setVisibility(View.GONE);
                    }


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });


    }

    private void Payment_Text() {
        DatabaseReference DRU = FirebaseDatabase.getInstance().getReference();
        paymentTextListener = DRU.child("payment_list_name").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();

                    // Label keys differ from the flag keys in the payment node, for example "qrs"
                    // here against "QR" there.
                    qrtexts        = date.get("qrs");
                    text_upi_directs= date.get("direct_addmoney");
                    text_upi_direct1s= date.get("upi_direct_addmoney");
                    text_Allpayments = date.get("all_payments");
                    payment_add_notices= date.get("payment_notice");
                    normalqrtexts     =date.get("NormalQRS");
                    getwaytexts      = date.get("direct_addmoneys");
                    gpaytext        = date.get("gpay_text");



                    // A missing key gives null, and setText with null shows an empty label.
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
            public void onCancelled(@NonNull DatabaseError error) {
                // Failure only logs; the labels keep their last text.
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });


    }

}
