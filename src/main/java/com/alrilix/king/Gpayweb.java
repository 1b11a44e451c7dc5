/*
 * Shows a payment QR code received as a base64 string in the "qr" extra and lets the user share it
 * to Google Pay. onCreate removes any header before the first comma, decodes the bytes into a
 * bitmap for the ImageView, and starts a live Realtime Database listener on "payment_list_name"
 * that copies its "Gpay_msg" value into the text view. The share button writes the image to a PNG
 * in the app's external files directory and sends it through a FileProvider URI to the Google Pay
 * package. The listener is kept in a field so that onDestroy can unregister it.
 */
package com.alrilix.king;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class Gpayweb extends AppCompatActivity {

    TextView textViewBasic;
    String qr,rendom;
    String url_Api,amount,qrtexts;


    Button shareButton;
    private static final String TAG = "EasewebView";
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpayweb);

        shareButton = findViewById(R.id.gpayButton);
        textViewBasic = findViewById(R.id.textViewBasic);



        Intent intent = getIntent();
         amount = intent.getStringExtra("amount");

        // The code needs this extra to be non-null, because contains is called on it; GpayActivity
        // always sets it from the JSON reply.
        qr = intent.getStringExtra("qr");

        // Registered before decoding, so paymentTextListener is already set by the time onDestroy
        // can run.
        Payment_Text();

        // A value like "header,payload" keeps only "payload"; split keeps only the text between
        // the first and second comma.
        if (qr.contains(",")) {
            qr = qr.split(",")[1];
        }
        byte[] decodedString = Base64.decode(qr, Base64.DEFAULT);

        // Decode the byte array into a Bitmap
        Bitmap qrBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        // Get a reference to the ImageView from the layout
        ImageView qrImageView = findViewById(R.id.qrImageView);
        // Set the Bitmap into the ImageView
        qrImageView.setImageBitmap(qrBitmap);

        // qr has already had its header removed, so the header check in shareQRCodeToGooglePay
        // only matters for values that still contain a comma.
        shareButton.setOnClickListener(v -> shareQRCodeToGooglePay(qr));
    }

    private void shareQRCodeToGooglePay(String base64QRCode) {
        try {
            // Remove the base64 header if it exists
            String base64Data;
            if (base64QRCode.contains(",")) {
                base64Data = base64QRCode.split(",")[1];
            } else {
                base64Data = base64QRCode;
            }
            // Decode the base64 string into a Bitmap
            byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

            // Save Bitmap to a file in the app's external files directory
            File file = new File(getExternalFilesDir(null), "QRCode.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            // Get the URI for the file using FileProvider
            Uri uri = FileProvider.getUriForFile(
                    this,
                    "com.alrilix.king.provider",
                    file
            );

            // Create an intent to share the file
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Grant read permissions to Google Pay
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Specify Google Pay as the target app
            shareIntent.setPackage("com.google.android.apps.nbu.paisa.user");

            // Launch the share intent
            try {
                // Any failure to launch is caught here and reported as Google Pay not being
                // installed, separately from the decode and file errors handled by the outer
                // catch.
                startActivity(Intent.createChooser(shareIntent, "Share QR Code to Google Pay"));
            } catch (Exception e) {
                Toast.makeText(this, "Google Pay is not installed on this device", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Error sharing QR Code to Google Pay", e);
            Toast.makeText(this, "Failed to share QR Code", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds the exact listener instance that was registered, because removeEventListener only
     * detaches a listener it is given.
     */
    private ValueEventListener paymentTextListener;

    @Override
    protected void onDestroy() {
        // The path must match the one used in Payment_Text, or the listener stays attached after
        // the activity is gone.
        FirebaseDatabase.getInstance().getReference().child("payment_list_name").removeEventListener(paymentTextListener);
        super.onDestroy();
    }

    private void Payment_Text() {

        paymentTextListener = FirebaseDatabase.getInstance().getReference().child("payment_list_name").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // getValue is null when the node does not exist. Otherwise the cast assumes the
                // node's children are strings, and a missing "Gpay_msg" yields null text.
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map) snapshot.getValue();
                    qrtexts = date.get("Gpay_msg");
                    textViewBasic.setText(qrtexts);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });

    }
}
