/*
 * Shows a payment page inside a WebView and credits the wallet once the page reports success.
 * onCreate reads the page URL, order id, amount and offer amount from the launching intent and the
 * user details from the "id" preferences, then configures the WebView before loading the page. The
 * page calls back through the JavaScript object "Interface". paymentResponse with status "Success"
 * triggers add_wallets, which posts the offer amount and transaction id to the server and closes
 * the screen when the server answers "success". paymentError shows its message and closes the
 * screen at once.
 */
package com.alrilix.king;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.alrilix.king.adapter.MyFirebaseService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectUpiPayment extends AppCompatActivity {

    WebView webView;
    private static final String APP_SCHEME = "com.example.myapplication2";
    ProgressDialog progressDialog;
    int progress;
    String url, amount, offeramount;

    private static final int REQUEST_FOR_ACTIVITY_CODE_PAN = 100;

    String userId;
    String mob;
    String name;
    SharedPreferences sharedPreferences;

    String BaseUrl;
    Snackbar snackbar;

    String urlData;
    String  order_id ;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_upi_payment);

        webView = findViewById(R.id.web);

        sharedPreferences = getSharedPreferences("id", MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        name = sharedPreferences.getString("name", "");
        mob = sharedPreferences.getString("mob", "");

        // Any extra the caller did not supply is null here; url in particular is passed straight
        // to loadUrl.
        Intent intent = getIntent();
        url = intent.getStringExtra("payment_url");
        order_id = intent.getStringExtra("order_id");
        amount = intent.getStringExtra("amount");
        offeramount = intent.getStringExtra("offeramount");
        Log.e("TAG", "onCreate: tOM "+offeramount );

        // This dialog stays up until onPageFinished fires for the first time.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        BaseUrl = MyFirebaseService.getFirebaseUrl();

        // The client and the JavaScript bridge are installed before loadUrl, so the very first
        // page already has them.
        initWebView();

        webView.loadUrl(url);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {

        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        // JavaScript must stay enabled, because the result callbacks below can only be reached
        // from page scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36");
        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach the WebviewInterface methods as Interface.paymentResponse(...) and
        // Interface.paymentError(...). Renaming this string breaks that contract with the page.
        webView.addJavascriptInterface(new WebviewInterface(), "Interface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A "upi:" link is handed to whichever installed app handles it. If none does,
                // startActivity throws ActivityNotFoundException, a toast is shown and the WebView
                // stays on the current page.
                if (url.startsWith("upi:")) {
                    // Handle UPI intent
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(DirectUpiPayment.this, "No Upi App Found", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else {
                    // Load other URLs in this WebView
                    view.loadUrl(url);
                }
                // Every other URL loads in this same WebView. True is returned in both branches,
                // so the system never opens an outside browser by itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires for every page, so this check keeps later loads from
                // dismissing a dialog that is already closed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    public class WebviewInterface {

        @JavascriptInterface
        public void paymentResponse(String txnStatus, String orderId, String txnId) {
            // The status is compared case-sensitively with "Success". Any other status is ignored
            // with no message, and the activity stays open.
            if (txnStatus.equals("Success")){
                // The server receives the transaction id, not orderId.
                add_wallets(txnId);
            }
        }

        @JavascriptInterface
        public void paymentError(String errorMessage) {
            Log.i("TAG", errorMessage);

            Toast.makeText(DirectUpiPayment.this, errorMessage, Toast.LENGTH_SHORT).show();

            // finish closes this screen without contacting the server.
            finish();
        }

    }


    /**
     * Posts the credit request to BaseUrl + "drict_addmoney_lala.php" and shows a blocking
     * progress dialog until the reply or an error arrives.
     */
    void add_wallets(String tid) {


        final ProgressDialog dialog = ProgressDialog.show(this, "Loading", "Please Wait", true);


        Calendar c = Calendar.getInstance(); // Get the current date and time
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat tm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        final String date = dt.format(c.getTime());
        final String time = tm.format(c.getTime());
        Log.d("asd", date + time);
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, BaseUrl + "drict_addmoney_lala.php", response -> {
            try {
                Log.e("TAG", "add_wallets: " + response);


                Log.e("TAG", "logins: " + response);
                JSONObject jsonObject = new JSONObject(response);
                // Both "result" and "msg" must be present, or getString throws JSONException and
                // control falls to the catch below. Only the lowercase "success" finishes the
                // activity; any other result shows msg as a toast.
                String result = jsonObject.getString("result");
                String msg = jsonObject.getString("msg");
                if (result.equals("success")) {
                    Toast.makeText(this, "Add Money Successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    dialog.dismiss();
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();

                }dialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Internet Speed Slow", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }, error -> {
            // On a network or server error the dialog is dismissed and the activity stays open.
            // The credit request is not retried automatically.
            dialog.dismiss();
            Log.e("TAG", "add_wallets: error " + error);
            Toast.makeText(getApplicationContext(), "Internet", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("date", date);
                parms.put("p_id", userId);
                parms.put("name", name);
                parms.put("mobile", mob);
                // The amount sent is the offeramount extra, not the amount extra. If the caller
                // omitted it, this value is null.
                parms.put("amount", offeramount);
                parms.put("time", time);
                // The same transaction id is sent under both transaction_id and utr_id.
                parms.put("transaction_id", tid);
                parms.put("utr_id", tid);


                Log.e("TAG", "getParams: " + date);
                Log.e("TAG", "getParams: " + userId);
                Log.e("TAG", "getParams: " + date);
                Log.e("TAG", "getParams: " + name);
                Log.e("TAG", "getParams: " + mob);
                Log.e("TAG", "getParams: " + offeramount);
                Log.e("TAG", "getParams: " + time);
                Log.e("TAG", "getParams: " + tid);

                return parms;

            }
        };
        requestQueue.add(stringRequest);
    }
}
