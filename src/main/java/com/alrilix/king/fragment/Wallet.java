/*
 * Shows the player's wallet screen: when the view is created it reads the player id from the "id"
 * preferences, points the Add money and Withdraw buttons at their activities, and starts two
 * independent requests, one for the balance and one for the statement list. APIClient delivers
 * both replies on the main thread, so the callbacks update views directly. One progress dialog
 * serves both requests, and any reply, failure or setup error dismisses it.
 */
package com.alrilix.king.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.AddMoneyActivity;
import com.alrilix.king.R;
import com.alrilix.king.WithdrawlActivity;
import com.alrilix.king.adapter.Statement_Adapter;
import com.alrilix.king.model.Wallet_History;
import com.alrilix.king.model.Wallet_balance;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The wallet: balance, Add money, Withdraw and the statement.
 */
public class Wallet extends Fragment {

    TextView wallet_bal;
    Button add_money, withdraw;
    RecyclerView statement_recy;
    SharedPreferences sharedPreferences;
    /**
     * Empty when no id is stored, and null if the fragment had no activity when the view was
     * built.
     */
    String userId;
    /**
     * Non-cancelable and shared by both requests, so it can close when the first reply lands while
     * the other is still pending.
     */
    ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            userId = sharedPreferences.getString("id", "");
        }
        wallet_bal = view.findViewById(R.id.wallet_bal);
        add_money = view.findViewById(R.id.add_money);
        withdraw = view.findViewById(R.id.withdraw);
        statement_recy = view.findViewById(R.id.statement_recy);
        statement_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        add_money.setOnClickListener(v -> startActivity(new Intent(getActivity(), AddMoneyActivity.class)));
        withdraw.setOnClickListener(v -> startActivity(new Intent(getActivity(), WithdrawlActivity.class)));

        // Both calls are asynchronous and independent, so their replies may arrive in either
        // order.
        getdata();
        getstatement();
        return view;
    }

    /**
     * Fetches the balance for userId. A null body or a res other than "success" leaves the text
     * unchanged, a missing wallet shows "Rs.0", and a wallet of "250" shows "Rs.250".
     */
    void getdata() {
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(), "wallet_check.php").create(NetworkInterface.class);
            Call<Wallet_balance> call = apiService.wallet_check(userId);
            call.enqueue(new Callback<Wallet_balance>() {
                @Override
                public void onResponse(Call<Wallet_balance> call, Response<Wallet_balance> response) {
                    if (response.body() != null && response.body().getRes().equals("success")) {
                        int b = 0;
                        if (response.body().getWallet() != null) {
                            b = Integer.parseInt(response.body().getWallet());
                        }
                        wallet_bal.setText("Rs." + b);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Wallet_balance> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Only errors from building the client or enqueueing land here, such as an unusable
            // base URL; the callback code runs later, outside this try.
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Fetches the statement and hands its rows to Statement_Adapter; on a failed or non-success
     * reply the list keeps its previous adapter, if it has one.
     */
    void getstatement() {
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(), "wallet_history.php").create(NetworkInterface.class);
            Call<Wallet_History> call = apiService.wallet_history(userId);
            call.enqueue(new Callback<Wallet_History>() {
                @Override
                public void onResponse(Call<Wallet_History> call, Response<Wallet_History> response) {
                    // getActivity() is null once the fragment has left its activity, and the
                    // adapter needs a context, so a late reply is ignored.
                    if (response.body() != null && response.body().getResult().equals("success") && getActivity() != null) {
                        statement_recy.setAdapter(new Statement_Adapter(response.body().getData(), getActivity()));
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Wallet_History> call, Throwable t) {
                    dialog.dismiss();
                    // Unlike getdata, a transport failure is also reported to the user, with the
                    // throwable's message.
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
