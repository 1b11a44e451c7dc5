/*
 * Signs up a new player and saves the returned account as the app's session. The button needs
 * exactly ten characters in the mobile field; check() then validates first name, mobile and
 * password in that order before register() posts the form. On success the first returned record
 * goes into the "id" preferences and the home screen opens. Typing a four-character referral code
 * separately calls check_reffer(), which records the server's answer in count. Both network calls
 * show the shared progress dialog and dismiss it in their response, failure and catch paths.
 */
package com.alrilix.king;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.alrilix.king.adapter.MyFirebaseService;
import com.alrilix.king.fragment.Profile_fragment;
import com.alrilix.king.model.Reffer_model;
import com.alrilix.king.model.Register_Result;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Register_Activity extends AppCompatActivity {
    EditText re_pass,pass,mob,f_name,l_name,reffer;
    CircularProgressButton reg_btn;
    TextView parent;
    ProgressDialog dialog;
    ImageView ic_back_img;
    String BaseUrl;
    /**
     * Set to 1 when the server accepts the referral code, and back to 0 when it rejects one or a
     * registration attempt fails; a network failure in either call leaves it unchanged.
     */
    int count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_);
        getSupportActionBar().hide();
        re_pass=findViewById(R.id.re_pass);
        pass=findViewById(R.id.pass);
        mob=findViewById(R.id.mob);
        parent=findViewById(R.id.all);
        l_name=findViewById(R.id.l_name);
        f_name=findViewById(R.id.f_name);
        reffer=findViewById(R.id.reffer);
        reg_btn=findViewById(R.id.reg_btn);
        // One dialog serves both network calls; because it is not cancelable, back cannot close
        // it, so the screen stays blocked until a callback or catch block dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        BaseUrl = MyFirebaseService.getFirebaseUrl();
        Log.e("TAG", "onCreate: "+BaseUrl );

        parent.setOnClickListener(v-> startActivity(new Intent(Register_Activity.this, Login_Activity.class)));

        reg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("cccc",String.valueOf(count));
                Log.e("TAG", "onClick: "+mob.getText().length() );
                // Only the raw character count is checked, so nine or eleven characters show the
                // error and send nothing, while ten spaces pass here and are then refused by
                // validateMobile after trimming.
                if (mob.getText().length()==10){
                    check();
                    hideKeyboard();
                }else {
                    mob.setError("Invalid Mobile No");
                    Toast.makeText(Register_Activity.this, "Invalid Mobile No", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A referral code is verified as soon as its four characters are typed
        reffer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that leaves exactly four characters starts a check, including deleting
                // a fifth one, so the same code can be checked again; other lengths send nothing
                // and count keeps its last value.
                if (s.length()==4){
                    check_reffer();
                }else if (s.length()<4){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Sends the referral, first and last name, mobile and password as typed, plus three fixed
     * values, to the client built for register.php; count is not consulted here.
     */
    void register(){
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(this,"register.php").create(NetworkInterface.class);
            Call<Register_Result> call = apiService.register(reffer.getText().toString(),f_name.getText().toString(),l_name.getText().toString(),mob.getText().toString(),pass.getText().toString(),"0","","0");
            call.enqueue(new Callback<Register_Result>() {
                @Override
                public void onResponse(Call<Register_Result> call, Response<Register_Result> response) {
                    // A null body, which Retrofit gives for a non-2xx reply, or any res other than
                    // exactly "success" takes the else branch.
                    if (response.body() != null && response.body().getRes().equals("success")) {
                        SharedPreferences sharedPreferences = getSharedPreferences("id", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Only the first record of data is read; these keys are the session that
                        // other screens read, such as sharecode for sharing and id, name and mob
                        // for wallet top-ups.
                        editor.putString("id", response.body().getData().get(0).getPlayerId());
                        editor.putString("wallet", response.body().getData().get(0).getWallet());
                        // First and last names are joined with no separator, so Ann and Lee are
                        // stored as AnnLee.
                        editor.putString("name", response.body().getData().get(0).getpFName() + response.body().getData().get(0).getpLName());
                        editor.putString("mob", response.body().getData().get(0).getpMobile());
                        editor.putString("sharecode", String.valueOf(response.body().getData().get(0).getCode()));
                        editor.putString("referralcode", response.body().getData().get(0).getParentId());
                        // What is stored is Profile_fragment.passwordHash applied to the password
                        // the server sent back, not to the typed text.
                        editor.putString("change_pwd", Profile_fragment.passwordHash(response.body().getData().get(0).getpPassword()));
                        // commit writes synchronously; the apply after it queues the same, already
                        // written edits and adds nothing.
                        editor.commit();
                        editor.apply();
                        startActivity(new Intent(Register_Activity.this,Home_Activity.class));
                        dialog.dismiss();
                    }else {
                        dialog.dismiss();
                        // A failed registration resets count, so a code accepted earlier counts as
                        // unchecked again.
                        count=0;
                        Toast.makeText(getApplicationContext(), response.body() != null ? response.body().getRes() : "Server Error", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Register_Result> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        }catch (Exception e){
            // This catch only sees exceptions raised while building or enqueuing the call; the
            // callbacks run later, outside it.
            e.printStackTrace();
            Toast.makeText(this, ""+e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Asks the register.php client whether the typed referral code exists and records the answer
     * in count, with a toast either way.
     */
    void check_reffer(){
        dialog.show();
        try {

            NetworkInterface apiService = APIClient.getClient(this,"register.php").create(NetworkInterface.class);
            Call<Reffer_model> call = apiService.check_refferid(reffer.getText().toString());
            call.enqueue(new Callback<Reffer_model>() {
                @Override
                public void onResponse(Call<Reffer_model> call, Response<Reffer_model> response) {

                    if (response.body() != null && response.body().getRes().equals("success")) {
                        Toast.makeText(getApplicationContext(), "Valid", Toast.LENGTH_LONG).show();
                        count=1;
                    }else {
                        // A body that is not success means the code was rejected, a null body
                        // means the server gave no usable reply; both set count to 0.
                        Toast.makeText(getApplicationContext(), response.body() != null ? "Invalid Reffer Id" : "Server Error", Toast.LENGTH_LONG).show();
                        count=0;
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Reffer_model> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, ""+e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Checks run in a fixed order, first name, mobile, password, so only the first failing field
     * gets an error and focus; register() runs only when all pass.
     */
    void check(){
        if (!validate_f_name()) {
            return;
        } else if (!validateMobile()) {
            return;
        } else if (!validatePassword()) {
            return;
        }else {
            register();
        }
    }
    private boolean validate_f_name() {
        String firstName = f_name.getText().toString().trim();

        if (firstName.isEmpty()) {
            f_name.setError("First Name");
            requestFocus(f_name);
            return false;
        }

        return true;
    }
    /**
     * Only emptiness after trimming is tested here; the ten-character rule is applied by the
     * button handler before check() is called.
     */
    private boolean validateMobile() {
        String mobile = mob.getText().toString().trim();

        if (mobile.isEmpty()) {
            mob.setError("Mobile Number");
            requestFocus(mob);
            return false;
        }


        return true;
    }

    private boolean validatePassword() {
        if (pass.getText().toString().trim().isEmpty()) {
            pass.setError("Password");
            requestFocus(pass);
            return false;
        }
        // The confirmation must equal the untrimmed password exactly, so "abc " against "abc"
        // fails even though the emptiness check above trims.
        if (!pass.getText().toString().equals(re_pass.getText().toString())) {
            re_pass.setError("Password Not Correct");
            requestFocus(re_pass);
            return false;
        }
        return true;
    }

    /**
     * When the view takes focus, the window is told to keep the soft keyboard visible; if focus is
     * refused nothing else changes.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
    }

}
