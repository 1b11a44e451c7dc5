/*
 * Shows the signed-in user's commission records in a vertical list. onCreateView reads the user id
 * from the "id" preferences, builds a progress dialog that cannot be cancelled, and calls
 * getcommission. getcommission posts the id through the Retrofit client built for commssion.php
 * and shows the dialog while it waits. On a "success" reply the returned data is wrapped in
 * Commison_adpter and attached to the RecyclerView. The response callback, the failure callback
 * and the catch block each dismiss the dialog.
 */
package com.alrilix.king.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.R;
import com.alrilix.king.adapter.Commison_adpter;
import com.alrilix.king.model.Commission_data;
import com.alrilix.king.model.Model;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Commision_fragment extends Fragment {

    SharedPreferences sharedPreferences;
    RecyclerView commision_recy;
    String userId;
    ProgressDialog dialog;
    java.util.List<Model> data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commision_fragment, container, false);
        // If there is no activity, userId stays null and getcommission() sends null as the id.
        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            userId = sharedPreferences.getString("id", "");
        }
        commision_recy=view.findViewById(R.id.commision_recy);
        // A RecyclerView draws nothing without a layout manager. Setting it here, before the
        // request, lets the adapter attached later in onResponse be drawn as soon as it arrives.
        commision_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        // Back presses and outside touches cannot close the dialog, so only the callbacks or the
        // catch below dismiss it.
        dialog.setCancelable(false);
        // This call must come after the dialog is built, because getcommission calls dialog.show()
        // first.
        getcommission();
        return view;
    }

    void getdata() {
        data = new ArrayList<>();

        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
    }

    /**
     * Posts userId to commssion.php. The adapter is set only when the result is "success"; otherwise
     * the list keeps whatever it showed before.
     */
    void getcommission() {
        dialog.show();
        // The try only covers building and enqueuing the call. enqueue runs the request
        // asynchronously, so an exception thrown later inside onResponse is not caught here.
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(),"commssion.php").create(NetworkInterface.class);
            Call<Commission_data> call = apiService.commssion(userId);
            call.enqueue(new Callback<Commission_data>() {
                @Override
                public void onResponse(Call<Commission_data> call, Response<Commission_data> response) {
                    if (response.body() != null) {
                        if (response.body().getResult().equals("success")) {
                            Commison_adpter adpter = new Commison_adpter(response.body().getData(), getActivity());
                            commision_recy.setAdapter(adpter);
                        }
                    }
                    // This runs for every HTTP reply that gets past the checks above, including
                    // non-success results and null bodies such as error statuses.
                    dialog.dismiss();

                }

                @Override
                public void onFailure(Call<Commission_data> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), ""+e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
