/*
 * Lists the games returned by game.php and decides, when a row is tapped, whether that game is
 * open at the device's current time. getgame loads the list into Game_list_adapter, and each bound
 * row calls play with its game. play compares times as text and, for an open game, passes the game
 * id, name and a closing time to Game_Activity.
 */
package com.alrilix.king.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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

import com.alrilix.king.Game_Activity;
import com.alrilix.king.R;
import com.alrilix.king.model.Game_data;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the games from game.php. A game is open from its open time to its close time (a close
 * time before the open time runs past midnight); tapping an open game starts Game_Activity.
 */
public class PlayGame extends Fragment {

    RecyclerView recy;
    ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_game, container, false);
        recy = view.findViewById(R.id.recy);
        recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        getgame();
        return view;
    }

    void getgame() {
        // The dialog is dismissed on every path. The catch only covers exceptions thrown while
        // building and queuing the call; request errors go to onFailure.
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(), "game.php").create(NetworkInterface.class);
            Call<Game_data> call = apiService.game();
            call.enqueue(new Callback<Game_data>() {
                @Override
                public void onResponse(Call<Game_data> call, Response<Game_data> response) {
                    if (response.body() != null && response.body().getResult().equals("success")) {
                        // A null body or non-success result leaves the list empty or as it was.
                        recy.setAdapter(new Game_list_adapter(response.body().getData()));
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Game_data> call, Throwable t) {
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

    void play(Game_data.Data game) {
        // Times are compared as strings, which matches clock order only because "HH:mm:ss" is
        // zero-padded to a fixed width. Open and close times from the server must use the same
        // form.
        String now = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
        String open = game.getOpenTime();
        String close = game.getCloseTime();
        // When open is before close, the game runs from open up to but not including close.
        // Otherwise the window wraps: with open "22:00:00" and close "02:00:00", "23:30:00" and
        // "01:15:00" count as running and "12:00:00" does not. Equal open and close take the
        // wrapping branch, where every time counts as running.
        boolean running = open.compareTo(close) < 0
                ? now.compareTo(open) >= 0 && now.compareTo(close) < 0
                : now.compareTo(open) >= 0 || now.compareTo(close) < 0;
        if (!running) {
            Toast.makeText(getActivity(), game.getName() + " is closed", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            // The closing moment is today's date joined with the close time, parsed in the
            // device's default time zone. Closing_Time carries it as Date.toString text, not in
            // the "yyyy-MM-dd HH:mm:ss" pattern.
            Date closing = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(today + " " + close);
            Intent intent = new Intent(getActivity(), Game_Activity.class);
            intent.putExtra("id", game.getId());
            intent.putExtra("game_name", game.getName());
            intent.putExtra("Closing_Time", closing.toString());
            startActivity(intent);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    class Game_list_adapter extends RecyclerView.Adapter<Game_list_adapter.ViewHolder> {

        List<Game_data.Data> data;

        Game_list_adapter(List<Game_data.Data> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.game_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Game_data.Data game = data.get(position);
            holder.name.setText(game.getName());
            holder.time.setText("Open " + game.getOpenTime() + "   Close " + game.getCloseTime());
            // The listener captures this row's game, so each rebind replaces it with the game now
            // at that position.
            holder.itemView.setOnClickListener(v -> play(game));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name, time;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                time = itemView.findViewById(R.id.time);
            }
        }
    }
}
