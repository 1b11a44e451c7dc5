/*
 * Shows the current user's wallet statement. onCreate reads the user id from the "id" preferences,
 * sets up the list and a blocking loader, then calls getstatement. That method posts the id to
 * add_withdrawal_history.php through Retrofit and fills the RecyclerView with a Statement_Adapter
 * when a body arrives. The loader is closed on success, on failure and on exceptions thrown while
 * the call is being built.
 */
package com.alrilix.king;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.adapter.Statement_Adapter;
import com.alrilix.king.model.Wallet_History;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Wallet_History_Activity extends AppCompatActivity {
    RecyclerView statement_recy;
    String userId;
    SharedPreferences sharedPreferences;
    ProgressDialog dialog;
    String name;
    String mob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet__history_);
        getSupportActionBar().hide();
        sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        // Empty string when no id has been stored; it is still sent as is.
        userId = sharedPreferences.getString("id", "");
        Log.d("sadhghd", userId);
        statement_recy = findViewById(R.id.statement_recy);
        // Cannot be cancelled, so the user waits until a callback dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        statement_recy.setLayoutManager(new LinearLayoutManager(this));
        getstatement();

    }

    /**
     * enqueue runs the call in the background, so the callbacks below fire later and the method
     * itself returns at once.
     */
    void getstatement() {
        dialog.show();
        try {

            NetworkInterface apiService = APIClient.getClient(this, "add_withdrawal_history.php").create(NetworkInterface.class);
            Call<Wallet_History> call = apiService.add_withdrawal_history(userId);
            call.enqueue(new Callback<Wallet_History>() {
                @Override
                public void onResponse(Call<Wallet_History> call, Response<Wallet_History> response) {
                    // When there is no parsed body, such as after an error status, the list stays
                    // empty and no message is shown.
                    if (response.body() != null) {
                        statement_recy.setAdapter(new Statement_Adapter(response.body().getData(), Wallet_History_Activity.this));
                    }

                    dialog.dismiss();

                }

                @Override
                public void onFailure(Call<Wallet_History> call, Throwable t) {
                    dialog.dismiss();

                    // Network or parsing failures show the throwable's message as a long toast.
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();


                }
            });


        } catch (Exception e) {
            // Catches only errors raised while building the client or the call, not errors raised
            // later inside the callbacks.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();

        }


    }
}
