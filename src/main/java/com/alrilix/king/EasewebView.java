/*
 * Displays a payment page in a WebView and offers to share a QR image with Google Pay. onCreate
 * reads the page URL, amount and a qr string from the intent, hides the share controls and loads
 * the page; every later navigation is sent to an external app instead. When a page finishes
 * loading, the controls appear only if qr is non-blank. Tapping the button decodes qr as a data
 * URL, saves it as a PNG and offers it to the Google Pay app. Back steps through WebView history
 * before leaving the screen.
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
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EasewebView extends AppCompatActivity {
    private static final String TAG = "EasewebView";
    String url_Api, rendom, amount;
    WebView webView;
    ProgressDialog progressDialog;
    LinearLayout layout;
    String qr;

    ImageView shareButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easeweb_view);

        webView = findViewById(R.id.webView);
        // The view with id gpayButton serves as the share button.
        shareButton = findViewById(R.id.gpayButton); // Initialize the share button
        layout = findViewById(R.id.layout);

        Intent intent = getIntent();
        url_Api = intent.getStringExtra("payment_url");
        rendom = intent.getStringExtra("rendom");
        amount = intent.getStringExtra("amount");
        qr = intent.getStringExtra("qr");
        Log.e(TAG, "jhhjhjhjhjjh: "+qr );

        // Both controls stay hidden until onPageFinished decides from qr whether to show them.
        shareButton.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        configureWebView();
        webView.loadUrl(url_Api);

        shareButton.setOnClickListener(v -> shareQRCodeToGooglePay(qr));
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // Enable JavaScript

        webSettings.setDomStorageEnabled(true); // Enable DOM storage
        // Allowing mixed content lets an https page load http resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // Allow mixed content

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Open every navigated URL in an external app
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true; // Return true to indicate that the URL has been handled
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A null, empty or whitespace-only qr keeps the controls hidden. Anything else
                // shows them, even if it is not a valid image.
                if (qr == null || qr.trim().isEmpty()) {
                    layout.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void shareQRCodeToGooglePay(String base64QRCode) {
        try {
            // Assuming `base64QRCode` contains the Base64 encoded QR code with the prefix "data:image/png;base64,"
            String base64Image = base64QRCode.split(",")[1];
            // For input "data:image/png;base64,<data>", index 1 of the split is "<data>", and that
            // part is Base64-decoded. Malformed Base64 throws IllegalArgumentException, which is
            // caught at the end of the method.
            byte[] decodedBytes = Base64.decode(base64Image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

            // Save the bitmap to a file
            File filePath = new File(getExternalFilesDir(null), "QRCode.png");
            // The file name is fixed, so each share overwrites the previous QRCode.png in the
            // app's external files directory. Try-with-resources closes the stream even if
            // compress fails.
            try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            // Get the URI using FileProvider
            Uri imageUri = FileProvider.getUriForFile(this, "com.alrilix.king.provider", filePath);

            // Launch an intent to share the image to Google Pay
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The read grant lets the receiving app open the content URI from the FileProvider.
            // Its authority string must match the provider declared for this app.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Limiting the intent to this package means only the Google Pay app can be offered as
            // a target.
            shareIntent.setPackage("com.google.android.apps.nbu.paisa.user");

            try {
                startActivity(Intent.createChooser(shareIntent, "Share QR Code to Google Pay"));
            } catch (Exception e) {
                // Any exception while launching the chooser ends here with the not-installed
                // message.
                Toast.makeText(this, "Google Pay is not installed on this device", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException | IllegalArgumentException e) {
            // A decode or file-write failure ends here, and no share is attempted.
            Log.e(TAG, "Error sharing QR Code to Google Pay", e);
            Toast.makeText(this, "Failed to share QR Code", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the activity only once there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
