/*
 * Shows the signed-in user's play history in a list. onCreateView reads the user id from the "id"
 * preferences, sets up the list and dialog, and calls getplay. getplay sends the user id, date and
 * game id to play_game_history.php and fills the list from the reply through the inner
 * Play_adapter.
 */
package com.alrilix.king.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.R;
import com.alrilix.king.model.Play_history_data;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's plays from play_game_history.php: all of them, or one day's plays of one game.
 */
public class My_Playgame extends Fragment {

    RecyclerView recy;
    ProgressDialog dialog;
    String userId;
    /**
     * Both default to empty strings and are sent as they are when the no-argument constructor is
     * used.
     */
    String date = "";
    String gameId = "";

    /**
     * Android recreates fragments through this constructor, so after such a recreation date and
     * gameId are empty again.
     */
    public My_Playgame() {
    }

    public My_Playgame(String date, String gameId) {
        this.date = date;
        this.gameId = gameId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my__playgame, container, false);
        if (getActivity() != null) {
            // If the fragment is not attached, userId stays null and is sent that way.
            userId = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).getString("id", "");
        }
        recy = view.findViewById(R.id.recy);
        recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        getplay();
        return view;
    }

    void getplay() {
        // The dialog is dismissed on every path: after onResponse, in onFailure, and in the catch,
        // which only sees exceptions thrown while building and queuing the call.
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(), "play_game_history.php").create(NetworkInterface.class);
            Call<Play_history_data> call = apiService.play_game_history(userId, date, gameId);
            call.enqueue(new Callback<Play_history_data>() {
                @Override
                public void onResponse(Call<Play_history_data> call, Response<Play_history_data> response) {
                    if (response.body() != null && response.body().getResult().equals("success")) {
                        // A new adapter replaces the old one on each successful load. A null body
                        // or non-success result leaves the list as it was.
                        recy.setAdapter(new Play_adapter(response.body().getData()));
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Play_history_data> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Inner class, so it can be built only from a My_Playgame instance. It keeps the reply's list
     * by reference and shows one row per entry.
     */
    class Play_adapter extends RecyclerView.Adapter<Play_adapter.ViewHolder> {

        List<Play_history_data.Data> data;

        Play_adapter(List<Play_history_data.Data> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.playgame, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.name.setText(data.get(position).getGame());
            holder.date.setText(data.get(position).getDate());
            // Each row adds fixed labels: a number 7 shows as "No. 7", an amount 10 as "Rs.10" and
            // a win amount 90 as "Win Rs.90".
            holder.no.setText("No. " + data.get(position).getNumber());
            holder.amt.setText("Rs." + data.get(position).getAmount());
            holder.winamt.setText("Win Rs." + data.get(position).getWinAmount());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name, date, no, amt, winamt;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                no = itemView.findViewById(R.id.no);
                amt = itemView.findViewById(R.id.amt);
                winamt = itemView.findViewById(R.id.winamt);
            }
        }
    }
}
