/*
 * Signs a user in against login.php and caches the returned profile in the "id" preferences file,
 * which later screens read. onCreate checks that cache first and skips the form when an id is
 * present. Otherwise the button handler checks both fields and calls login, whose callback writes
 * the profile and opens Home_Activity.
 */
package com.alrilix.king;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alrilix.king.fragment.Profile_fragment;
import com.alrilix.king.model.Register_Result;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's start. A user id kept in the "id" preferences goes straight to Home_Activity;
 * otherwise the login form is shown.
 */
public class Login_Activity extends AppCompatActivity {
    EditText mobile, pass;
    Button login_btn;
    TextView register;
    ProgressDialog dialog;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("id", MODE_PRIVATE);
        // Runs before setContentView, and the return stops the rest of onCreate, so no views or
        // listeners are set up for a user who is already signed in.
        if (!sharedPreferences.getString("id", "").isEmpty()) {
            startActivity(new Intent(Login_Activity.this, Home_Activity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login_);
        getSupportActionBar().hide();
        mobile = findViewById(R.id.mobile);
        pass = findViewById(R.id.pass);
        login_btn = findViewById(R.id.login_btn);
        register = findViewById(R.id.register);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        register.setOnClickListener(v -> startActivity(new Intent(Login_Activity.this, Register_Activity.class)));

        login_btn.setOnClickListener(v -> {
            // Both checks use the trimmed text, so a field holding only spaces counts as empty.
            // The first empty field gets the error and focus, and login runs only when both have
            // text.
            if (mobile.getText().toString().trim().isEmpty()) {
                mobile.setError("Mobile Number");
                mobile.requestFocus();
            } else if (pass.getText().toString().trim().isEmpty()) {
                pass.setError("Password");
                pass.requestFocus();
            } else {
                login();
            }
        });
    }

    void login() {
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(this, "login.php").create(NetworkInterface.class);
            // The mobile number is sent trimmed but the password exactly as typed.
            Call<Register_Result> call = apiService.login(mobile.getText().toString().trim(), pass.getText().toString());
            call.enqueue(new Callback<Register_Result>() {
                @Override
                public void onResponse(Call<Register_Result> call, Response<Register_Result> response) {
                    // The dialog is closed before the body is checked, so it goes away on every
                    // response; a null body then does nothing else.
                    dialog.dismiss();
                    if (response.body() != null && response.body().getRes().equals("success")) {
                        Register_Result.Data data = response.body().getData().get(0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // name joins first and last name with no space, so "Ab" and "Cd" are
                        // stored as "AbCd". The password is stored only as the output of
                        // Profile_fragment.passwordHash.
                        editor.putString("id", data.getPlayerId());
                        editor.putString("wallet", data.getWallet());
                        editor.putString("name", data.getpFName() + data.getpLName());
                        editor.putString("mob", data.getpMobile());
                        editor.putString("sharecode", String.valueOf(data.getCode()));
                        editor.putString("referralcode", data.getParentId());
                        editor.putString("change_pwd", Profile_fragment.passwordHash(data.getpPassword()));
                        // commit writes synchronously, so the stored id is on disk before
                        // Home_Activity starts and this screen finishes.
                        editor.commit();
                        startActivity(new Intent(Login_Activity.this, Home_Activity.class));
                        finish();
                    } else if (response.body() != null) {
                        // A body whose result is not "success" shows that result text itself as
                        // the message.
                        Toast.makeText(getApplicationContext(), response.body().getRes(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Register_Result> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
