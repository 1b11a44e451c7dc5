/*
 * Loads the result history from r_history.php and shows it in a list. onCreateView reads the
 * "switch" preference into isWhite, builds the list and dialog, and calls getresult. The getresult
 * callback turns each entry into one Model line and hands the lines, with isWhite, to
 * Custom_Gmae_History.
 */
package com.alrilix.king.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.alrilix.king.adapter.Custom_Gmae_History;
import com.alrilix.king.model.Model;
import com.alrilix.king.model.Result_history_data;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the results from r_history.php, one "date  game  result" row each; day mode uses the
 * white rows.
 */
public class Result_History extends Fragment {

    RecyclerView result_history_recy;
    ProgressDialog dialog;
    /**
     * Set in onCreateView and read later in the callback; it stays false if the fragment had no
     * activity at that point.
     */
    boolean isWhite;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result__history, container, false);
        if (getActivity() != null) {
            // The "switch" value defaults to "false", so a missing preference gives isWhite true;
            // only the exact text "true" makes it false.
            isWhite = !getActivity().getSharedPreferences("switch", Context.MODE_PRIVATE).getString("switch", "false").equals("true");
        }
        result_history_recy = view.findViewById(R.id.result_history_recy);
        result_history_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        getresult();
        return view;
    }

    void getresult() {
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(), "r_history.php").create(NetworkInterface.class);
            Call<Result_history_data> call = apiService.r_history();
            call.enqueue(new Callback<Result_history_data>() {
                @Override
                public void onResponse(Call<Result_history_data> call, Response<Result_history_data> response) {
                    // getActivity is checked because the reply can arrive after the fragment is
                    // detached, and the adapter needs an activity. The dialog is still dismissed
                    // in that case.
                    if (response.body() != null && response.body().getResult().equals("success") && getActivity() != null) {
                        List<Model> data = new ArrayList<>();
                        for (Result_history_data.Data d : response.body().getData()) {
                            // Fields are joined with three spaces each, so game "Star" and result
                            // "123" give a line of the date, then "   Star   123".
                            data.add(new Model(d.getDate() + "   " + d.getGame() + "   " + d.getResult()));
                        }
                        result_history_recy.setAdapter(new Custom_Gmae_History(data, getActivity(), isWhite));
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Result_history_data> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while building and queuing the call reach this catch, and the
            // dialog is closed here too.
            Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
